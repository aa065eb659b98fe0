/*
 * Lets the user toggle message notification, sound and vibration alerts. initView reads the chat
 * library's current options, checks each box whose alert is off, and then attaches one shared
 * listener. Each change updates the matching chat option and writes the new enabled state as
 * "true" or "false" into SetSqliteHelper under a key for that setting.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.easeui.DB.SetSqliteHelper;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.mylibrary.R;

/**
 * 设置 - 消息推送
 */

public class SetXiaoXiActivity extends Activity {
    private EaseTitleBar easeTitleBar;
    private CheckBox tongzi_cb;
    private CheckBox xianshi_cb;
    private CheckBox video_cb;
    private CheckBox zhendong_cb;
    private CheckBox pengyouquan_cb;
    private SetSqliteHelper ss;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_xiao_xi);
        initView();
    }
    //初始化布局
    public void initView(){
        easeTitleBar = (EaseTitleBar) findViewById(R.id.my_set_xiaoxi_ease);
        tongzi_cb = (CheckBox) findViewById(R.id.my_set_xiaoxi_tongzhi_cb);
        xianshi_cb = (CheckBox) findViewById(R.id.my_set_xiaoxi_xianshi_cb);
        video_cb = (CheckBox) findViewById(R.id.my_set_xiaoxi_video_cb);
        zhendong_cb = (CheckBox) findViewById(R.id.my_set_xiaoxi_zhendong_cb);
        pengyouquan_cb = (CheckBox) findViewById(R.id.my_set_pengyouquan_cb);
        // Settings store obtained once for this screen and used by the listener for every write.
        ss = SetSqliteHelper.getInstance(this);
        //按当前的提醒设置勾选（勾选表示关闭）
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        tongzi_cb.setChecked(!options.getNotificationEnable());
        video_cb.setChecked(!options.getNoticedBySound());
        zhendong_cb.setChecked(!options.getNoticedByVibrate());
        // Listeners are attached after the initial setChecked calls, so loading the current state
        // does not write back to the options or the store.
        MyOnChechedChangeListener listener = new MyOnChechedChangeListener();
        xianshi_cb.setOnCheckedChangeListener(listener);
        tongzi_cb.setOnCheckedChangeListener(listener);
        video_cb.setOnCheckedChangeListener(listener);
        zhendong_cb.setOnCheckedChangeListener(listener);
        pengyouquan_cb.setOnCheckedChangeListener(listener);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    //checkBox的监听器
    public class MyOnChechedChangeListener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Options are fetched fresh on each change. In each handled branch the stored string
            // is the opposite of isChecked, so checking the notification box stores "false" under
            // xiaoxitongzhi.
            EMChatOptions options = EMChatManager.getInstance().getChatOptions();
            int id = compoundButton.getId();
            if( id == R.id.my_set_xiaoxi_tongzhi_cb){
                    if (isChecked) {
                        options.setNotificationEnable(false);
                        ss.update("xiaoxitongzhi","false");
                    }else {
                        options.setNotificationEnable(true);
                        ss.update("xiaoxitongzhi","true");
                    }
            }else if( id == R.id.my_set_xiaoxi_xianshi_cb){

            }else if( id == R.id.my_set_xiaoxi_video_cb){
                    // Sound is stored under xiaoxitvideo, and vibration below under
                    // xiaoxitzhendong, with the same rule that checked means off.
                    if (isChecked) {
                        options.setNoticeBySound(false);
                        ss.update("xiaoxitvideo","false");
                    }else {
                        options.setNoticeBySound(true);
                        ss.update("xiaoxitvideo","true");
                    }
            }else if( id == R.id.my_set_xiaoxi_zhendong_cb){
                    if (isChecked) {
                        options.setNoticedByVibrate(false);
                        ss.update("xiaoxitzhendong","false");
                    }else {
                        options.setNoticedByVibrate(true);
                        ss.update("xiaoxitzhendong","true");
                    }
            }else if( id == R.id.my_set_pengyouquan_cb){

            }

        }
    }
}
