/*
 * Shows the logged-in user's invite code and lets them share it through the UMeng share panel.
 * initView posts the chat user id to the profile endpoint and writes invite_code into the TextView
 * when the response status is 1. The share button builds a web share whose description embeds
 * whatever that TextView shows at click time. onActivityResult forwards results to UMShareAPI so
 * the SDK receives outcomes from the platform screens it launches.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.mylibrary.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的邀请码
 */
public class MyIninviteCodeActivity extends BaseActivity {
    TextView code;
    EaseTitleBar easeTitleBar;
    Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invatecode);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.activity_my_invatecode_ease);
        code = (TextView) findViewById(R.id.activity_my_invatecode_tv);
        btn = (Button) findViewById(R.id.activity_my_invatecode_share);

        easeTitleBar.setTitle("我的邀请码");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Same request as the profile page; only invite_code from the first data record is used.
        Map<String, String> map = new HashMap<>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/app_grzl(2).php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object o) {
                try {
                    RenInformationBean renInformationBean = GsonParser.getInstance().parserJson(o.toString(), RenInformationBean.class);
                    // Any status other than 1 leaves the TextView with its layout text. A parse
                    // failure is only logged, and the empty error callback means network failures
                    // show nothing.
                    if (renInformationBean.getStatus() == 1)
                        code.setText("" + renInformationBean.getData().get(0).getInvite_code());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... o) {

            }
        });


        // Only reports the outcome: each callback shows a toast with the platform name, and
        // onError also logs the throwable's message when one is given.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                //分享成功的时候走这个回调
                Log.d("plat", "platform" + platform);

                Toast.makeText(MyIninviteCodeActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                //分享失败的时候走这个回调
                Toast.makeText(MyIninviteCodeActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(MyIninviteCodeActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        };

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh ShareAction per tap. The logo serves both as a standalone image and as
                // the web card thumbnail. The code is read from the TextView now, so tapping
                // before the response arrives shares the text shown at that moment. The panel
                // offers four platforms.
                ShareAction shareAction = new ShareAction(MyIninviteCodeActivity.this);
                shareAction.setCallback(umShareListener);
                UMImage thumb = new UMImage(MyIninviteCodeActivity.this, R.drawable.smalllogo);
                shareAction.withMedia(thumb);
                UMWeb web = new UMWeb("http://www.share.example", "LesGo邀请好友送积分，快来注册吧！", "我的邀请码: " + code.getText().toString(), thumb);
                shareAction.withMedia(web);
                shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
                shareAction.open();
            }
        });
    }


}
