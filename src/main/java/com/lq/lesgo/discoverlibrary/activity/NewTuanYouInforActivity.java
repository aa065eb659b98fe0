/*
 * Shows one group tour's details page in a WebView loaded from the launching intent's "url" extra,
 * and lets both the page and a title-bar pop-up act on that tour. The page's script calls pay()
 * through the bridge named "demo", which checks the intent's enrolled flag and head counts before
 * opening PayActivity with the tour id. The pop-up offers three actions: share the same URL, run a
 * two-step favourite request to the server (check first, then add), and open GentuanSignUpActivity
 * with the intent's "list" extra. Every one of these reads its inputs from the intent that started
 * the activity, so the caller must supply those extras.
 */
package com.lq.lesgo.discoverlibrary.activity;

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
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.RenZhenStatus;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.GenTuanPopWindow;
import com.lq.lesgo.discoverlibrary.Bean.SignUPBean;
import com.lq.lesgo.discoverlibrary.Bean.SouCanBean;
import com.lq.lesgo.discoverlibrary.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 新开团游的详细信息
 * 以及报名和收藏逻辑
 */

public class NewTuanYouInforActivity extends BaseActivity {
    WebView webView;//展示
    EaseTitleBar easeTitleBar;
    ArrayList<SignUPBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newtuanyouinfor_activity);
        initView();
    }

    /**
     * Must run after setContentView, because each findViewById here looks up a view in that
     * layout. The bridge is registered before loadUrl because an injected object only appears to
     * the page's script on the next page load.
     */
    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.new_tuanyou_infor_ease);//标题导航
        webView = (WebView) findViewById(R.id.new_tuanyou_infor_web);//展示
        WebSettings settings = webView.getSettings();
        // Script must be on for the page to call the demo bridge at all, and DOM storage lets the
        // page use localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new Object() {

            // Runs when the page calls demo.pay(). The WebView invokes bridge methods on its own
            // background thread, not on the UI thread.
            @JavascriptInterface
            public void pay() {

                // Nothing happens unless RenZhenStatus.isIntent returns true for this activity.
                if (RenZhenStatus.isIntent(NewTuanYouInforActivity.this)) {
                    // Only the exact string "false" in the "boolean" extra counts as not yet
                    // enrolled, and any other value shows the already-enrolled message. The extra
                    // must be present, since equals is called on it.
                    if (getIntent().getStringExtra("boolean").equals("false")) {
                        // allnum is the capacity and nownum the current count, both parsed as
                        // decimal integers. For example, allnum "20" with nownum "20" gives j >= i
                        // and the full message, while nownum "19" opens PayActivity.
                        int i = Integer.parseInt(getIntent().getStringExtra("allnum"));
                        int j = Integer.parseInt(getIntent().getStringExtra("nownum"));
                        if (j >= i) {
                            Toast.makeText(NewTuanYouInforActivity.this, "本次团游人数已满", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(NewTuanYouInforActivity.this, PayActivity.class);
                            // PayActivity receives only the tour id, and the counts are not
                            // forwarded.
                            intent.putExtra("id", getIntent().getStringExtra("id"));
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(NewTuanYouInforActivity.this, "您已经报名本次团游", Toast.LENGTH_SHORT).show();
                    }
                }


            }


        }, "demo");
        // The same URL is later used as the share link, so a shared link opens exactly this page.
        webView.loadUrl(getIntent().getStringExtra("url"));
        easeTitleBar.setTitle("详细信息");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        easeTitleBar.setRightImageResource(R.drawable.dating_more);
        // Each tap builds a new GenTuanPopWindow, wires its three actions, and only then shows it
        // anchored to the right icon.
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GenTuanPopWindow tuanPopWindow = new GenTuanPopWindow(NewTuanYouInforActivity.this);
                tuanPopWindow.setShareOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//分享的事件
                        // Umeng reports the share outcome through these callbacks. Each outcome
                        // shows a toast naming the platform, and an error also logs the
                        // throwable's message when one is given.
                        UMShareListener umShareListener = new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                //分享开始的回调
                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                Log.d("plat", "platform" + platform);

                                //成功的回调
                                Toast.makeText(NewTuanYouInforActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                Toast.makeText(NewTuanYouInforActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                                if (t != null) {
                                    Log.d("throw", "throw:" + t.getMessage());
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                Toast.makeText(NewTuanYouInforActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                            }
                        };


                        ShareAction shareAction = new ShareAction(NewTuanYouInforActivity.this);
                        shareAction.setCallback(umShareListener);
                        // The same logo is attached on its own and also as the thumbnail of the
                        // web card. The card links to the page URL with a fixed title and
                        // description.
                        UMImage image = new UMImage(NewTuanYouInforActivity.this, R.drawable.smalllogo);
                        shareAction.withMedia(image);
                        UMWeb web = new UMWeb(getIntent().getStringExtra("url"), "LesGo组团游", "LesGo组团游，更多精彩内容等你来体验", image);
                        shareAction.withMedia(web);
                        // The share panel offers only the SINA, QQ, WEIXIN and WEIXIN_CIRCLE
                        // targets.
                        shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
                        //展示
                        shareAction.open();

                    }
                });
                tuanPopWindow.setSoucanOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//收藏
                        //跟具id先来判断这个Bean有没有收藏
                        Map<String, String> map = new HashMap<String, String>();
                        // map1 is created here so that the nested callback can fill it for the
                        // second request.
                        Map<String, String> map1 = new HashMap<String, String>();
                        //这个用户是不是已经收藏
                        map.put("phone", EMChatManager.getInstance().getCurrentUser());
                        map.put("id", NewTuanYouInforActivity.this.getIntent().getStringExtra("id"));
                        // The first request checks whether the current chat user, sent as phone,
                        // has already collected this tour id.
                        SyncUrils su = new SyncUrils("http://www.tourapp.example/api21/index.php/Api/GroupTour/collectionGroupTour", map, "POST");
                        su.execute();
                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                            @Override
                            public void sussce(Object obj) {

                                try {
                                    SouCanBean souCanBean = GsonParser.getInstance().parserJson(obj.toString(), SouCanBean.class);
                                    // Status "1" means the tour is already collected and stops
                                    // here. Any other status sends the add request, so an add
                                    // happens only when the check did not return "1".
                                    if (souCanBean.getStatus().equals("1")) {
                                        Toast.makeText(NewTuanYouInforActivity.this, "您已经收藏本次团游，可以到我的收藏中查看", Toast.LENGTH_SHORT).show();
                                    } else {
                                        map1.put("phone", EMChatManager.getInstance().getCurrentUser());
                                        // The add endpoint takes the tour id under act_id, not
                                        // under id as the check does.
                                        map1.put("act_id", NewTuanYouInforActivity.this.getIntent().getStringExtra("id"));
                                        SyncUrils su1 = new SyncUrils("http://www.tourapp.example/api21/index.php/Api/GroupTour/addCollectionGroupTour", map1, "POST");
                                        su1.execute();
                                        su1.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                            @Override
                                            public void sussce(Object obj) {
                                                try {
                                                    SouCanBean soucan = GsonParser.getInstance().parserJson(obj.toString(), SouCanBean.class);
                                                    // Here status "1" means the add succeeded, and any
                                                    // other value shows the retry message.
                                                    if (soucan.getStatus().equals("1")) {
                                                        Toast.makeText(NewTuanYouInforActivity.this, "加入收藏成功，可以到我的收藏中查看", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(NewTuanYouInforActivity.this, "加入收藏失败，稍后重新尝试", Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (JSONException e) {
                                                    // A response that fails to parse is only printed,
                                                    // and the user sees no toast.
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void error(Object... obj) {

                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Errors from either request are ignored, so a failed check never
                            // reaches the add step and shows nothing.
                            @Override
                            public void error(Object... obj) {
                            }
                        });


                    }
                });
                tuanPopWindow.setSignOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//报名
                        ArrayList<String> listdata = new ArrayList<>();

                        // This replaces the empty list created above. Whatever the launching
                        // intent put under "list" is passed on unchanged, or null if that extra is
                        // absent.
                        listdata = NewTuanYouInforActivity.this.getIntent().getStringArrayListExtra("list");
                        Intent intent = new Intent(NewTuanYouInforActivity.this, GentuanSignUpActivity.class);
                        intent.putExtra("list", listdata);
                        NewTuanYouInforActivity.this.startActivity(intent);
                    }
                });
                // Shown only after all three listeners are set, so every action is live as soon as
                // the pop-up opens.
                tuanPopWindow.showPopupWindow(easeTitleBar.getRightImage());
            }
        });
    }
}
