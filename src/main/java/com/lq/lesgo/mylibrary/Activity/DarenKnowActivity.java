/*
 * Shows one of four introduction pages in a WebView, chosen by the integer extra "num" from the
 * starting intent. The title bar gets a back arrow that finishes the activity.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.mylibrary.R;

/**
 * 说明：DarenKnowActivity说明了达人信息的介绍
 */

public class DarenKnowActivity extends BaseActivity {

    private EaseTitleBar easeTitleBar;
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daren_know_activity);

        initView();
    }

    /**
     * 初始化控件
     */

    public void initView(){


        easeTitleBar= (EaseTitleBar) findViewById(R.id.daren_know_ease);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        // Default title; it stays when num matches none of the cases below.
        easeTitleBar.setTitle("达人等级介绍");

        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView= (WebView) findViewById(R.id.daren_know_webview);

        //获取到了标记，告诉了说明的信息
        int i=getIntent().getIntExtra("num",0);
        // Values 1 to 4 each set a title and load a page. A missing extra reads as 0, and 0 or any
        // other value falls through with the default title and nothing loaded.
        switch (i){
            case 1:
                easeTitleBar.setTitle("认证等级介绍");

                webView.loadUrl("http://www.app.example/com/know_renzheng.html");
                break;

            case 2:
                easeTitleBar.setTitle("达人等级介绍");

                webView.loadUrl("http://www.app.example/com/know_daren.html");
                break;
            case 3:
                easeTitleBar.setTitle("VIP特权");
                webView.loadUrl("http://www.app.example/com/know_vip.html");

                break;
            case 4:
                easeTitleBar.setTitle("积分奖惩介绍");

                webView.loadUrl("http://www.app.example/com/know_integral.html");
                break;

        }

    }
}
