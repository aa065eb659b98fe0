/*
 * Shows a fixed help page in a WebView under a title bar whose left button closes the screen.
 */
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.easemob.easeui.R;
import com.easemob.easeui.widget.EaseTitleBar;

public class HelpAndReturnActivty extends BaseActivity {
    EaseTitleBar easeTitleBar;
    WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();
    }


    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.help_ease);
        webView = (WebView) findViewById(R.id.help_web);

        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("帮助与反馈");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The address is fixed and carries no user data; no WebViewClient is set here, so link
        // handling follows the WebView default.
        webView.loadUrl("http://www.helpserver.example/cms/install_package/html/about/help/");
    }

}
