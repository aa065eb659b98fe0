/*
 * Resets a forgotten password by phone in three steps: ask the server whether the number is
 * registered, request an SMS code while the code button runs a 60-second countdown, then submit
 * the new password once the typed code matches the one the server returned. initView finds the
 * views and attaches the click listener, and initData adds focus listeners that show hints when
 * the phone or password fields lose focus holding invalid text. The codeBean field links the
 * steps: only the SMS response sets it, and submission is refused while it is null or its code
 * differs from the typed one. The countdown shares time, task and timer between the click handler
 * and the timer thread.
 */
package com.lq.lesgo.lesgo.acitivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.lesgo.Bean.CodeBean;
import com.lq.lesgo.lesgo.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 忘记密码
 */
public class UpdataPwdActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private EditText editPhone, editPwd, editPwd2, editYzm;

    private Button btnGetYzm, btnSubmit;
    private TextView tv_mimanull, tv_zhanghaonull;

    /**
     * Seconds left in the resend countdown; set back to 60 on each code request and decremented
     * once per timer tick on the UI thread.
     */
    private int time = 60;
    private TimerTask task;
    /**
     * One Timer lives as long as the activity; each code request schedules a new task on it rather
     * than creating another Timer.
     */
    private Timer timer = new Timer();
    /**
     * Parsed response of the SMS request holding the expected code; it stays null until that
     * response parses, which keeps submission blocked.
     */
    private CodeBean codeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_pwd);
        initView();
        // Must run after initView, because it attaches listeners to fields that initView looks up.
        initData();
    }

    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.updata_pwd_easetitle);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("忘记密码");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //输入框文本为空时的提示
        tv_mimanull = (TextView) findViewById(R.id.main_update_mimanull);
        tv_zhanghaonull = (TextView) findViewById(R.id.main_update_zhanhaoNull);
        tv_zhanghaonull = (TextView) findViewById(R.id.main_update_zhanhaoNull);
        //按钮
        btnGetYzm = (Button) findViewById(R.id.main_update_huoQu);
        btnSubmit = (Button) findViewById(R.id.main_update_zcbtn);

        //各输入框
        editPhone = (EditText) findViewById(R.id.main_update_zhanhao);
        editPwd = (EditText) findViewById(R.id.main_update_mima);
        editPwd2 = (EditText) findViewById(R.id.main_update_mima2);
        editYzm = (EditText) findViewById(R.id.main_update_yanZhenMa);

        //监听器
        MyOnClickListener l = new MyOnClickListener();
        btnSubmit.setOnClickListener(l);
        btnGetYzm.setOnClickListener(l);

    }

    public void initData() {
        //输入框焦点变换监听器
        MyFousChangeListener l = new MyFousChangeListener();
        editPhone.setOnFocusChangeListener(l);
        editPwd.setOnFocusChangeListener(l);
        editPwd2.setOnFocusChangeListener(l);
    }

    /**
     * 按键点击监听器
     */
    public class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only these two buttons share this listener, so any click that is not the get-code
            // button is handled as submit.
            if (v.getId() == R.id.main_update_huoQu) {
                final String zhanHao = editPhone.getText().toString();
                boolean isFlag = checkPhoneNumber(zhanHao);
                if (!zhanHao.equals("") && zhanHao != null && isFlag) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("phone", zhanHao);
                    // The first request checks registration: a status of 0 means the number is
                    // unknown, and any other status continues to the countdown and the SMS
                    // request.
                    SyncUrils su = new SyncUrils("http://app.example/cms/install_package/api/app_grzl(2).php", map, "POST");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object obj) {
                            RenInformationBean renInformationBean = null;
                            try {
                                renInformationBean = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                                if (renInformationBean.getStatus() == 0) {
                                    Toast.makeText(UpdataPwdActivity.this, "您还没有注册，请先去注册哦", Toast.LENGTH_SHORT).show();

                                } else {
                                    time = 60;
                                    // Disabled at once so repeated taps cannot start overlapping
                                    // countdowns before the first tick runs.
                                    btnGetYzm.setEnabled(false);
                                    //倒计时器
                                    task = new TimerTask() {
                                        @Override
                                        public void run() {
                                            //run在子线程运行不能操作UI组件，如果需要操作UI组件要借助runOnUiThread()
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Starting from 60 with a 1000 ms period, the button
                                                    // shows 60s down to 1s over 60 ticks; on the next
                                                    // tick time is 0, so the button is re-enabled and
                                                    // the task is cancelled.
                                                    if (time <= 0) {
                                                        btnGetYzm.setEnabled(true);
                                                        btnGetYzm.setText("获取验证码");
                                                        // Cancelling only this task stops the ticks; the
                                                        // shared Timer stays usable for the next request.
                                                        task.cancel();

                                                    } else {
                                                        btnGetYzm.setEnabled(false);
                                                        btnGetYzm.setText(time + "s");
                                                        btnGetYzm.setTextColor(Color.rgb(125, 125, 125));
                                                    }
                                                    time--;
                                                }

                                            });

                                        }
                                    };
                                    // 开始计时并timer定时器，每1000毫秒执行一次，延时是0毫秒
                                    timer.schedule(task, 0, 1000);
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("phone", zhanHao);
                                    // The second request asks the server to send the SMS; its
                                    // response carries the code that is stored in codeBean for the
                                    // submit check.
                                    SyncUrils syncUrils = new SyncUrils("http://app.example/cms/install_package/rest/sendsms.php", map, "GET");
                                    syncUrils.execute();
                                    syncUrils.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                        @Override
                                        public void sussce(Object obj) {
                                            try {
                                                codeBean = GsonParser.getInstance().parserJson(obj.toString(), CodeBean.class);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // The toast sits in finally, so it appears even when
                                                // parsing fails and codeBean keeps its earlier
                                                // value.
                                                Toast.makeText(UpdataPwdActivity.this, "验证码已经发送", Toast.LENGTH_SHORT).show();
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

                        @Override
                        public void error(Object... obj) {

                        }
                    });

                } else {
                    Toast.makeText(UpdataPwdActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();

                }
            } else {
                /**
                 * 提交
                 */
                final String yzm = editYzm.getText().toString();
                String mima = editPwd.getText().toString();
                String mima2 = editPwd2.getText().toString();
                final String phone = editPhone.getText().toString();
                if (!yzm.equals("") && yzm != null) {
                    if (!phone.equals("") && phone != null) {
                        if (mima.equals("") || mima == null || mima2.equals("") || mima2 == null) {
                            Toast.makeText(UpdataPwdActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                        } else {
                            if (mima.equals(mima2)) {
                                //验证码判断
                                if (codeBean != null && yzm.equals("" + codeBean.getCode())) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("phone", phone);
                                    map.put("pwd", mima);
                                    // Sends the phone and new password; any success callback
                                    // counts as a completed reset, and the response body is not
                                    // examined.
                                    SyncUrils su2 = new SyncUrils("http://app.example/cms/install_package/rest/update_user.php", map, "POST");
                                    su2.execute();
                                    su2.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                        @Override
                                        public void sussce(Object obj) {
                                            Toast.makeText(UpdataPwdActivity.this, "密码重置成功", Toast.LENGTH_SHORT).show();
                                            finish();

                                        }

                                        @Override
                                        public void error(Object... obj) {

                                        }
                                    });


                                } else {
                                    Toast.makeText(UpdataPwdActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                                }


                            } else {
                                Toast.makeText(UpdataPwdActivity.this, "2次输入不相同请重新输入", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        Toast.makeText(UpdataPwdActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(UpdataPwdActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }

            }

        }

    }

    /**
     * 输入框焦点监听器
     */
    public class MyFousChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            /**
             *  获取焦点时被调用。当失去焦点时，value 为 false
             */
            if (v.getId() == R.id.main_update_zhanhao) {
                // Acts only when the phone field loses focus: the hint view is shown for empty or
                // badly formed input and hidden otherwise.
                if (!hasFocus) {
                    //判断手机号是否输入正确
                    String zhanHao = editPhone.getText().toString();
                    boolean isFlag = checkPhoneNumber(zhanHao);
                    if (zhanHao.equals("") || zhanHao == null || !isFlag) {
                        tv_zhanghaonull.setVisibility(View.VISIBLE);
                    } else {
                        tv_zhanghaonull.setVisibility(View.GONE);
                    }
                }
            } else if (v.getId() == R.id.main_update_mima) {
                if (!hasFocus) {
                    String mima = editPwd.getText().toString();
                    // The first password field is checked with checkUsername, which holds the
                    // password format rule.
                    boolean isFlag = checkUsername(mima);
                    if (mima.equals("") || mima == null || !isFlag) {
                        tv_mimanull.setVisibility(View.VISIBLE);
                    } else {
                        tv_mimanull.setVisibility(View.GONE);
                    }
                }
            } else {
                // Only three fields carry this listener, so anything else is the confirm field; it
                // reports a bad value with a toast instead of a hint view.
                if (!hasFocus) {
                    String mima = editPwd2.getText().toString();
                    boolean isFlag = checkUsername(mima);
                    if (mima.equals("") || mima == null || !isFlag) {
                        Toast.makeText(UpdataPwdActivity.this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    // 匹配手机号码,验证手机号
    public static boolean checkPhoneNumber(String phoneNumber) {
        // matches() must cover the whole input: exactly 11 digits starting with 1, e.g.
        // "13800000000" passes while "1380000000" (10 digits) and "23800000000" fail.
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    // 验证密码
    public static boolean checkUsername(String username) {
        // Validates passwords despite the method name: 6 to 12 ASCII letters or digits only, e.g.
        // "abc123" passes, "abc12" is too short and "abc_123" has a disallowed character.
        String regex = "([a-zA-Z0-9]{6,12})";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(username);
        return m.matches();
    }

}
