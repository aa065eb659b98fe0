/*
 * Builds the account screen: the title bar's back arrow closes it, and its right icon opens
 * AccountDetailsActivity. One POST request fetches the member score and writes it into the balance
 * label. Six text views share one MyOnClickListener, which dispatches on the clicked view id to
 * the community, friends list, profile, invitation code, membership hint or VIP service screens.
 * The community, friends list and VIP entries open only when RenZhenStatus.isIntent returns true.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.RenZhenStatus;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.ui.GeRenZiLiaoInfor;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.activity.FriendsListActivity;
import com.lq.lesgo.discoverlibrary.activity.SheQuActivity;
import com.lq.lesgo.mylibrary.Bean.MemberScoreBean;
import com.lq.lesgo.mylibrary.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的 - 账号安全
 */

public class MySafeActivity extends BaseActivity {
    EaseTitleBar easeTitleBar;// 返回 账号明细
    TextView yue;//余额
    TextView one,two,three,four,tishi,five;//one发布到社区，two发布到好友，three个人资料，four我的邀请码，tishi会员提示，five开通会员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_accsafe);
        initView();
    }
    //初始化布局
    public void initView(){
        easeTitleBar = (EaseTitleBar) findViewById(R.id.ease_myaccsafe_ease);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("我的账户");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        easeTitleBar.setRightImageResource(R.drawable.dating_more);
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            //账号明细
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySafeActivity.this,AccountDetailsActivity.class);
                startActivity(intent);
            }
        });
        yue = (TextView) findViewById(R.id.activity_myaccsafe_yue);
        one = (TextView) findViewById(R.id.my_acc_post_publish);
        two = (TextView) findViewById(R.id.my_acc_friends_publish);
        three = (TextView) findViewById(R.id.my_acc_infor_input);
        four = (TextView) findViewById(R.id.my_acc_infor_invitation);
        tishi = (TextView) findViewById(R.id.my_acc_vip_tishi);
        five = (TextView) findViewById(R.id.my_acc_vip_recharge);
        //我的积分
        Map<String ,String> map = new HashMap<>();
        // The score is looked up for the current chat user. The request is asynchronous, so the
        // label keeps its layout text until the response arrives, and it stays unchanged when
        // status is not "1".
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        SyncUrils su = new SyncUrils("http://www.app.example/api21/index.php/Api/MyAccount/getMemberScore",map,"POST");
       su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    MemberScoreBean memberScoreBean  = GsonParser.getInstance().parserJson(obj.toString(),MemberScoreBean.class);
                    if (memberScoreBean.getStatus().equals("1")){
                        // The balance label shows the score field of the member-score response
                        // exactly as returned, with no formatting.
                        yue.setText(memberScoreBean.getData().getScore());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
        // A single listener instance serves all six entries, so adding an entry needs both a
        // registration here and a branch in onClick.
        MyOnClickListener listener = new MyOnClickListener();
        one.setOnClickListener(listener);
        two.setOnClickListener(listener);
        three.setOnClickListener(listener);
        four.setOnClickListener(listener);
        tishi.setOnClickListener(listener);
        five.setOnClickListener(listener);
    }
    public class MyOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
          // Dispatch is by view id. The final else covers the VIP recharge entry and any other
          // view this listener is attached to.
          int id = v.getId();
          if (id == R.id.my_acc_post_publish) {
                  //发布到社区
                  if (RenZhenStatus.isIntent(MySafeActivity.this)){
                      Intent intent = new Intent(MySafeActivity.this,SheQuActivity.class);
                      startActivity(intent);
                  }
          } else if (id == R.id.my_acc_friends_publish) {
                  if (RenZhenStatus.isIntent(MySafeActivity.this)){
                      Intent intent = new Intent(MySafeActivity.this,FriendsListActivity.class);
                      startActivity(intent);
                  }
          } else if (id == R.id.my_acc_infor_input) {
                  //个人资料详情
                  Intent intent = new Intent(MySafeActivity.this, GeRenZiLiaoInfor.class);
                  // The profile screen is opened for the current chat user, whose id is passed in
                  // the chat_user_id extra.
                  intent.putExtra("chat_user_id",EMChatManager.getInstance().getCurrentUser());
                  startActivity(intent);
          } else if (id == R.id.my_acc_infor_invitation) {
                  //我的邀请
                  Intent intent5 = new Intent(MySafeActivity.this,MyIninviteCodeActivity.class);
                  startActivity(intent5);
          } else if (id == R.id.my_acc_vip_tishi) {
                  //提示
                  Intent intent2 = new Intent(MySafeActivity.this,DarenKnowActivity.class);
                  // Passes num 4, where the membership level screen passes 1 and 2 for its two
                  // explanation links.
                  intent2.putExtra("num",4);
                  startActivity(intent2);
          } else {
                  //开通会员
                  if (RenZhenStatus.isIntent(MySafeActivity.this)){
                      Intent intent1 = new Intent(MySafeActivity.this,VipServiceActivity.class);
                      startActivity(intent1);
                  }
          }
        }
    }
}
