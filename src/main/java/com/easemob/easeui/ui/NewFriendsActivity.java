/*
 * Friend-management screen: its title bar closes it, its rows open the notification, QR-scan and
 * phone-contacts screens, and focusing the search box jumps to the add-friends screen. initView
 * also shows a badge on the notification row when the local invitation store returns entries for
 * the current user, and fetches the user's profile to print the account line once the server
 * replies. Everything is wired in one pass from onCreate.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.DB.ContactInvitedHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class NewFriendsActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private RelativeLayout rela_JianQun, rela_SaoYiSao, rela_Address, rela_XiaoXi;
    private ImageView address_img, xiaoxi_img;
    private AutoCompleteTextView search_Edit;
    private boolean flag = true;

    private TextView tv_MyLes;//我的LES账号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        initView();
    }

    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.my_newfriends_ease);
        rela_JianQun = (RelativeLayout) findViewById(R.id.my_newFriends_jianqun);
        rela_SaoYiSao = (RelativeLayout) findViewById(R.id.my_newFriends_erweima);
        rela_Address = (RelativeLayout) findViewById(R.id.my_newFriends_shouji);
        rela_XiaoXi = (RelativeLayout) findViewById(R.id.my_newFriends_xiaoxi);
        tv_MyLes = (TextView) findViewById(R.id.my_newfriends_myles);
        address_img = (ImageView) findViewById(R.id.my_newFriends_shouji_tishi);
        xiaoxi_img = (ImageView) findViewById(R.id.my_newFriends_xiaoxi_tishi);
        search_Edit = (AutoCompleteTextView) findViewById(R.id.my_newfriends_autotext);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("好友管理");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ContactInvitedHelper contactInvitedHelper = ContactInvitedHelper.getInstance(NewFriendsActivity.this);
        String name = EMChatManager.getInstance().getCurrentUser();
        // Invitation records for the current user, read from the local database helper with the
        // argument "2"; only whether the result is empty matters here.
        ArrayList<String> list = contactInvitedHelper.getData(name, "2");
        // A non-empty result shows the badge, so a single record is enough; zero records hide it.
        if (list.size() != 0) {
            xiaoxi_img.setVisibility(View.VISIBLE);
        }else {
            xiaoxi_img.setVisibility(View.GONE);
        }
        MyOnClickListener l = new MyOnClickListener();
        // Only these three rows get the listener; the remaining row and the account text have no
        // click handling here.
        rela_XiaoXi.setOnClickListener(l);
        rela_Address.setOnClickListener(l);
        rela_SaoYiSao.setOnClickListener(l);

        search_Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the search box opens the full add-friends screen instead of letting the
                // user type here, and this screen closes.
                if (hasFocus) {
                    Intent intent = new Intent(NewFriendsActivity.this, AddFriendsMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        // Profile request keyed by the logged-in chat user id; the reply only fills the account
        // line.
        SyncUrils su = new SyncUrils("http://www.helpserver.example/cms/install_package/api/app_grzl(2).php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                RenInformationBean reninfomationBean;
                try {
                    reninfomationBean = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                    if (reninfomationBean.getStatus() == 1) {
                        // Takes the first entry of data; the text keeps its layout value when the
                        // status is not 1 or the call fails.
                        tv_MyLes.setText("我的LES账号:"+reninfomationBean.getData().get(0).getLes());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void error(Object... obj) {

            }
        });


    }

    public class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the notifications row finishes this screen, so back from it skips friend
            // management, while back from the scan or contacts screens returns here.
            if (id == R.id.my_newFriends_xiaoxi) {
                Intent intent = new Intent(NewFriendsActivity.this, XiaoXiTongZhiActivity.class);
                startActivity(intent);
                finish();
            } else if (id == R.id.my_newFriends_erweima) {
                Intent i = new Intent(NewFriendsActivity.this, SaoMaActivity.class);
                startActivity(i);
            } else if (id == R.id.my_newFriends_shouji) {
                Intent intent1 = new Intent(NewFriendsActivity.this, Phone_AddressList_Activity.class);
                startActivity(intent1);
            }
        }
    }
}
