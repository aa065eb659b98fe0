/*
 * Shows the signed-in user's membership level, score and progress toward the next level, and lets
 * the user spend score to become a certified user or an expert. onCreate sets up the views and
 * fills mapDaRen, then calls initData. initData sends two POST requests, and their callbacks store
 * memberScoreBean and myIdentityLeverlBean and fill the labels. up reads both beans, so it does
 * nothing until both responses have arrived. It then finds the matching upgrade entry and shows an
 * UpLevelDoalog, and on confirm it posts the upgrade and calls initData again to refresh the
 * screen.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.BaseBean;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.RenZhenStatus;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.mylibrary.Bean.MemberScoreBean;
import com.lq.lesgo.mylibrary.Bean.MyIdentityLeverlBean;
import com.lq.lesgo.mylibrary.R;
import com.lq.lesgo.mylibrary.weight.UpLevelDoalog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 会员等级
 */

public class MyMemberScoreActivity extends BaseActivity {
    EaseTitleBar easeTitleBar;//TitleBar
    private TextView nowMember;  //现在会员等级
    private TextView nextMember; //下一会员等级
    private TextView type; //当前用户会员类型
    private TextView num; //自己的某级会员
    LinearLayout linearLayout;//LinearLayout
    private TextView content;//积分
    private TextView tv_daren;//达人说明
    private TextView tv_renzhen;//认证说明
    ProgressBar progressBar;
    private Button btnDaRen,btnRenZhen;//升级到达人
    private  TextView dr_tv,rz_tv;
    /**
     * Last parsed member-score response. It is null until the first getMemberScore callback and is
     * replaced on each initData call.
     */
    MemberScoreBean memberScoreBean;
    /**
     * Last parsed upgrade-options response. Its data list holds the upgrade entries, which
     * initData reads by fixed index and up scans by up_to_type.
     */
    MyIdentityLeverlBean myIdentityLeverlBean;

