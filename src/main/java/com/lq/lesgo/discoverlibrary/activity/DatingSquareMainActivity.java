/*
 * Runs the date square: an advert image, a list of everyone's dates, and a menu leading to
 * creating, created and joined dates. initView starts three request chains. The advert list loads
 * images whose catid is "122" into the banner. A parameterless party-list POST (bean2) is followed
 * by a paged GET of the same list (bean). Each bean item becomes a row in dataList, with its count
 * taken from bean2's item at the same index. Each row then triggers a profile request whose answer
 * sets the avatar on every row with that phone. The handler redraws after each profile answer.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.RenZhenStatus;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.AdvertBean;
import com.lq.lesgo.discoverlibrary.Bean.DatingSquareBean;
import com.lq.lesgo.discoverlibrary.Bean.DatingSquareInterBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.DatingListAdapter;
import com.lq.lesgo.discoverlibrary.weight.CreateDatePopWindow;
import com.lq.lesgo.discoverlibrary.weight.DatingListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DatingSquareMainActivity extends BaseActivity {
      /**
       * Set to the running activity in initView and held in a static field.
       */
      public static DatingSquareMainActivity instance = null;
      //定义控件
    private ScrollView scrollView;//滚动条控件
    private EaseTitleBar easeTitleBar;//标题控件
    private ImageView imgBtn,adver;//发起约会控件按钮    广告
    private DatingListView listView;
    /**
     * Static, but rebuilt with a fresh MemoryCache each time initView runs. It is used only for
     * the advert banner here.
     */
    private static AsyncImageLoader imageLoader;

    /**
     * Wraps dataList itself, so rows appended by the callbacks appear on the next
     * notifyDataSetChanged.
     */
    private DatingListAdapter adapter;//适配器

    //约会广场列表项目的集合
    ArrayList<DatingSquareBean> dataList = new ArrayList<DatingSquareBean>();
    /**
     * Sent as the page and page size of the GET list request. num is 10,000,000, so a single
     * first-page request covers that many dates.
     */
    private int page=1;//第几页
    private int num=10000000;//条目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载视图
        setContentView(R.layout.activity_dating_square_main);
        //加载数据
        initView();
    }

    //加载数据
    public void initView(){
        // Assigned before any view work, so instance points at this activity as soon as loading
        // begins.
        instance = this;

        MemoryCache mcache=new MemoryCache();
        imageLoader=new AsyncImageLoader(this,mcache);
      //匹配控件
        adver= (ImageView) findViewById(R.id.dating_square_adver);
        imgBtn = (ImageView)findViewById(R.id.dating_square_img);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.dating_square_title);
        scrollView = (ScrollView) findViewById(R.id.dating_square_scroll);
        listView = (DatingListView) findViewById(R.id.dating_square_list);

        adapter = new DatingListAdapter(this,dataList);
        listView.setAdapter(adapter);

        //设置标题
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("约会广场");
        easeTitleBar.setRightImageResource(R.drawable.infor);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //获取广告
        final Map<String,String> map5=new HashMap<String, String>();
        // The advert request carries no parameters.
        SyncUrils su5=new SyncUrils("http://cms.example/cms/install_package/api/ggw.php",map5,"POST");
        su5.execute();
        su5.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object jsonData) {
                try {
                    AdvertBean adverBean=GsonParser.getInstance().parserJson(jsonData.toString(),AdvertBean.class);
                    // Every entry with catid "122" is loaded into the same banner ImageView. Other
                    // entries are ignored, and an empty list leaves the banner untouched.
                    for(int i=0;i<adverBean.getData().size();i++){
                        if(adverBean.getData().get(i).getCatid().equals("122")){
                                imageLoader.loadBitmap(adver, adverBean.getData().get(i).getThumb());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... error) {

            }
        });
        //点击发起约会按钮跳转到发起约会界面
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the create screen only when RenZhenStatus.isIntent passes. It then
                // finishes this screen, so going back from creating does not return here.
                if (RenZhenStatus.isIntent(DatingSquareMainActivity.this)){
                    Intent intent = new Intent(DatingSquareMainActivity.this,FaqiYuehuiActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        //点击标题右边按钮跳转到其他界面
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap of the right title button. Each of its three
                // entries checks the same isIntent gate, starts its screen and dismisses the
                // popup. Unlike the big button, none of them finish this activity.
                final  CreateDatePopWindow popWindow = new CreateDatePopWindow(DatingSquareMainActivity.this);
                //设置弹框位置
                popWindow.showPopupWindow(easeTitleBar.getRightLayout());
                //点击发起约会跳转到“我发起的约会”
                popWindow.setFaqiClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (RenZhenStatus.isIntent(DatingSquareMainActivity.this)){
                        Intent intent = new Intent(DatingSquareMainActivity.this,YifaqiDatingActivity.class);
                        startActivity(intent);
                        popWindow.dismiss();}
                    }
                });
                //点击参与的约会就跳转到“我参与的约会”
                popWindow.setIntoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (RenZhenStatus.isIntent(DatingSquareMainActivity.this)){
                        Intent intent = new Intent(DatingSquareMainActivity.this,DatindIntoActivity.class);
                        startActivity(intent);
                        popWindow.dismiss();}
                    }
                });
                //点击去发起就跳转到“发起约会”
                popWindow.setQufaqiClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (RenZhenStatus.isIntent(DatingSquareMainActivity.this)){
                        Intent intent = new Intent(DatingSquareMainActivity.this,FaqiYuehuiActivity.class);
                        startActivity(intent);
                        popWindow.dismiss();}
                    }
                });
            }
        });

        //滚动到顶部
        scrollView.fullScroll(ScrollView.FOCUS_UP);

        //获取约会信息
        Map<String,String> map2=new HashMap<String, String>();
        // The first, parameterless request yields bean2. It is used only for the per-row cnum
        // count, read by index inside the second callback.
        SyncUrils su2 = new SyncUrils("http://party.example/api21/index.php/Api/Party/partylist",map2,"POST");
        su2.execute();
        su2.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object jsonData) {
                try {
                    // Final so the nested callback can read bean2's list by the same index i.
                    final DatingSquareInterBean bean2=GsonParser.getInstance().parserJson(jsonData.toString(),DatingSquareInterBean.class);
                    Map<String,String> map=new HashMap<String, String>();
                    map.put("page",page+"");
                    map.put("num",num+"");
                    map.put("myphone", EMChatManager.getInstance().getCurrentUser()+"");
                    // Same endpoint, now by GET with page, num and the current user's phone. These
                    // rows form the list.
                    SyncUrils su = new SyncUrils("http://party.example/api21/index.php/Api/Party/partylist",map,"GET");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object jsonData) {
                            try {
                                DatingSquareInterBean bean=GsonParser.getInstance().parserJson(jsonData.toString(),DatingSquareInterBean.class);
                                // Only status "0" adds rows. Any other status leaves the list
                                // empty and never sends a redraw message.
                                if(bean.getStatus().equals("0")){
                                    for(int i=0;i<bean.getData().getList().size();i++){
                                        //添加约会的信息
                                        //类型
                                        String t = bean.getData().getList().get(i).getTheme_type();
                                        // Maps the theme code "1" to "8" to a label. Any other
                                        // code keeps the raw string shown as is.
                                        switch (t){
                                        case "1":
                                            t="吃饭";
                                            break;
                                        case "2":
                                             t="看电影";
                                            break;
                                        case "3":
                                             t="K歌";
                                            break;
                                        case "4":
                                             t="喝咖啡";
                                            break;
                                        case "5":
                                            t="运动";
                                            break;
                                        case "6":
                                            t="逛街";
                                            break;
                                        case "7":
                                            t="旅行";
                                            break;
                                        case "8":
                                           t="其他";
                                            break;
                                        }
                                        //根据时间计算出周
                                        String d = null;
                                        d=bean.getData().getList().get(i).getTimes();
                                        // Starts at 0. If the time fails to parse, a stays 0, no
                                        // case matches and x keeps "末", so the row shows "周末".
                                        int a=0;
                                        try {
                                            a=dayForWeek(d);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        //拼接返回结果
                                        String x="末";
                                        switch (a){
                                            case 1:
                                                x="一";
                                                break;
                                            case 2:
                                                x="二";
                                                break;
                                            case 3:
                                                x="三";
                                                break;
                                            case 4:
                                                x="四";
                                                break;
                                            case 5:
                                                x="五";
                                                break;
                                            case 6:
                                                x="六";
                                                break;
                                            case 7:
                                                x="末";
                                                break;
                                        }
                                        //支付方式
                                        String payType=bean.getData().getList().get(i).getPay_type();
                                        // Maps pay code "1" to "3" to a label. Any other code
                                        // stays raw, and a null code throws into the catch below,
                                        // skipping that date.
                                        switch (payType){
                                            case "1":
                                                payType="我土豪付全款";
                                                break;
                                            case "2":
                                                payType="AA制";
                                                break;
                                            case "3":
                                                payType="对方付款";
                                                break;
                                        }

                                        // Wraps building the row and its profile request. Any
                                        // exception for one date, such as a null num or a bean2
                                        // list shorter than i, skips just that date and the loop
                                        // continues.
                                        try {
                                            //是否显示地图
                                            if(bean.getData().getList().get(i).getNum().equals("0")){

                                                // The two branches differ only in the tenth
                                                // argument, which copies whether num is "0". The
                                                // count comes from bean2 at index i, so it pairs up
                                                // correctly only if both responses list the same
                                                // dates in the same order.
                                                DatingSquareBean date=new DatingSquareBean( //表示的类型是约会
                                                        bean.getData().getList().get(i).getId(),

                                                        "DATE",
                                                        //约会类型
                                                        t,
                                                        "周"+x,
                                                        //大的地址
                                                        bean.getData().getList().get(i).getAddress(),
                                                        bean.getData().getList().get(i).getDetail(),
                                                        //费用
                                                        payType,
                                                        //时间
                                                        bean.getData().getList().get(i).getTimes(),
                                                        //显示图片
                                                        "1",
                                                        //0表示不显示
                                                        "0",
                                                        bean.getData().getList().get(i).getAddress_detail(),
                                                        bean.getData().getList().get(i).getPhone(),
                                                        bean.getData().getList().get(i).getLimit_nums(),
                                                        bean2.getData().getList().get(i).getCnum()+"",
                                                        bean.getData().getList().get(i).getAttr()
                                                );
                                                dataList.add(date);//添加到动态列表中
                                            }else{
                                                DatingSquareBean date=new DatingSquareBean( //表示的类型是约会
                                                        bean.getData().getList().get(i).getId(),
                                                        "DATE",
                                                        //约会类型
                                                        t,
                                                        "周"+x,
                                                        //大的地址
                                                        bean.getData().getList().get(i).getAddress(),
                                                        bean.getData().getList().get(i).getDetail(),
                                                        //费用
                                                        payType,
                                                        //时间
                                                        bean.getData().getList().get(i).getTimes(),
                                                        //显示图片
                                                        "1",
                                                        //1表示显示
                                                        "1",
                                                        bean.getData().getList().get(i).getAddress_detail(),
                                                        bean.getData().getList().get(i).getPhone(),
                                                        bean.getData().getList().get(i).getLimit_nums(),
                                                        bean2.getData().getList().get(i).getCnum()+"",
                                                        bean.getData().getList().get(i).getAttr()
                                                );
                                                dataList.add(date);//添加到动态列表中
                                            }
                                            // One profile request per date. A phone that appears
                                            // in several dates is requested several times, and
                                            // each answer updates every matching row.
                                            Map<String,String> map = new HashMap<String, String>();
                                            map.put("phone",bean.getData().getList().get(i).getPhone());
                                            SyncUrils su = new SyncUrils("http://cms.example/cms/install_package/api/app_grzl(2).php",map,"POST");
                                            su.execute();
                                            su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                                @Override
                                                public void sussce(Object jsonData) {
                                                    //解析人信息的json数据
                                                    try {
                                                        RenInformationBean ren=GsonParser.getInstance().parserJson(jsonData.toString(), RenInformationBean.class);
                                                        // Only status 1 is used. It compares the first
                                                        // profile's phone against every row currently in
                                                        // dataList, so all dates from that person get the
                                                        // avatar.
                                                        if (ren.getStatus()==1){
                                                            for(int j=0;j<dataList.size();j++){
                                                                if( dataList.get(j).getPhone().equals(ren.getData().get(0).getPhone())){
                                                                    //添加头像
                                                                    dataList.get(j).setIcon(ren.getData().get(0).getTx());
                                                                }
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }finally {
                                                        // The list is redrawn only from here. Rows added
                                                        // above become visible on the first profile
                                                        // response, and if no profile callback succeeds the
                                                        // list is never refreshed.
                                                        handler.sendMessage(new Message());
                                                    }
                                                }
                                                @Override
                                                public void error(Object... error) {

                                                }
                                            });
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void error(Object... error) {

                        }
                    });}
                 catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... error) {

            }
        });


    }
    //刷新列表
    private Handler handler = new Handler(){
        // Created with the activity on the main thread, so the refresh runs there whatever thread
        // sent the message.
        public void handleMessage(Message msg) {
           adapter.notifyDataSetChanged();

        };
    };
    //判断星期
    public static int dayForWeek(String pTime) throws Exception {
        // Reads only the yyyy-MM-dd prefix and ignores any trailing time. It returns Monday=1
        // through Sunday=7, turning Calendar's Sunday=1 into 7. Example: Saturday's 7 becomes 6.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(pTime));
        int dayForWeek = 0;
        if(c.get(Calendar.DAY_OF_WEEK) == 1){
            dayForWeek = 7;
        }else{
            dayForWeek = c.get(Calendar.DAY_OF_WEEK)-1;
        }
        return dayForWeek;
    }
}
