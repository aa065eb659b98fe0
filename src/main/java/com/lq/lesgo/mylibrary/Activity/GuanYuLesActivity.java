/*
 * Shows the about screen with a back arrow that finishes it and a help label that opens
 * HelpAndReturnActivty. This class extends plain Activity rather than BaseActivity, which the
 * other screens in this package use.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.easeui.ui.HelpAndReturnActivty;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.mylibrary.R;

public class GuanYuLesActivity extends Activity {

    //设置控件
    //标题的控件
    private EaseTitleBar easeTitleBar;
    //帮助
    private TextView help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guan_yu_les);
        help=(TextView)findViewById(R.id.my_set_guanyu_banzhu);
        easeTitleBar= (EaseTitleBar) findViewById(R.id.my_set_guanyu_ease);
        easeTitleBar.setTitle     ("关于我们");

        //共有控件的设置
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);

        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点击帮助事件

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuanYuLesActivity.this, HelpAndReturnActivty.class);
                startActivity(intent);
                // Finishing here removes the about screen from the back stack, so leaving the help
                // screen goes back to whatever was shown before this one rather than to this
                // screen.
                finish();
            }
        });
    }
}