    //根据升级级别去差距积分
    Map<String, Integer> mapDaRen = new HashMap<String ,Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberscore);
        // initView must run before initData because the response callbacks write into the views
        // that initView looks up.
        initView();
        initData();
    }
    //初始化布局
    public void initView(){
        // Progress-bar maximum for each current identity level, keyed by the level string as the
        // server returns it. Keys run from "0" to "8", so level "3" gives a bar out of 2000.
        mapDaRen.put("0",500);
        mapDaRen.put("1",500);
        mapDaRen.put("2",1000);
        mapDaRen.put("3",2000);
        mapDaRen.put("4",3000);
        mapDaRen.put("5",5000);
        mapDaRen.put("6",8000);
        mapDaRen.put("7",15000);
        mapDaRen.put("8",30000);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.my_memberscore_ease);
        easeTitleBar.setTitle("我的等级");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nowMember = (TextView) findViewById(R.id.my_memberscore_now_member);
        type = (TextView) findViewById(R.id.my_memberscore_type);
        num = (TextView) findViewById(R.id.my_memberscore_num);
        linearLayout = (LinearLayout) findViewById(R.id.my_memberscore_renzhen_linear);
        tv_daren = (TextView) findViewById(R.id.my_memberscore_know_daren);
        tv_renzhen = (TextView) findViewById(R.id.my_memberscore_know_renzheng);
        content = (TextView) findViewById(R.id.my_memberscore_content);
        nextMember = (TextView) findViewById(R.id.my_memberscore_next_member);
        progressBar = (ProgressBar) findViewById(R.id.my_memberscore_progress);
        btnDaRen = (Button) findViewById(R.id.my_memberscore_daren);
        btnRenZhen = (Button) findViewById(R.id.my_memberscore_renzhen);
        dr_tv = (TextView) findViewById(R.id.my_memberscore_daren_tv);
        rz_tv = (TextView) findViewById(R.id.my_memberscore_renzhen_tv);
        //升级成达人
        btnDaRen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expert upgrade goes through up("2") only when RenZhenStatus.DaRen returns
                // true for this activity. The certified-user button below calls up("1") with no
                // such check.
                if ( RenZhenStatus.DaRen(MyMemberScoreActivity.this)){
                    up("2");
                }
            }
        });
        btnRenZhen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //认证成用户
                up("1");
            }
        });
        //认证用户说了解的详情
        tv_renzhen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both explanation links open DarenKnowActivity and differ only in the num extra:
                // 1 here for certified users, and 2 below for experts.
                Intent i = new Intent(MyMemberScoreActivity.this,DarenKnowActivity.class);
                i.putExtra("num",1);
                startActivity(i);
            }
        });
        tv_daren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyMemberScoreActivity.this,DarenKnowActivity.class);
                i.putExtra("num",2);
                startActivity(i);
            }
        });
    }
    //认证用户和达人的升级
    public void up(String type ){
        // Both beans come from separate asynchronous requests in initData, so a tap that arrives
        // before either response is ignored with no message.
        if (myIdentityLeverlBean == null || memberScoreBean == null) {//等级信息还没有取到
            return;
        }
        // Status "1" on the upgrade-options response allows upgrading. Any other value shows the
        // same cannot-upgrade toast used when no entry qualifies.
        if (myIdentityLeverlBean.getStatus().equals("1")){//是否允许升级
            // Scans the upgrade entries. An entry qualifies when its up_to_type equals the
            // requested type and its up_to_level is not "0", and each qualifying entry opens its
            // own dialog.
            for (int i = 0 ; i<myIdentityLeverlBean.getData().size();i++ ){
                // Copy of the index so the confirm listener, an anonymous class, can read the
                // entry later; the type parameter is captured the same way. Inside this method,
                // type is the String argument, which hides the type TextView field.
                int finalI = i;
                //对应升级类型的参数
                if ( myIdentityLeverlBean.getData().get(i).getUp_to_type().equals(type)&&!myIdentityLeverlBean.getData().get(i).getUp_to_level().equals("0")){
                    //升级确认对话框
                    final UpLevelDoalog dialog = new UpLevelDoalog(MyMemberScoreActivity.this, this);
                    dialog.show();
                    // The certified-user text reuses the next-level label set by initData, such as
                    // "LV3". The expert text uses the entry's own up_to_level.
                    if (type.equals("1")) {
                        dialog.setConditionText("升级到" + nextMember.getText().toString() + "，需要花费" + myIdentityLeverlBean.getData().get(i).getNeed_score() + "积分");
                    }else {
                        dialog.setConditionText("升级到达人" + myIdentityLeverlBean.getData().get(i).getUp_to_level() + "，需要花费" + myIdentityLeverlBean.getData().get(i).getNeed_score() + "积分");
                    }
                    // The dialog title gets the current score string from the member-score bean.
                    dialog.setTitleText(memberScoreBean.getData().getScore());
                    dialog.setNoOnClickListenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setSureOnClickListenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //发送升级请求
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("phone", EMChatManager.getInstance().getCurrentUser());
                            map.put("type", type);
                            map.put("level",myIdentityLeverlBean.getData().get(finalI).getUp_to_level());
                            SyncUrils su = new SyncUrils("http://www.app.example/api21/index.php/Api/MyAccount/upIdentityLevel", map, "POST");
                            su.execute();
                            su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                @Override
                                public void sussce(Object obj) {
                                    try {
                                        ShenJiBean shenJiBean = GsonParser.getInstance().parserJson(obj.toString(),ShenJiBean.class);
                                        if (shenJiBean.getStatus().equals("1")){
                                            Toast.makeText(MyMemberScoreActivity.this, "升级成功", Toast.LENGTH_SHORT).show();
                                            // A successful upgrade re-runs both initData requests
                                            // so that the level, score, progress and descriptions
                                            // show the new state. The dialog is dismissed on
                                            // either status but stays open if parsing throws.
                                            initData();
                                        }else {
                                            Toast.makeText(MyMemberScoreActivity.this, shenJiBean.getInfo(), Toast.LENGTH_SHORT).show();
                                        }
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void error(Object... obj) {

                                }
                            });
                        }
                    });
                }else if ( i == myIdentityLeverlBean.getData().size()-1){
                    // Reached only when the entry being checked is the last one and it does not
                    // qualify. With an empty list the loop never runs and no toast appears.
                    Toast.makeText(this, "您还不能够升到下一级", Toast.LENGTH_SHORT).show();
                }
            }
        }else {
            Toast.makeText(this, "您还不能够升到下一级", Toast.LENGTH_SHORT).show();
        }
    }
    //获取数据
    public void initData(){
        //显示会员等级
        Map<String ,String> map = new HashMap<>();
        // Member-score request for the current chat user. The response supplies level, identity
        // name and score as strings, which are displayed or parsed below.
        map.put("phone",EMChatManager.getInstance().getCurrentUser());
        SyncUrils su = new SyncUrils("http://www.app.example/api21/index.php/Api/MyAccount/getMemberScore",map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    memberScoreBean = GsonParser.getInstance().parserJson( obj.toString(),MemberScoreBean.class);
                    if (memberScoreBean.getStatus().equals("1")){
                        content.setText("当前等级LV: " + memberScoreBean.getData().getIdentity_level() + "当前积分: " + memberScoreBean.getData().getScore());
                        nowMember.setText("LV" + memberScoreBean.getData().getIdentity_level());
                        type.setText(memberScoreBean.getData().getIdentity_name());
                        // Certified users see the expert-upgrade wording and the certification
                        // section. Every other identity name gets the generic upgrade label and
                        // has the section hidden.
                        if (memberScoreBean.getData().getIdentity_name().equals("认证用户")){
                            btnDaRen.setText("升级到达人");
                            linearLayout.setVisibility(View.VISIBLE);
                        }else {
                            btnDaRen.setText("立即升级");
                            linearLayout.setVisibility(View.GONE);
                        }
                        num.setText(memberScoreBean.getData().getIdentity_level());
                        // Level and score arrive as strings and are parsed here. For level "2" and
                        // score "600", the next label reads LV3 and the bar shows 600 of the 1000
                        // taken from mapDaRen.
                        int next = Integer.parseInt(memberScoreBean.getData().getIdentity_level());
                        nextMember.setText("LV" + (next+1));
                        progressBar.setMax(mapDaRen.get(memberScoreBean.getData().getIdentity_level()));
                        progressBar.setProgress(Integer.parseInt(memberScoreBean.getData().getScore()));
                    }else {
                        Toast.makeText(MyMemberScoreActivity.this, "数据获取异常，请重新进入", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
        //升级信息
        Map<String ,String> map2 = new HashMap<>();
        // Upgrade-options request with type "common". Its callback fills the two description
        // labels from fixed positions in the list.
        map2.put("phone",EMChatManager.getInstance().getCurrentUser());
        map2.put("type","common");
        SyncUrils su2 = new SyncUrils("http://www.app.example/api21/index.php/Api/MyAccount/myUpIdentityLevel",map2, "POST");
        su2.execute();
        su2.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    myIdentityLeverlBean = GsonParser.getInstance().parserJson(obj.toString(),MyIdentityLeverlBean.class);
                    // Entry 0 feeds the certified-user description and entry 1 the expert
                    // description, so the list must hold at least two entries in that order.
                    rz_tv.setText(myIdentityLeverlBean.getData().get(0).getDescribe());
                    dr_tv.setText(myIdentityLeverlBean.getData().get(1).getDescribe());
                } catch (JSONException e) {
                    Toast.makeText(MyMemberScoreActivity.this, "获取数据异常，请重新进入", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(Object... obj) {
                Toast.makeText(MyMemberScoreActivity.this, "获取数据异常，请重新进入", Toast.LENGTH_SHORT).show();
            }
        });


    }
    //升级提示Bean
    public class ShenJiBean extends BaseBean{

        /**
         * Shape of the upgrade response: status "1" means the upgrade went through, and otherwise
         * info carries the message shown in a toast. The data field is left untyped.
         */
        private String status;
        private String info;
        private Object data;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    /**
     * Response bean with string status and info fields plus integer type and data fields, built on
     * BaseBean like the other beans here.
     */
    public class isMaster extends BaseBean{
        private String status;
        private String info;
        private int type;
        private int data;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getData() {
            return data;
        }

        public void setData(int data) {
            this.data = data;
        }
    }

}
