/*
 * Shows a fixed title for an identity check still in progress; the back button only closes the
 * screen.
 */
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.view.View;

import com.easemob.easeui.R;
import com.easemob.easeui.widget.EaseTitleBar;

public class QualificatingActivity extends BaseActivity {
    EaseTitleBar easeTitleBar;
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qualificating_activity);
        initView();
    }
    public void initView(){
        easeTitleBar = (EaseTitleBar) findViewById(R.id.qualificating_ease);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("正在认证");
        // Nothing is passed back on close, so the calling screen gets no result.
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
