/*
 * Checks with the server whether the current chat user is already verified, using the user's phone
 * as the key. A status of "1" forwards straight to MyRenZhengActivity and closes this screen. Any
 * other status sets up the title bar and loads an introduction page in a WebView. That page can
 * call back into the app through a JavaScript bridge named "demo", whose pay() opens the same
 * MyRenZhengActivity.
 */
package com.easemob.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.CardBean;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AboutRenZhenActivity extends Activity{

   EaseTitleBar easeTitleBar;
   WebView webView;
    TextView textView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acbout_renzhen_activity);
        Map<String  , String> map =new HashMap<>();
        // The server looks the user up by the "phone" value, which is the chat SDK's current user
        // name.
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        SyncUrils su =new SyncUrils("http://www.chatapp.example/api21/index.php/Api/User/getCardStatus" , map ,"POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object o) {
                try {
                    CardBean cardBean = GsonParser.getInstance().parserJson(o.toString() ,CardBean.class);
                    // Only the exact string "1" counts as verified; any other status shows the
                    // introduction page instead.
                    if(cardBean.getStatus().equals("1")) {
                        Intent intent =new Intent(AboutRenZhenActivity.this ,MyRenZhengActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        // Views are looked up only on this branch, so easeTitleBar and webView
                        // stay null when the user is forwarded.
                        easeTitleBar =(EaseTitleBar)findViewById(R.id.about_renzhen_ease);
                        webView =(WebView)findViewById(R.id.renzheng_web);
                        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
                        easeTitleBar.setTitle("了解认证");
                        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        WebSettings set =webView.getSettings();
                        // JavaScript must be on, or the page cannot reach the "demo" bridge
                        // registered below.
                        set.setJavaScriptEnabled(true);
                        set.setDomStorageEnabled(true);
                        // Script in the page sees this object as window.demo; only methods
                        // annotated with @JavascriptInterface, here just pay(), are callable from
                        // it.
                        webView.addJavascriptInterface(new Object(){
                            @JavascriptInterface
                            public void pay(){
                                Intent intent =new Intent(AboutRenZhenActivity.this ,MyRenZhengActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        },"demo");
                        webView.loadUrl("http://www.chatapp.example/com/renzheng/renzheng.html");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, which also leaves the bare layout.
            @Override
            public void error(Object... objects) {

            }
        });


    }
}
