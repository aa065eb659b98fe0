/*
 * Shows one web page under a title bar whose left button closes the screen; the title comes from
 * the "title" extra and the page address from the "web" extra.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.mylibrary.R;

/**
 * 网页展示：标题 "title"，地址 "web"
 */
public class WebActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
    }

    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.web_ease);
        webView = (WebView) findViewById(R.id.web_web);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        String title = getIntent().getStringExtra("title");
        // A missing title leaves the bar blank instead of passing null to setTitle.
        easeTitleBar.setTitle(title == null ? "" : title);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With a WebViewClient set, links the page opens load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        String web = getIntent().getStringExtra("web");
        // Without a "web" extra nothing is loaded and the view stays empty.
        if (web != null) {
            webView.loadUrl(web);
        }
    }
}
