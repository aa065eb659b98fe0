/*
 * Holds the app's shared string constants: server endpoint URLs plus a few short string values
 * that are not URLs. Most endpoints are built by appending an "index.php/..." path to APITEST,
 * while many others are complete absolute URLs on a second host. Interface fields are implicitly
 * public, static and final. Because every value here is a constant expression, it is copied into
 * each class that reads it at compile time, so changing a value means recompiling those classes.
 * UserInforDetailActivity, for example, posts to GET_USER_DETAIL.
 */
package com.easemob.easeui.ui;

public interface VariableInter {
	/**
	 * Each value spells its own constant name, so a string that is compared against these has to
	 * match that exact case-sensitive text.
	 */
	public static final String USER_INVITED = "USER_INVITED";//发送邀请
	public static final String USER_AGREE = "USER_AGREE";// 同意好友邀请
	public static final String USER_REFUSED = "USER_REFUSED";// 拒绝添加好友
	
	/**
	 * Not joined to any URL here; readers get the literal value as written.
	 */
	public static final String APPKEY = "YOUR_APP_KEY";
	public static final String APITEST = "http://www.app-host.example/api21/";
	/**
	 * Everything after '#' is a URL fragment, which HTTP clients do not send to the server, so the
	 * request ends at the "tag=2" query.
	 */
	public static final String ADD_SEE = "http://www.api-demo.example/api/index.php?act=api&tag=2#info_api_1ff1de774005f8da13f42943881c655f";
	//登录注册
	public static final String LOGIN = APITEST+"index.php/Api/User/login";//登录
	/**
	 * An absolute URL, unlike LOGIN; it sits under the second host's "rest" directory, where most
	 * of that host's endpoints are under "api".
	 */
	public static final String GET_YZM = "http://www.cms-host.example/cms/install_package/rest/sendsms.php";//获取验证码
	
	//个人主页
	public static final String GET_USER = "http://www.cms-host.example/cms/install_package/api/app_grzl(2).php";//个人主页数据
	public static final String GET_VEART = "http://www.cms-host.example/cms/install_package/api/ggw.php";
	
	
	//签到
	public static final String SIGN = APITEST+"index.php/Api/MyAccount/getMemberSign";//用户签到
	public static final String SHEQU_STATUS = APITEST+"index.php/Api/MyAccount/getMemberSignState";//获取社区状态
	
	//vip 等级
	public static final String VIP_PAY = APITEST+"index.php/Api/MyAccount/upVipLevel";//购买VIP
	public static final String VIP_LIST = APITEST+"index.php/Api/MyAccount/getVipPriceList";//获取VIP列表
	public static final String IDENGTITYLEVERL = APITEST+"index.php/Api/MyAccount/upIdentityLevel";//身份基本权益付费购买
	public static final String MYIDENGTITYLEVERL = APITEST+"index.php/Api/MyAccount/myUpIdentityLevel";//身份基本权益免费功能
	
	//达人
	public static final String GET_DAREN = "http://www.cms-host.example/cms/install_package/api/masterList.php";//获取达人列表
	public static final String DAREN_INPUT = APITEST+"index.php/Api/User/uploadMasterIdentification";//达人资料入驻
	public static final String DAREN_STATUS = APITEST+"index.php/Api/user/getMasterStatus";//达人状态
	
	public static final String CARD_NAME = "card";//名片图片上传控件参数
	public static final String GET_CARD = APITEST+"index.php/Api/User/getCardStatus";//获取名片状态
	public static final String ADD_RENZHENG = APITEST+"index.php/Api/User/uploadIdentification";//上传认证资料
	/**
	 * Built on APITEST like its neighbours; the constant carries no note, so its use follows from
	 * its callers alone.
	 */
	public static final String ACCOUNTDETAIL = APITEST+"index.php/Api/MyAccount/getMemberScoreTypes";
	public static final String PAY = APITEST+"index.php/api/index/myPay";//支付
	public static final String GET_READ = APITEST+"index.php/Api/Article/get_read";//获取系统阅读奖励
	public static final String SET_READ = APITEST+"index.php/Api/Article/is_read";//设置系统阅读奖励
	public static final String GET_MONEY_PAY = APITEST+"index.php/Api/MyAccount/payList";//获取支付列表
	
	
	
	
	//获取活动
	public static final String GET_HUODONG = APITEST+"index.php/Api/Activity/activityList";
	public static final String INTO_HUODONG = APITEST+"index.php/Api/Activity/signupActivity";
	public static final String MY_INTO_HUODONG = APITEST+"index.php/Api/Activity/joinActivity";
	//往期活动
	public static final String OLD_CAMPAGIN = APITEST+"index.php/Api/PastActivity/activityList";
	
	
	//主题约会
	public static final String CREATE_DATING = APITEST+"index.php/Api/Party/doparty";
	public static final String GET_DATING = APITEST+"index.php/Api/Party/partylist";
	public static final String JION_DATING = APITEST+"index.php/Api/Party/joinpartylist";
	public static final String REPORT_DATING = APITEST+"index.php/Api/Party/partylist";
	public static final String INTO_DATING = APITEST+"index.php/Api/Party/signupparty";
	public static final String REPORT_PHONE = APITEST+"index.php/Api/Party/complaintParty";
	public static final String GET_DATINGNUM = APITEST+"index.php/Api/Party/getDoPartyNum";//获取我的约会券数量
	public static final String DELETE_DATING = APITEST+"index.php/Api/Party/deldoparty";//删除约会
	public static final String INTO_DATING_DATA = APITEST+"index.php/Api/Party/dopartylist";//获取发布约会详情
	
	
	
