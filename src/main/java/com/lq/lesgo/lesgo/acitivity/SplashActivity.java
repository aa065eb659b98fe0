/*
 * Acts as the entry and login screen. When the IM client already has a current user, it forwards
 * straight to MainActivity. Otherwise it shows phone and password fields with login, register and
 * forgot-password actions. Login has two stages: the form is posted to VariableInter.LOGIN, and
 * only a JSON answer with status "1" leads to EMChatManager login with the same credentials.
 * Success there opens MainActivity and finishes this screen; a failure at either stage ends in a
 * toast and leaves the form in place.
 */
package com.lq.lesgo.lesgo.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.ui.VariableInter;
import com.lq.lesgo.lesgo.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：登录页面（已登录时直接进入主页面）
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private EditText phone_ET, pwd_ET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView leaves the fields null, but onClick cannot run then
        // because no click listeners were attached.
        if (EMChatManager.getInstance().getCurrentUser() != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        phone_ET = (EditText) findViewById(R.id.splash_phone);
        pwd_ET = (EditText) findViewById(R.id.splash_pwd);
        Button login = (Button) findViewById(R.id.splash_login);
        TextView register = (TextView) findViewById(R.id.splash_register);
        TextView forget = (TextView) findViewById(R.id.splash_forget);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.splash_register) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (v.getId() == R.id.splash_forget) {
            startActivity(new Intent(this, UpdataPwdActivity.class));
        } else {
            final String phone = phone_ET.getText().toString();
            final String pwd = pwd_ET.getText().toString();
            // Both values must pass RegisterActivity's checks before anything is sent; a failure
            // only shows a toast and returns.
            if (!RegisterActivity.checkPhoneNumber(phone) || !RegisterActivity.checkUsername(pwd)) {
                Toast.makeText(this, "请输入正确的账号或密码", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("pwd", pwd);
            // The form goes out as a POST with the keys "phone" and "pwd"; the answer comes back
            // through sussce or error below.
            SyncUrils su = new SyncUrils(VariableInter.LOGIN, map, "POST");
            su.execute();
            su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                @Override
                public void sussce(Object obj) {
                    try {
                        // A reply that parses but carries any other status, or none, counts as a
                        // wrong account or password; text that is not JSON ends with the generic
                        // failure toast.
                        if (!"1".equals(new JSONObject(obj.toString()).optString("status"))) {
                            Toast.makeText(SplashActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        Toast.makeText(SplashActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The phone and password are reused as the IM user name and password, so this
                    // stage succeeds only if the IM account accepts the same pair.
                    EMChatManager.getInstance().login(phone, pwd, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            // Activity calls go through runOnUiThread, so the IM callback may
                            // arrive on any thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onError(int code, final String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SplashActivity.this, "登录失败: " + message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }
                    });
                }

                @Override
                public void error(Object... obj) {
                    Toast.makeText(SplashActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
