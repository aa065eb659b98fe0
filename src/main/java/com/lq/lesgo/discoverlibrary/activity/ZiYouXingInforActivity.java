/*
 * Shows one travel-guide article. It reads the id and title extras from the list screen, puts the
 * title in the title bar, and POSTs the id to the CMS. It takes the URL of the first data entry in
 * the ZiYouXinInforBean reply and passes it through the handler to the WebView, which loads it
 * with JavaScript enabled.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.ZiYouXinInforBean;
import com.lq.lesgo.discoverlibrary.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 自由行详情
 */
public class ZiYouXingInforActivity extends Activity {
    EaseTitleBar easeTitleBar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zi_you_xing_infor);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.discover_ziyouxin_infor_easetitle);
        webView = (WebView) findViewById(R.id.discover_ziyouxing_listview_infor_mation);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        easeTitleBar.setTitle(getIntent().getStringExtra("title"));
        // JavaScript is turned on before any page is loaded, so the loaded article's scripts can
        // run.
        webView.getSettings().setJavaScriptEnabled(true);
        String id = getIntent().getStringExtra("id");
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        SyncUrils su = new SyncUrils("http://cms.example/cms/install_package/api/zyxxp.php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                ZiYouXinInforBean ziYouXinInforBean;
                try {
                    ziYouXinInforBean = GsonParser.getInstance().parserJson(obj.toString(), ZiYouXinInforBean.class);
                    // Only the first data entry is used, and any others are ignored.
                    String url = ziYouXinInforBean.getData().get(0).getUrl();
                    Message msg = new Message();
                    // The URL is passed in msg.obj, and handleMessage casts it back to String.
                    msg.obj = url;
                    handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
    }

    /**
     * The field is set during construction on the main thread, so it already exists when the
     * callback runs, and loadUrl runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String url = (String) msg.obj;
                webView.loadUrl(url);
        }
    };
}