	//群组
	public static final String GET_GROUP_INFOR = APITEST+"index.php/Api/Group/selectGroup";//获取群组
	public static final String UPDATE_GROUNP = APITEST+"index.php/Api/Group/editGroup";//修改群组
	public static final String JOIN_GROUNP = APITEST+"index.php/api/group/joinGroupMember";
	public static final String DELETE_GROUNP = APITEST+"index.php/Api/Group/deleteGroup";
	public static final String REMOVE_GROUNP = APITEST+"index.php/api/group/deleteGroupMember";
	public static final String DELETE_GROUNPMEMBER = APITEST+"index.php/api/group/getGroupMember";
	public static final String CREATE_GROUNP = APITEST+"index.php/Api/Group/createGroup";
	public static final String GET_LIST_FRIENDS = APITEST+"index.php/api/group/getGroupMember";//群成员列表
	
	
	//更新
	public static final String UPDATE_INFOR = APITEST+"index.php/Api/UserDetail/personalData";
	public static final String UPDATE_USER_DETAIL = APITEST+"index.php/Api/UserDetail/UpdateUserDetail";//更新用户细节
	public static final String GET_USER_DETAIL = APITEST+"index.php/Api/UserDetail/getUserDetail";//获取用户细节
	
	
	//微区
	public static final String GET_MYHUATI = APITEST+"index.php/Api/Community/getMySubject";//获取我的话题
	public static final String ADD_TIEZI_COUNT = APITEST+"index.php/Api/Community/addCount";//帖子访问数量统计
	public static final String GET_MYPINLUN = APITEST+"index.php/Api/Community/getMyBbs";//获取我的评论
	public static final String GET_MYMEMBER =APITEST+"index.php/Api/MyAccount/getMemberScore";//获取会员积分记录
	
	
	//收藏
	public static final String  CAMPA_SHOU = APITEST+"index.php/Api/Collection/addCollection";//收藏
	public static final String  CAMPA_IS = APITEST+"index.php/Api/Collection/collection";//是否收藏
	public static final String CAMPA_LIST =APITEST+"index.php/Api/Collection/collectionlist";//收藏列表
	
	//付费参加活动
	public static final String CAMPAGIN_MONEY = APITEST+"index.php/Api/Activity/payActivityPrice";
	public static final String CAMPAGIN_PAY = APITEST+"index.php/Api/Activity/signupActivity";
	
	
	//新的团购
	public static final String NEW_GENTUAN_MAIN = APITEST+"index.php/Api/GroupTour/GroupTourList";//新的团购列表
	public static final String MY_PAY_XINGCHENG = APITEST+"index.php/Api/GroupTour/myPayGroupTour";//自己支付的行程单
	public static final String GET_SHOUCANG = APITEST+"index.php/Api/GroupTour/joinGroupTour";
	public static final String ADD_SHOUCAN = APITEST+"index.php/Api/GroupTour/addCollectionGroupTour";
	public static final String GENTUAN_ISSOUCAN = APITEST+"index.php/Api/GroupTour/collectionGroupTour";
	
	
	
