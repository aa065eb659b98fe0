/*
 * Runs a phone-number sign-up screen in four steps: it checks the input fields, asks a backend
 * whether the phone is already registered, requests an SMS code, and then creates an account.
 * Field checks run when a field loses focus and again when a button is clicked. The verification
 * code returned by the SMS request is kept in codeBean and compared on the client when the
 * register button is clicked. Registration first creates the account on the EaseMob chat server on
 * a worker thread, then posts phone, password and an optional invite code to the backend. Results
 * are sent through a main-thread Handler as toasts.
 */
package com.lq.lesgo.lesgo.acitivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.exceptions.EaseMobException;
import com.lq.lesgo.lesgo.Bean.CodeBean;
import com.lq.lesgo.lesgo.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class RegisterActivity extends BaseActivity {

    private EaseTitleBar easeTitleBar;

    private EditText zhanHao_ET, miMa_ET, yanZhenMa_ET;
    private Button huoQu_btn, zhuCe_btn;
    private TextView zhanHaoNull, miMaNull;



    /**
     * Countdown seconds for the code button, shared by the click handler (which resets it to 60)
     * and the timer task (which decrements it once per second on the UI thread).
     */
    private int time = 60;
    private Timer timer = new Timer();
    /**
     * Filled by the SMS response and read by the register click, so a code can only match after a
     * send request has returned.
     */
    private CodeBean codeBean;
    private TimerTask task;

    /**
     * Upper bound for seq in next(); once seq exceeds it, seq wraps to 0, which keeps the counter
     * within the five digits that next() formats.
     */
    private static final int ROTATION = 99999;
    private static java.util.Date date = new Date();
    private static StringBuilder buf = new StringBuilder();
    private static int seq = 0;
    private TextView tongyi;



    private EditText code_ET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // The views must be bound before onListener() attaches listeners to them, or the listener
        // setup would dereference null fields.
        initView();
        onListener();
    }

    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.register_ease);

        zhanHao_ET = (EditText) findViewById(R.id.main_register_zhanhao);
        miMa_ET = (EditText) findViewById(R.id.main_register_mima);
        yanZhenMa_ET = (EditText) findViewById(R.id.main_register_yanZhenMa);
        huoQu_btn = (Button) findViewById(R.id.main_register_huoQu);
        code_ET = (EditText) findViewById(R.id.main_register_code_ed);
        zhuCe_btn = (Button) findViewById(R.id.main_register_zcbtn);
        zhanHaoNull = (TextView) findViewById(R.id.main_register_zhanhaoNull);
        miMaNull = (TextView) findViewById(R.id.main_register_mimaNull);
        tongyi = (TextView) findViewById(R.id.register_tongyi_xieyi);


        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("注册");
        // The listener is on the whole title bar, not just its left image, so a tap anywhere on
        // the bar closes the screen.
        easeTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });


        tongyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, UserXieYiActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * One focus listener is shared by the account and password fields, and one click listener by
     * both buttons; each listener branches on the view id.
     */
    public void onListener() {

        MyOnFoushLiseterner l = new MyOnFoushLiseterner();
        zhanHao_ET.setOnFocusChangeListener(l);
        miMa_ET.setOnFocusChangeListener(l);


        MyOnClickListener myOnClickListener = new MyOnClickListener();
        huoQu_btn.setOnClickListener(myOnClickListener);
        zhuCe_btn.setOnClickListener(myOnClickListener);


    }

    private static final int REGISTER_SUCCESS = 25;
    /**
     * Built while the activity is constructed on the main thread, so the default constructor binds
     * it to the main looper, and the worker thread's messages become toasts there. msg.what
     * carries either REGISTER_SUCCESS or an EaseMob error code.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            int errorCode = msg.what;
            if (errorCode == REGISTER_SUCCESS) {
                Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                finish();
            } else if (errorCode == -1001) {
                Toast.makeText(getApplicationContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
            } else if (errorCode == -1015) {
                Toast.makeText(getApplicationContext(), "用户已存在！", Toast.LENGTH_SHORT).show();
            } else if (errorCode == -1021) {
                Toast.makeText(getApplicationContext(), "注册失败，无权限！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "注册失败: 其他原因", Toast.LENGTH_SHORT).show();
            }
        }

    };

    public class MyOnFoushLiseterner implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Every view except the account field takes the password branch; this works because
            // the listener is only attached to those two fields.
            if (v.getId() == R.id.main_register_zhanhao) {
                // Validation runs only on focus loss, so the hint stays as it is while the user is
                // still typing.
                if (!hasFocus) {
                    String zhanHao = zhanHao_ET.getText().toString();
                    boolean isFlag = checkPhoneNumber(zhanHao);
                    if (zhanHao.equals("") || zhanHao == null || isFlag == false) {
                        zhanHaoNull.setVisibility(View.VISIBLE);
                    } else {
                        zhanHaoNull.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!hasFocus) {
                    String mima = miMa_ET.getText().toString();
                    boolean isFlag = checkUsername(mima);
                    if (mima.equals("") || mima == null || isFlag == false) {
                        miMaNull.setVisibility(View.VISIBLE);
                    } else {
                        miMaNull.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    public class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The code button first asks the backend whether this phone already exists; the
            // countdown and SMS request start only when the reported status is not 1.
            if (v.getId() == R.id.main_register_huoQu) {
                final String zhanHao = zhanHao_ET.getText().toString();
                boolean isFlag = checkPhoneNumber(zhanHao);
                if (zhanHao.equals("") || zhanHao == null || isFlag == false) {
                    Toast.makeText(RegisterActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", zhanHao);
                    SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/app_grzl(2).php",map,"POST");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object obj) {
                            try {
                                RenInformationBean renInformationBean = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                                // For example, a status of 1 stops here with an "already
                                // registered" toast, and no code is sent.
                                if (renInformationBean.getStatus() == 1) {
                                    Toast.makeText(RegisterActivity.this, "您已经注册,可以直接登录", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Resetting to 60 lets a new countdown start even when an
                                    // earlier one ended with time below zero. The button is
                                    // disabled so repeated taps cannot start overlapping timers.
                                    time = 60;
                                    huoQu_btn.setEnabled(false);
                                    task = new TimerTask() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Trace from time=60: the first tick shows "60s" and
                                                    // the sixtieth shows "1s". The sixty-first tick sees
                                                    // 0, restores the label and cancels the task, which
                                                    // is about sixty seconds in all.
                                                    if (time <= 0) {
                                                        huoQu_btn.setEnabled(true);
                                                        huoQu_btn.setText("获取验证码");
                                                        task.cancel();
                                                    } else {
                                                        huoQu_btn.setText(time + "s");
                                                        huoQu_btn.setTextColor(Color.rgb(125, 125, 125));
                                                    }
                                                    time--;
                                                }
                                            });

                                        }
                                    };
                                    // A delay of 0 makes the first tick run at once, so the label
                                    // switches to "60s" without waiting a second.
                                    timer.schedule(task, 0, 1000);
                                    Map<String, String> map = new HashMap<>();
                                    map.put("phone", zhanHao);
                                    SyncUrils syncUrils = new SyncUrils("http://api.example/cms/install_package/rest/sendsms.php", map, "GET");
                                    syncUrils.execute();

                                    syncUrils.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                        @Override
                                        public void sussce(Object obj) {
                                            try {
                                                // The code the server sent is kept for the local
                                                // comparison in the register branch.
                                                codeBean = GsonParser.getInstance().parserJson(obj.toString(), CodeBean.class);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } finally {
                                                Log.i("cxl", "sussce");
                                                Toast.makeText(RegisterActivity.this, "验证码已经发送", Toast.LENGTH_SHORT).show();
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
                }


            } else if (v.getId() == R.id.main_register_zcbtn) {

                final String zhanHao = zhanHao_ET.getText().toString();
                final String mima = miMa_ET.getText().toString();
                final String yzm = yanZhenMa_ET.getText().toString();
                boolean isFlag = checkPhoneNumber(zhanHao);
                boolean mimaIsFlag = checkUsername(mima);
                // The account must be 11 digits starting with 1, and the password 6 to 12 letters
                // or digits; either failure shows one shared toast.
                if (zhanHao.equals("") || zhanHao == null || isFlag == false || mima.equals("") || mima == null || mimaIsFlag == false) {
                    Toast.makeText(RegisterActivity.this, "请输入正确的账号或密码", Toast.LENGTH_SHORT).show();
                } else {

                    if (yzm.equals("") || yzm == null) {
                        Toast.makeText(RegisterActivity.this, "验证码不可以为空", Toast.LENGTH_SHORT).show();
                    } else {

                        // 未获取过验证码时按验证码错误处理
                        if (codeBean != null && yzm.equals(codeBean.getCode() + "")) {
                            // The chat-server call is a blocking network call, so it runs off the
                            // UI thread, and results go back to the UI through handler.
                            new Thread() {
                                public void run() {
                                    try {
                                        // 调用sdk注册方法
                                        EMChatManager.getInstance().createAccountOnServer(zhanHao, mima);
                                    } catch (final EaseMobException e) {
                                        // Every failure posts its code to the handler, so the user
                                        // sees the matching toast even when the code is -1015 and
                                        // registration carries on below.
                                        int errorCode = e.getErrorCode();
                                        Message msg = new Message();
                                        msg.what = errorCode;
                                        handler.sendMessage(msg);
                                        // 只有账号已在聊天服务器上（上次注册只完成了这一半）时才继续把注册信息传给服务器
                                        if (errorCode != -1015) {
                                            return;
                                        }
                                    }

                                        //需要把注册的信息传递给服务器
                                        int randomNum = (int) ((Math.random() * 9 + 1) * 10000);
                                        Map<String, String> map = new HashMap<>();
                                        map.put("phone", zhanHao);
                                        map.put("pwd", mima);
                                        // The invite code is optional and is added to the request
                                        // only when the field holds text.
                                        if (code_ET.getText() != null && !code_ET.getText().toString().equals(""))
                                        {
                                            map.put("invite_code", code_ET.getText().toString());
                                        }
                                        SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/app_gezladd.php", map, "POST");
                                        su.execute();
                                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                            // The success toast and finish() run only once the
                                            // backend accepts the data, not when the chat account
                                            // is created.
                                            @Override
                                            public void sussce(Object obj) {
                                                Message msg = new Message();
                                                msg.what = REGISTER_SUCCESS;
                                                handler.sendMessage(msg);
                                            }

                                            @Override
                                            public void error(Object... obj) {

                                            }
                                        });

                                    }

                            }.start();
                        } else {
                            Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        }
    }

    /**
     * Presents a sequence of the source's length in which charAt returns '*' at every index, so
     * text read through charAt comes out masked. subSequence delegates to the source.
     */
    public class SubCharSequence implements CharSequence {

        private CharSequence mSource;

        public SubCharSequence(CharSequence source) {
            mSource = source;
        }

        public char charAt(int index) {
            return '*';
        }

        public int length() {
            return mSource.length();
        }

        public CharSequence subSequence(int start, int end) {
            return mSource.subSequence(start, end);
        }
    }

    /**
     * Builds a number from the current minute and second plus a rolling five-digit counter.
     * synchronized guards the shared static date and seq. For example, minute 07, second 42 and
     * seq 3 format to "074200003", which parses to 74200003.
     */
    public static synchronized long next() {
        if (seq > ROTATION) seq = 0;
        buf.delete(0, buf.length());
        date.setTime(System.currentTimeMillis());
        // The leading zero of the minute drops out in parseLong, so results are not fixed-width
        // numbers.
        String str = String.format("%1$tM%1$tS%2$05d", date, (seq++));
        return Long.parseLong(str);
    }

    //手机号正则表达式
    public static boolean checkPhoneNumber(String phoneNumber) {
        // For example, "13800000000" (11 digits, leading 1) matches, while "2380000000" or a
        // 12-digit number does not.
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(phoneNumber);

        return matcher.matches();
    }

    //6到12位英文字母或数字
    public static boolean checkUsername(String username) {
        // Used for the password field: "abc123" passes, while "abc12" (too short) or "abc_123"
        // (underscore) fails, because matches() requires the whole string to fit.
        String regex = "([a-zA-Z0-9]{6,12})";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(username);
        return m.matches();
    }


}
