/*
 * Shows the user agreement as a remote web page inside a WebView, under a title bar whose left
 * arrow closes the activity.
 */
package com.lq.lesgo.lesgo.acitivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.lesgo.R;

/**
 * 用户协议
 */
public class UserXieYiActivity extends BaseActivity {
    WebView webView;
    EaseTitleBar easeTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_xie_yi);
        webView = (WebView) findViewById(R.id.userxieyi_webview);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.userxieyi_ease);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("用户协议");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The page is fetched over the network each time the activity is created; there is no
        // local copy.
        webView.loadUrl("http://app.example/cms/install_package/html/about/agreement/");
    }
}
