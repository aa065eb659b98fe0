/*
 * Shows a group-tour detail page in a WebView. The caller passes a request address under the extra
 * "num"; that address is POSTed with an empty form, the reply is parsed as HTML with Jsoup, and
 * the text of its "gtline" elements is loaded as the page URL. Before the page loads, a JavaScript
 * bridge named "demo" is attached so the page can call pay(), which opens PayActivity when
 * RenZhenStatus.isIntent allows it. A separate initData fetches a GengTuanYouBean by the "bqlx"
 * extra and then messages the shared handler.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.RenZhenStatus;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.GengTuanYouBean;
import com.lq.lesgo.discoverlibrary.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 团游详情页
 */
public class TuanYouXiangQingActivity extends Activity {
    private EaseTitleBar easeTitleBar;
    private WebView webView;
    private Button button;
    private GengTuanYouBean gengTuanYouBean;
    private AsyncImageLoader imageLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuanyouxianqing_activity);
        //图片异步加载类
        MemoryCache mcache = new MemoryCache();
        imageLoader = new AsyncImageLoader(this, mcache);
        // initView wires the widgets and also starts the detail request, so it must run after
        // setContentView.
        initView();
    }

    int id_2 = 0;

    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.tuanyouxiangqing_easetitile);
        webView = (WebView) findViewById(R.id.tuanyouxiangqing_webview);
        WebSettings set = webView.getSettings();
        // JavaScript must be on for the "demo" bridge to be reachable from the page; DOM storage
        // is for pages that use web storage.
        set.setJavaScriptEnabled(true);
        set.setDomStorageEnabled(true);
        button = (Button) findViewById(R.id.tuanyouxianqing_ljyd);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.tuanyouxiangqing_easetitile);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("详细信息");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only shows a short toast and starts no other action.
                Toast.makeText(TuanYouXiangQingActivity.this, "积极研发中，敬请期待。。。。", Toast.LENGTH_SHORT).show();
            }
        });
        // The "num" extra is used as the full request address, not as a count, and is POSTed with
        // an empty parameter map.
        final String num = getIntent().getStringExtra("num");
        Map<String, String> map = new HashMap<>();
        SyncUrils su = new SyncUrils(num,map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @SuppressLint({"JavascriptInterface", "JavascriptInterface"})
            @Override
            public void sussce(Object obj) {
                // The response body is treated as HTML, not JSON.
                Document document = Jsoup.parse(obj.toString());
                // The bridge is added before loadUrl because WebView exposes an interface added
                // with addJavascriptInterface only to pages loaded after the call.
                webView.addJavascriptInterface(new Object(){
                    @JavascriptInterface
                    public void pay(){
                        if (RenZhenStatus.isIntent(TuanYouXiangQingActivity.this)){
                            Intent intent = new Intent(TuanYouXiangQingActivity.this,PayActivity.class);
                            startActivity(intent);
                        }
                    }
                },"demo");
                // Elements.text() joins the text of every element with class "gtline", separated
                // by spaces. That combined text is what gets loaded as the URL.
                webView.loadUrl(document.getElementsByClass("gtline").text());
            }

            @Override
            public void error(Object... obj) {

            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * initData POSTs the "bqlx" extra to the CMS endpoint and parses the reply into
     * gengTuanYouBean.
     */
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("bqlx", getIntent().getStringExtra("bqlx"));
        SyncUrils su = new SyncUrils("http://cms.example/cms/install_package/api/app_gtyxq.php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    // If a JSONException is thrown, gengTuanYouBean keeps whatever value it had
                    // before.
                    gengTuanYouBean = GsonParser.getInstance().parserJson(obj.toString(), GengTuanYouBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Because the send is in finally, the handler gets a message after every
                    // success callback, whether or not parsing worked.
                    handler.sendMessage(new Message());

                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
    }

}
