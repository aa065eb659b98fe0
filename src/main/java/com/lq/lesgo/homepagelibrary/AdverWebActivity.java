/*
 * Shows one of five fixed web pages in a WebView, chosen by the integer extra "num" that the
 * launching intent supplies. Values 0 to 4 select the page fields one to five in order. Tapping
 * the exit image closes the screen.
 */
package com.lq.lesgo.homepagelibrary;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.easemob.easeui.ui.BaseActivity;

public class AdverWebActivity extends BaseActivity {

    private WebView webView;
    private ImageView img;
    /**
     * These five addresses are indexed 0 to 4 by the switch in onCreate, so adding a page means
     * adding both a field and a case.
     */
    private String one = "http://service-a.example/cms/install_package/html/2016/ggshow_0928/11.html";
    private String two = "http://service-a.example/cms/install_package/html/2016/ggshow_0928/12.html";
    private String three = "http://service-a.example/cms/install_package/html/2016/ggshow_0928/13.html";
    private String four = "http://service-a.example/cms/install_package/html/2016/ggshow_0928/14.html";
    private String five = "http://service-a.example/cms/install_package/html/2016/ggshow_0928/15.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adver_activity);
        img = (ImageView) findViewById(R.id.adver_exit);
        webView = (WebView) findViewById(R.id.adver_webview);

        // A missing extra yields the default 0, so the first page is shown; for example, num=3
        // loads the fourth field.
        int num = this.getIntent().getIntExtra("num",0);

        switch (num){
            case 0:
                webView.loadUrl(one);
                break;
            case 1:
                webView.loadUrl(two);
                break;
            case 2:
                webView.loadUrl(three);
                break;
            case 3:
                webView.loadUrl(four);
                break;
            case 4:
                webView.loadUrl(five);
                break;
            // Any value outside 0 to 4 loads nothing, and the WebView stays empty while the exit
            // image still works.
            default:
                break;
        }
        // The listener is set whether or not a page was loaded.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
