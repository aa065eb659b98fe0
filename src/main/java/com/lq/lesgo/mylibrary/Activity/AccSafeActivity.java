/*
 * Shows the account safety screen by setting its layout and giving the title bar a back arrow that
 * finishes the activity. Nothing else is wired here.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.os.Bundle;
import android.view.View;

import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.mylibrary.R;

public class AccSafeActivity extends BaseActivity {

    //标题的控件
    private EaseTitleBar easeTitleBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_safe);

        // The title bar must be looked up after setContentView, since findViewById searches the
        // layout that was just set.
        easeTitleBar= (EaseTitleBar) findViewById(R.id.my_set_zhanhao_ease);

        //共有控件的设置
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);

        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
