/*
 * Lets the user sign up for a group tour and pay for it through Alipay. initView wires the views
 * and registers a receiver for TIME_CHANGED_ACTION. It then starts CampginNumService with that
 * action and the "paytimes" key, and fires two independent requests: loadTour fills the tour card
 * and loadUser fills the person signing up. signUp refuses to order until loadTour has matched the
 * intent's id, the countdown is not at 00:00:00 and the phone passes checkPhoneNumber; it then
 * posts the order and hands the returned Alipay order string to pay. pay runs PayTask on a worker
 * thread and mHandler turns the result into a toast or the completion screen, while onDestroy
 * saves the countdown digits under "paytimes".
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.SharedUtils;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.ui.VariableInter;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.NewGenTuanMainBean;
import com.lq.lesgo.discoverlibrary.Bean.PayBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.alipay.PayResult;
import com.lq.lesgo.discoverlibrary.recevice.UITimeReceiver;
import com.lq.lesgo.discoverlibrary.service.CampginNumService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团游报名支付
 */
public class PayActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    /**
     * Countdown digit views, public and static so they can be reached without a reference to this
     * activity; signUp treats all three reading exactly "00" as timed out, and onDestroy saves
     * their text.
     */
    public static TextView hour;
    public static TextView minu;
    public static TextView second;
    private ImageView image;
    private TextView name;
    private TextView sex;
    private TextView title;
    private TextView money;
    private TextView yanzhen;
    private EditText phone;
    private TextView payOK;
    /**
     * The receiver filter and the service's "action" extra both use this one string, so a
     * broadcast sent with any other action would not reach timeReceiver.
     */
    public static String TIME_CHANGED_ACTION = "com.lq.lesgo.discoverlibrary.activity.action.TIME_CHANGED_ACTION";
    public static Intent timeService = null;
    private UITimeReceiver timeReceiver;
    private String id;
    /**
     * Becomes true only when loadTour finds a listed tour whose id equals the intent id; until
     * then signUp shows the not-found toast, including when the button is tapped before the tour
     * list has arrived.
     */
    private boolean found = false;
    /**
     * Sex code posted as join_sex; it starts at "1" and loadUser overwrites it from the profile,
     * so an order placed before that response arrives sends "1".
     */
    String numSex = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initView();
    }

    public void initView() {
        // Tour id from the launching intent; when it is null, loadTour returns before matching,
        // found stays false and signUp never posts an order.
        id = getIntent().getStringExtra("id");
        easeTitleBar = (EaseTitleBar) findViewById(R.id.pay_ease);
        hour = (TextView) findViewById(R.id.pay_hour);
        minu = (TextView) findViewById(R.id.pay_minu);
        second = (TextView) findViewById(R.id.pay_second);
        image = (ImageView) findViewById(R.id.pay_img);
        title = (TextView) findViewById(R.id.pay_title);
        name = (TextView) findViewById(R.id.pay_name);
        sex = (TextView) findViewById(R.id.pay_sex);
        money = (TextView) findViewById(R.id.pay_money);
        yanzhen = (TextView) findViewById(R.id.pay_yanzhen);
        phone = (EditText) findViewById(R.id.pay_phone);
        payOK = (TextView) findViewById(R.id.pay_btnok);
        easeTitleBar.setTitle("报名团游");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The warning shows only when at least 11 characters are typed and the number
                // fails checkPhoneNumber; for example, a 7-digit partial entry keeps it hidden
                // while the user is still typing.
                if (s.length() >= 11 && !CampaginPayActivity.checkPhoneNumber(s.toString())) {
                    yanzhen.setVisibility(View.VISIBLE);
                } else {
                    yanzhen.setVisibility(View.GONE);
                }
            }
        });
        payOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        //倒计时
        timeReceiver = new UITimeReceiver();
        // Registered here and unregistered in onDestroy, so the two calls must stay paired; a
        // second registration without an unregister would leave the first receiver attached.
        registerReceiver(timeReceiver, new IntentFilter(TIME_CHANGED_ACTION));
        timeService = new Intent(this, CampginNumService.class);
        timeService.putExtra("action", TIME_CHANGED_ACTION);
        // "paytimes" is also the SharedUtils file name that onDestroy writes the remaining hours,
        // minutes and seconds into.
        timeService.putExtra("times", "paytimes");
        startService(timeService);
        loadTour();
        loadUser();
    }

    //团游信息
    private void loadTour() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        // Posts the current chat user's phone and receives the tour list, which is then searched
        // for the tour with this activity's id.
        SyncUrils su = new SyncUrils("http://www.app-host.example/api21/index.php/Api/GroupTour/GroupTourList", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    NewGenTuanMainBean bean = GsonParser.getInstance().parserJson(obj.toString(), NewGenTuanMainBean.class);
                    // Missing data, a missing list or a null id end the callback quietly, leaving
                    // the card empty and found false.
                    if (bean.getData() == null || bean.getData().getList() == null || id == null) {
                        return;
                    }
                    // There is no break, so if several entries share the id, the title, price and
                    // cover of the last one are the ones shown.
                    for (int i = 0; i < bean.getData().getList().size(); i++) {
                        if (id.equals(bean.getData().getList().get(i).getId())) {
                            found = true;
                            title.setText(bean.getData().getList().get(i).getTitle());
                            money.setText(bean.getData().getList().get(i).getPrice());
                            // While the cover loads the placeholder is shown, and if the load
                            // fails the error drawable replaces it.
                            Glide.with(PayActivity.this).load(bean.getData().getList().get(i).getCover_photo())
                                    .error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(image);
                        }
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

    //报名人信息
    private void loadUser() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        SyncUrils su = new SyncUrils("http://www.cms-host.example/cms/install_package/api/app_grzl(2).php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    RenInformationBean bean = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                    // Only status 1 fills the name and sex; any other status leaves both views as
                    // they were and numSex at "1".
                    if (bean.getStatus() == 1) {
                        String nc = bean.getData().get(0).getNc();
                        // A null or empty nc falls back to the getLes value of the same first
                        // record.
                        if (nc != null && !nc.equals("")) {
                            name.setText(nc);
                        } else {
                            name.setText(bean.getData().get(0).getLes());
                        }
                        String xb = bean.getData().get(0).getXb();
                        // The codes "2", "3" and "4" are copied into numSex with their short
                        // labels; every other value, null included, becomes "1" with the label
                        // "T".
                        if ("2".equals(xb)) {
                            numSex = "2";
                            sex.setText("P");
                        } else if ("3".equals(xb)) {
                            numSex = "3";
                            sex.setText("H");
                        } else if ("4".equals(xb)) {
                            numSex = "4";
                            sex.setText("BI");
                        } else {
                            numSex = "1";
                            sex.setText("T");
                        }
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

    //报名并下单
    private void signUp() {
        String joinPhone = phone.getText().toString();
        if (!found) {
            Toast.makeText(this, "没有找到该团游信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compares the displayed text, so only a full 00:00:00 blocks the order; for example,
        // 00:00:05 still lets the order go through.
        if ("00".equals(hour.getText().toString()) && "00".equals(minu.getText().toString())
                && "00".equals(second.getText().toString())) {
            Toast.makeText(this, "支付超时，请重新报名", Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses the same checkPhoneNumber test as the text watcher, so a number that shows no
        // warning at 11 or more characters passes here.
        if (!CampaginPayActivity.checkPhoneNumber(joinPhone)) {
            Toast.makeText(this, "请输入正确的信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // The order carries the tour id, the logged-in user's phone, the joining phone typed on
        // screen and the sex code from loadUser.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        map.put("join_phone", joinPhone);
        map.put("join_sex", numSex);
        SyncUrils su = new SyncUrils(VariableInter.PAY, map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    PayBean bean = GsonParser.getInstance().parserJson(obj.toString(), PayBean.class);
                    // A non-empty alipay_url is passed to pay as the Alipay order string;
                    // otherwise the raw JSON's info is shown, and because optString yields "" when
                    // info is absent, that case shows the generic failure toast.
                    if (bean.getAlipay_url() != null && !bean.getAlipay_url().equals("")) {
                        pay(bean.getAlipay_url());
                    } else {
                        String info = new JSONObject(obj.toString()).optString("info");
                        Toast.makeText(PayActivity.this, info.equals("") ? "支付失败" : info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response that does not parse reports the same failure as a network error.
                    Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(Object... obj) {
                Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Tags messages carrying a PayTask result, so handleMessage ignores any other what value.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Built with the no-arg constructor while the activity is created, so it binds to the main
     * looper and handleMessage may safely touch views and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Status 9000 opens PayCompleteActivity, 8000 only shows a "confirming" toast and
                // keeps this screen, and every other status shows a failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(PayActivity.this, PayCompleteActivity.class));
                    // Finishing here means pressing back on the completion screen does not return
                    // to an order that has already been paid.
                    finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 支付宝支付
     *
     * @param payInfo 订单信息
     */
    public void pay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and posts
        // the raw result string back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(timeReceiver);
        // Saves the countdown as text under the keys second, minu and hours in "paytimes", read
        // from the static views before they are dropped.
        SharedUtils.putValue(this, "paytimes", "second", second.getText().toString());
        SharedUtils.putValue(this, "paytimes", "minu", minu.getText().toString());
        SharedUtils.putValue(this, "paytimes", "hours", hour.getText().toString());
    }
}
