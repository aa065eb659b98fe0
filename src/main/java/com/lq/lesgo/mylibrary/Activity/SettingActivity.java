/*
 * Acts as the settings hub, where each row opens a sub-screen and the exit row shows a MyDialog
 * instead of navigating. A single click listener serves all seven clickable views by comparing the
 * clicked view's id. The title bar gets an arrow icon and the title "设置", and its left button
 * finishes the activity.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.mylibrary.R;
import com.lq.lesgo.mylibrary.weight.MyDialog;

public class SettingActivity extends Activity {
    private TextView tiXin,chat,yinSi,tongYong,about,tuiChu;
    private EaseTitleBar easeTitleBar;
    private RelativeLayout safe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    public void initView(){
        tiXin=(TextView)findViewById(R.id.my_set_xiaoxi);
        chat=(TextView)findViewById(R.id.my_set_chat);
        yinSi=(TextView)findViewById(R.id.my_set_yinsi);
        tongYong=(TextView)findViewById(R.id.my_set_tongyong);
        about=(TextView)findViewById(R.id.my_set_about);
        safe=(RelativeLayout)findViewById(R.id.my_set_safe);
        tuiChu=(TextView)findViewById(R.id.my_set_exit);
        easeTitleBar =(EaseTitleBar)findViewById(R.id.my_set_ease);

        // The listener is shared, so a new row needs both a setOnClickListener call here and its
        // own id branch in onClick, or clicks on it do nothing.
        MyOnClickListener mylis = new MyOnClickListener();
        tiXin.setOnClickListener(mylis);
        chat.setOnClickListener(mylis);
        yinSi.setOnClickListener(mylis);
        tongYong.setOnClickListener(mylis);
        about.setOnClickListener(mylis);
        safe.setOnClickListener(mylis);
        tuiChu.setOnClickListener(mylis);

        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("设置");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Checks the id against a fixed chain: message reminders, chat, privacy, general, about,
     * account safety and exit. Each navigation starts a new activity without finishing this one,
     * so pressing back returns here.
     */
    public class MyOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id==R.id.my_set_xiaoxi){
                startActivity(new Intent(SettingActivity.this,SetXiaoXiActivity.class));
            }else if(id==R.id.my_set_chat){
                startActivity(new Intent(SettingActivity.this,ChatSetActivity.class));
            }else if(id==R.id.my_set_yinsi){
                startActivity(new Intent(SettingActivity.this,SetYinSiActivity.class));
            }else if(id==R.id.my_set_tongyong){
                startActivity(new Intent(SettingActivity.this,TongYongActivity.class));
            }else if(id==R.id.my_set_about){
                startActivity(new Intent(SettingActivity.this,GuanYuLesActivity.class));
            }else if(id==R.id.my_set_safe){
                startActivity(new Intent(SettingActivity.this,AccSafeActivity.class));
            }else if(id==R.id.my_set_exit){
                // What exit does is left to MyDialog; this class only builds the dialog with
                // itself as context and shows it.
                MyDialog md = new MyDialog(SettingActivity.this);
                md.show();
            }

        }
    }
}