	/**
	 * From here the endpoints are mostly absolute URLs on the second host, each a separate PHP
	 * script; GET_VERSION is the one in this run built on APITEST.
	 */
	public static final String GET_FRIENDS = "http://www.cms-host.example/cms/install_package/api/grdtcx.php";//获取电话本联系人
	public static final String ADD_FRIENDS = "http://www.cms-host.example/cms/install_package/api/grdtcx_add.php";//添加联系人
	public static final String CREATE_FRIENDS = "http://www.cms-host.example/cms/install_package/api/grdttianjia.php";
	public static final String DELETE_FRIENDS = "http://www.cms-host.example/cms/install_package/api/grdtcx_delete.php";//删除联系人
	public static final String GET_PHONE = "http://www.cms-host.example/cms/install_package/api/cxuntid.php";//获取电话本联系人手机号
	public static final String GET_TID = "http://www.cms-host.example/cms/install_package/api/cxunphone.php";//获取电话本联系人唯一标识
	public static final String GET_FUJIN = "http://www.cms-host.example/cms/install_package/api/fjdz_new.php";//扫描附近的人
	public static final String FRIENDS_BK = "http://www.cms-host.example/cms/install_package/api/friend_bk.php";//添加进黑名单
	public static final String GET_FRIENDS_BK = "http://www.cms-host.example/cms/install_package/api/friend_bk_get.php";//查看黑名单
	public static final String DELETE_FUJIN = "http://www.cms-host.example/cms/install_package/api/fjdrsc.php";//删除附近的人
	public static final String SET_FUJIN = "http://www.cms-host.example/cms/install_package/api/fjdrdj.php";//上传附近的人
	public static final String GET_YOUXIN_INFOR = "http://www.cms-host.example/cms/install_package/api/zyxxp.php";
	public static final String UPDATE_PWD ="http://www.cms-host.example/cms/install_package/rest/update_user.php";//修改密码
	public static final String ADD_USER = "http://www.cms-host.example/cms/install_package/api/app_gezladd.php";//上传个人信息
	public static final String SHOUYE_GENTUAN = "http://www.cms-host.example/cms/install_package/api/app_gtyxianshi.php";
	public static final String GEN_TUAN_TOP = "http://www.cms-host.example/cms/install_package/api/app_gty.php";
	public static final String TUAN_YOU_XIAN = "http://www.cms-host.example/cms/install_package/api/app_gtyxq.php";
	/**
	 * Resolves through APITEST, so it follows the base URL while its neighbours do not.
	 */
	public static final String GET_VERSION = APITEST+"index.php/Api/System/getLastVersion";//获取版本信息
	public static final String GET_DIQU = "http://www.cms-host.example/cms/install_package/api/diqu.php";//获取地区
	public static final String TOU_PIAO = "http://www.cms-host.example/cms/install_package/api/gtytopiao.php";//投票
	public static final String TOU_PIAO_LIST = "http://www.cms-host.example/cms/install_package/api/gtytopiaoshu.php";//投票数量
	public static final String ZIYOUXING_ALL = "http://www.cms-host.example/cms/install_package/api/app_zyx.php";
	public static final String GET_SHEQU_INFO = "http://www.cms-host.example/cms/install_package/api/luntantiezicx.php";//微区
	public static final String SHEQU_TIEZI_PINLUN = "http://www.cms-host.example/cms/install_package/api/luntanpl.php";//微区帖子评论
	public static final String SHEQU_ZAN = "http://www.cms-host.example/cms/install_package/api/luntandz.php";//微区点赞
	public static final String ADD_ZHUTI ="http://www.cms-host.example/cms/install_package/api/luntan.php";//添加主题
	public static final String GET_ALL_ZHUTI = "http://www.cms-host.example/cms/install_package/api/luntanzhutipuanbu.php";//获取全部话题
	public static final String SET_GUANZHU = "http://www.cms-host.example/cms/install_package/api/luntanguanzhu.php";//关注/取消关注
	public static final String TIEZI_INFOR = "http://www.cms-host.example/cms/install_package/api/luntantiezi_detail.php";//帖子详细
	public static final String GET_USERINFO = "http://www.cms-host.example/cms/install_package/api/getFriends.php";//获取用户资料
	public static final String SET_REMARKS = "http://www.cms-host.example/cms/install_package/api/remarkSet.php";//修改亲友昵称备注等信息
	public static final String LES_USER = "http://www.cms-host.example/cms/install_package/api/les.php";
	public static final String GET_FRIENDS_INFOR = "http://www.cms-host.example/cms/install_package/api/grdtcx_detail.php";
	
	public static final String DELETE_USER ="http://www.cms-host.example/cms/install_package/api/grdtcx_add.php";//删除用户
	
	public static final String ZAN_AND_PINGLUN = "http://www.cms-host.example/cms/install_package/api/grdtwztian.php";//点赞、评论
	public static final String REMOVE_ZAN = "http://www.cms-host.example/cms/install_package/api/grdtqxdz.php";//取消点赞

	
	
	
	/**
	 * From here on the values carry no scheme or host, so they are plain identifiers and not
	 * endpoints; each is lowercase and is returned exactly as written.
	 */
	public static final String inforZhenDong = "xiaoxitzhendong";
	public static final String inforVideo = "xiaoxitvideo";
	public static final String inforXianShi = "xiaoxixianshi";
	public static final String inforTongZhi = "xiaoxitongzhi";
	public static final String videoTingTong = "videotingtong";
	public static final String videoHuiChe = "videohuiche";
	
	
	/**
	 * Like CARD_NAME, this is a parameter value rather than a URL.
	 */
	public static final String DAREN = "daren";//达人图片上传控件参数
	public static final String moShengRen = "moshengren";
	public static final String myLesGetMe = "mylesgetme";
	public static final String myIphoneGetMe = "myiphonegetme";
	public static final String myYanZhen = "myyanzhen";
	public static final String myAddressList = "myaddresslist";
	public static final String friendsUpdate = "friendsupdate";
	public static final String morenBg = "morenbg";
	
}
