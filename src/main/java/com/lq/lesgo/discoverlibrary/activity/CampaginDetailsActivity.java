/*
 * Shows an activity's detail page in a WebView and lets the user collect, share or sign up for
 * that activity. The launching Intent drives all of it: "id" keys the collection and price
 * requests, "details" is both the page URL and the shared link, and "status" decides whether
 * signing up is allowed. On creation, a price request fills moneyBean asynchronously. Later, the
 * page's JavaScript calls pay() through either of two bridge objects, which read payEnabled,
 * statusText and moneyBean to choose between the paid sign-up screen, the free sign-up screen or a
 * toast. The title bar's right button opens a popup whose collect and share actions send further
 * requests.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.BaseBean;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.IsCollectionBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.weight.ComapaginPopWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CampaginDetailsActivity extends BaseActivity{
    private WebView webView;//活动详情页
    private EaseTitleBar easeTitleBar;
    /**
     * Holds the parsed response of the payActivityPrice request. It stays null until that request
     * succeeds and parses, and both JavaScript pay() handlers read its data field.
     */
    public MoneyBean moneyBean;
    /**
     * Set to true in initView only for status 2 or 4. While it is false, pay() shows statusText
     * instead of opening a sign-up screen.
     */
    boolean payEnabled = false;
    /**
     * Toast text that pay() shows when signing up is not allowed. initView replaces it for every
     * status other than 2 and 4: status 3 gives the registration-ended text, and any other value
     * gives the activity-ended text.
     */
    String statusText = "活动未开始";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campagin_details);
        initView();

    }

    /**
     * Wires the title bar and its popup actions, configures the WebView, starts the price request,
     * registers the two JavaScript bridges and then loads the page.
     */
    @SuppressLint("JavascriptInterface")
    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.campagin_details_ease);
        easeTitleBar.setRightImageResource(R.drawable.dating_more);
        // Each tap builds a new popup anchored on the title bar's right image and attaches fresh
        // collect and share listeners to it.
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComapaginPopWindow comapaginPopWindow=new ComapaginPopWindow(CampaginDetailsActivity.this);
                comapaginPopWindow.showPopupWindow(easeTitleBar.getRightImage());
                comapaginPopWindow.setShoucangClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Collecting takes two requests. This one asks whether the current chat
                        // login already has this id collected with type "2", and only a status of
                        // "0" leads on to the add request.
                        Map<String,String> map=new HashMap<String, String>();
                        map.put("phone", EMChatManager.getInstance().getCurrentUser());
                        map.put("id",getIntent().getStringExtra("id"));
                        map.put("type","2");
                        SyncUrils su=new SyncUrils("http://www.event-service.example/api21/index.php/Api/Collection/collection",map,"POST");
                        su.execute();
                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                            @Override
                            public void sussce(Object obj) {
                                try {
                                    final IsCollectionBean is= GsonParser.getInstance().parserJson(obj.toString(),IsCollectionBean.class);
                                    // Status "0" means the item is not yet collected, so the add
                                    // request follows. Any other status shows the
                                    // already-collected toast.
                                    if (is.getStatus().equals("0")){
                                        Map<String,String> map1=new HashMap<String, String>();
                                        map1.put("phone", EMChatManager.getInstance().getCurrentUser());
                                        // The add endpoint takes the item under "act_id", while
                                        // the check endpoint above takes it under "id".
                                        map1.put("act_id",getIntent().getStringExtra("id"));
                                        map1.put("type","2");
                                        SyncUrils su=new SyncUrils("http://www.event-service.example/api21/index.php/Api/Collection/addCollection",map1,"POST");
                                        su.execute();
                                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                            @Override
                                            public void sussce(Object obj) {
                                                try {
                                                    IsCollectionBean is= GsonParser.getInstance().parserJson(obj.toString(),IsCollectionBean.class);
                                                    // Only status "1" counts as a successful add; any
                                                    // other status shows the failure toast.
                                                    if (is.getStatus().equals("1")){
                                                        Toast.makeText(CampaginDetailsActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                                                    }else {
                                                        Toast.makeText(CampaginDetailsActivity.this,"收藏失败",Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void error(Object... obj) {

                                            }
                                        });
                                    }else{
                                        Toast.makeText(CampaginDetailsActivity.this,"已收藏",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // A response that fails to parse is only logged, so the user
                                    // sees no toast at all.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void error(Object... obj) {

                            }
                        });

                    }
                });
                comapaginPopWindow.setShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share callbacks only report the outcome as a toast that names the
                    // platform; onStart does nothing.
                    UMShareListener umShareListener = new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            Log.d("plat", "platform" + platform);
                            Toast.makeText(CampaginDetailsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            Toast.makeText(CampaginDetailsActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                            if (t != null) {
                                Log.d("throw", "throw:" + t.getMessage());
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            Toast.makeText(CampaginDetailsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                        }
                    };
                    ShareAction shareAction = new ShareAction(CampaginDetailsActivity.this);
                    shareAction.setCallback(umShareListener);
                    // The small logo is attached as standalone media and also used as the web
                    // link's thumbnail. The link points at the same "details" URL the WebView
                    // loads.
                    UMImage image=new UMImage(CampaginDetailsActivity.this,R.drawable.smalllogo);
                    shareAction.withMedia(image);
                    UMWeb umWeb = new UMWeb(getIntent().getStringExtra("details"), "LesGo活动", "LesGo精彩活动，更多精彩活动等你来体验", image);
                    shareAction.withMedia(umWeb);
                    // The share panel offers exactly these four platforms.
                    shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
                    shareAction.open();
                    }
                });
            }

        });
        webView = (WebView) findViewById(R.id.campagin_details_web);
        WebSettings webSettings = webView.getSettings();
        // JavaScript has to be on for the page's script to call the bridge objects registered
        // below.
        webSettings.setJavaScriptEnabled(true);  //支持js
        webSettings.setDomStorageEnabled(true);
        // Status defaults to 1 when the extra is absent, and 1 falls into the final else branch.
        // For example, status 4 sets payEnabled to true, while status 3 leaves it false and sets
        // statusText to the registration-ended message.
        final int status = getIntent().getIntExtra("status",1);
        if (status==2){
            payEnabled = true;
        }else if (status==3){
            statusText = "活动报名结束";
        }else if(status==4){
            payEnabled = true;
        }else{
            statusText = "活动已结束";
        }
        Map<String,String> map=new HashMap<String, String>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        map.put("act_id",getIntent().getStringExtra("id"));
        // Fetches the sign-up price for this activity and user. moneyBean is only assigned on a
        // successful parse; an error callback or a parse failure leaves it as it was.
        SyncUrils su=new SyncUrils("http://www.event-service.example/api21/index.php/Api/Activity/payActivityPrice",map,"POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    moneyBean = GsonParser.getInstance().parserJson(obj.toString(),MoneyBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
        // Bridge that page script reaches as window.demo. Its pay() is identical to the one
        // registered under "more", so the page can call either name.
        Object js = new Object() {
            @JavascriptInterface
            public void pay(){
                if (payEnabled){
                    // Any non-null price other than "0.00", "0" or "" means a paid sign-up. For
                    // example, "50.00" opens CampaginPayActivity carrying that price, while "0.00"
                    // opens the free InputCampaginHuoDongActivity.
                    if (moneyBean.getData()!=null&&!moneyBean.getData().equals("0.00")&&!moneyBean.getData().equals("0")&&!moneyBean.getData().equals("")){
                        Intent intent = new Intent(CampaginDetailsActivity.this,CampaginPayActivity.class);
                        intent.putExtra("id",getIntent().getStringExtra("id"));
                        intent.putExtra("img",getIntent().getStringExtra("img"));
                        intent.putExtra("details",getIntent().getStringExtra("type"));
                        intent.putExtra("price",moneyBean.getData());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(CampaginDetailsActivity.this,InputCampaginHuoDongActivity.class);
                        intent.putExtra("id",getIntent().getStringExtra("id"));
                        // The free screen receives "type" as an int parsed from the string extra
                        // of the same name. A non-numeric value makes Integer.parseInt throw
                        // NumberFormatException.
                        intent.putExtra("type",Integer.parseInt(getIntent().getStringExtra("type")));
                        startActivity(intent);
                    }

                }else {
                    Toast.makeText(CampaginDetailsActivity.this, statusText, Toast.LENGTH_SHORT).show();
                }
            }
        };

        webView.addJavascriptInterface(js, "demo");
        // Second bridge with the same pay() logic, exposed to the page under the name "more".
        Object js1 = new Object() {
            @JavascriptInterface
            public void pay() {
                if (payEnabled){
                    if (moneyBean.getData()!=null&&!moneyBean.getData().equals("0.00")&&!moneyBean.getData().equals("0")&&!moneyBean.getData().equals("")){
                        Intent intent = new Intent(CampaginDetailsActivity.this,CampaginPayActivity.class);
                        intent.putExtra("id",getIntent().getStringExtra("id"));
                        intent.putExtra("img",getIntent().getStringExtra("img"));
                        intent.putExtra("details",getIntent().getStringExtra("type"));
                        intent.putExtra("price",moneyBean.getData());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(CampaginDetailsActivity.this,InputCampaginHuoDongActivity.class);
                        intent.putExtra("id",getIntent().getStringExtra("id"));
                        intent.putExtra("type",Integer.parseInt(getIntent().getStringExtra("type")));
                        startActivity(intent);
                    }

                }else {
                    Toast.makeText(CampaginDetailsActivity.this, statusText, Toast.LENGTH_SHORT).show();
                }
            }
        };

        webView.addJavascriptInterface(js1, "more");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("活动详情");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The page is loaded last, after both bridges have been added, so script on this page can
        // reach them.
        webView.loadUrl(getIntent().getStringExtra("details"));
    }
    /**
     * Response shape for the price request. getData() returns the price as a string, and status
     * and info are declared in this class with their own accessors.
     */
    public class MoneyBean extends BaseBean{
        private String data;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        private String info;
        private String status;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
