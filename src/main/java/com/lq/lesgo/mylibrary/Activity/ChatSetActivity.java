/*
 * Shows two chat-setting check boxes and keeps them in SetSqliteHelper under the VariableInter
 * keys videoTingTong and videoHuiChe. Their states are loaded when the screen opens and written
 * back on every change; the title bar's left button closes the screen.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.easemob.easeui.DB.SetSqliteHelper;
import com.easemob.easeui.ui.VariableInter;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.mylibrary.R;

/**
 * 设置 - 聊天设置
 */
public class ChatSetActivity extends Activity {
    private EaseTitleBar easeTitleBar;
    private CheckBox tingtong_cb;
    private CheckBox huiche_cb;
    private SetSqliteHelper ss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_set);
        initView();
    }

    //初始化布局
    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.chat_set_ease);
        tingtong_cb = (CheckBox) findViewById(R.id.chat_set_tingtong_cb);
        huiche_cb = (CheckBox) findViewById(R.id.chat_set_huiche_cb);
        ss = SetSqliteHelper.getInstance(this);
        // Only a stored "true" checks a box; a missing entry or any other value leaves it
        // unchecked.
        tingtong_cb.setChecked("true".equals(ss.getData(VariableInter.videoTingTong)));
        huiche_cb.setChecked("true".equals(ss.getData(VariableInter.videoHuiChe)));
        // The listener is attached after the boxes are restored, so restoring their state writes
        // nothing back.
        MyOnChechedChangeListener listener = new MyOnChechedChangeListener();
        tingtong_cb.setOnCheckedChangeListener(listener);
        huiche_cb.setOnCheckedChangeListener(listener);
        easeTitleBar.setTitle("聊天设置");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //保存设置
    private void save(String name, boolean value) {
        // A key with no stored entry is inserted the first time its box changes and updated after
        // that.
        if (ss.getData(name) == null) {
            // The boolean is stored as "true" or "false", the form that initView compares against.
            ss.insert(name, value + "");
        } else {
            ss.update(name, value + "");
        }
    }

    //checkBox的监听器
    public class MyOnChechedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            int id = compoundButton.getId();
            // The boxes are told apart by view id, so one listener instance serves both.
            if (id == R.id.chat_set_tingtong_cb) {
                save(VariableInter.videoTingTong, isChecked);
            } else if (id == R.id.chat_set_huiche_cb) {
                save(VariableInter.videoHuiChe, isChecked);
            }
        }
    }
}
