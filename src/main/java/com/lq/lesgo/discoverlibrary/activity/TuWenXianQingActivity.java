/*
 * Shows a web page in a WebView: the "content" intent extra is loaded with JavaScript enabled and
 * network images not blocked.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.lq.lesgo.discoverlibrary.R;

public class TuWenXianQingActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuwen_xianqing);

        String content = getIntent().getStringExtra("content");

        webView = ((WebView)findViewById(R.id.tuwen_xianqing_webview));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        // The extra goes to loadUrl, so it must hold a URL, not HTML markup.
        webView.loadUrl(content);
    }
}
