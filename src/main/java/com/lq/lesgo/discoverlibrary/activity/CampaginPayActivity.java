/*
 * Runs the paid sign-up screen for one activity. It shows the image and price passed in the
 * launching Intent, fills the user's name and sex from a profile request, and on confirm posts a
 * sign-up request whose returned order string goes to the Alipay SDK. On creation it also
 * registers a receiver for TIME_CHANGED_ACTION and starts CampginNumService. The countdown views
 * are public static fields so code outside this class can write to them, and onDestroy stores
 * their last text through SharedUtils. The Alipay call runs on a worker thread and reports back
 * through mHandler, which shows the result and opens PayCompleteActivity on success.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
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
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.SharedUtils;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.PayBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.alipay.PayResult;
import com.lq.lesgo.discoverlibrary.recevice.CampaginUITimeReceiver;
import com.lq.lesgo.discoverlibrary.service.CampginNumService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class CampaginPayActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    /**
     * Countdown hour, minute and second views. Being static, they are reachable without an
     * instance of this class, and onDestroy saves their text.
     */
    public static TextView hour;
    public static TextView minu;
    public static TextView second;
    private ImageView image;
    /**
     * Filled by the profile request in initView, using the nickname or its fallback.
     */
    public static TextView name;
    public static TextView sex;
    private TextView yanzhen;
    private TextView title;
    /**
     * Shows the Intent's "price" extra. The sign-up request sends this view's text as the price.
     */
    public static TextView money;
    private EditText phone;
    private static AsyncImageLoader imageLoader;
    private TextView payOK;
    /**
     * Action that the receiver registered in registerBroadcastReceiver filters on.
     */
    public static String TIME_CHANGED_ACTION = "com.lq.lesgo.discoverlibrary.activity.action.CATIME_CHANGED_ACTION";
    /**
     * Intent used to start CampginNumService, stored in this static field by startTimeService.
     */
    public static Intent timeService = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campagin_pay);
        initView();
    }

    /**
     * Binds the views, registers the receiver, starts the countdown service and sends the profile
     * request. numSex keeps its default until that request answers, so a confirm tap before then
     * sends "1".
     */
    public void initView(){
        //内存缓存
        MemoryCache mcache = new MemoryCache();

        //指定缓存文件的目录
        File sdCard = Environment.getExternalStorageDirectory();
        File file = new File(sdCard, "lesgo");
        imageLoader = new AsyncImageLoader(this, mcache);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.campagin_pay_ease);
        hour = (TextView) findViewById(R.id.pay_allmoney_hour);
        minu = (TextView) findViewById(R.id.pay_allmoney_minu);
        second = (TextView) findViewById(R.id.pay_allmoney_second);
        image = (ImageView) findViewById(R.id.campagin_pay_img);
        name = (TextView) findViewById(R.id.campagin_pay_name);
        sex = (TextView) findViewById(R.id.campagin_pay_sex);
        yanzhen = (TextView) findViewById(R.id.campagin_pay_yanzhen);
        title = (TextView) findViewById(R.id.campagin_pay_title);
        money = (TextView) findViewById(R.id.campagin_pay_money);
        phone = (EditText) findViewById(R.id.campagin_pay_phone);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        payOK = (TextView) findViewById(R.id.pay_activity_btnok);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        easeTitleBar.setTitle("报名活动");
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the yanzhen view only when the input is longer than 11 characters. An
                // 11-digit number keeps it hidden, and typing a twelfth character reveals it.
                if (s.length()>11){
                    yanzhen.setVisibility(View.VISIBLE);
                }else{
                    yanzhen.setVisibility(View.GONE);
                }
            }
        };
        // Glide shows the placeholder while loading and the error drawable if the "img" URL fails
        // to load.
        Glide.with(this).load(getIntent().getStringExtra("img")).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(image);
        money.setText(getIntent().getStringExtra("price"));
        registerBroadcastReceiver();
        startTimeService();
        phone.addTextChangedListener(textWatcher);
        payOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires non-empty input that checkPhoneNumber accepts; anything else shows the
                // enter-correct-information toast.
                if (!phone.getText().toString().equals("")&&phone.getText().toString()!=null&&checkPhoneNumber(phone.getText().toString())){
                    Map<String,String> map=new HashMap<String, String>();
                    map.put("act_id",getIntent().getStringExtra("id"));
                    map.put("phone",EMChatManager.getInstance().getCurrentUser());
                    // The chat login identifies the account, while join_phone is the number typed
                    // on this screen.
                    map.put("join_phone",phone.getText().toString());
                    map.put("join_sex",numSex);
                    map.put("join_type","1");
                    // The price is read back from the money view, which holds the Intent's "price"
                    // extra.
                    map.put("price",money.getText().toString());
                    SyncUrils su=new SyncUrils("http://www.event-service.example/api21/index.php/Api/Activity/signupActivity",map,"POST");
                    su.execute();
                    su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                        @Override
                        public void sussce(Object obj) {
                            try {
                                PayBean bean= (PayBean) GsonParser.getInstance().parserJson(obj.toString(),PayBean.class);
                                // Only a non-empty alipay_url starts payment. A missing or empty
                                // one ends the flow with no message.
                                if (bean.getAlipay_url()!=null&&!bean.getAlipay_url().equals("")){
                                pay(bean.getAlipay_url());
                                }
                            } catch (JSONException e) {
                                // A sign-up response that fails to parse is reported to the user
                                // as a payment failure.
                                Toast.makeText(CampaginPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void error(Object... obj) {

                        }
                    });
                }else{
                    Toast.makeText(CampaginPayActivity.this, "请输入正确的信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Map<String ,String> map=new HashMap<String, String>();
        map.put("phone",EMChatManager.getInstance().getCurrentUser());
        // Profile lookup for the current user. Only status 1 updates the views, and it uses the
        // first entry of the returned data list.
        SyncUrils su=new SyncUrils("http://profile-service.example/cms/install_package/api/app_grzl(2).php",map,"POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    RenInformationBean renInformationBean= GsonParser.getInstance()
                            .parserJson(obj.toString(),RenInformationBean.class);
                    if (renInformationBean.getStatus()==1){
                            String nc=renInformationBean.getData().get(0).getNc();//昵称
                            // An empty or null nickname falls back to the les field and shows a
                            // toast suggesting the user set a name.
                            if (nc!=null&&!nc.equals("")){
                                name.setText(nc);
                            }else{
                                name.setText(renInformationBean.getData().get(0).getLes());//勒醋哥ID
                                Toast.makeText(CampaginPayActivity.this, "您可以去资料中设置一个名字哦", Toast.LENGTH_SHORT).show();
                            }
                            // Maps codes "1" through "4" onto both the displayed label and numSex.
                            // Any other value leaves the sex view and numSex unchanged.
                            switch (renInformationBean.getData().get(0).getXb()){
                                case "1":
                                    numSex="1";
                                    sex.setText("T");
                                    break;
                                case "2":
                                    sex.setText("P");
                                    numSex="2";
                                    break;
                                case "3":
                                    sex.setText("H");
                                    numSex="3";
                                    break;
                                case "4":
                                    sex.setText("BI");
                                    numSex="4";
                                    break;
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
    /**
     * Creates and registers a new CampaginUITimeReceiver for TIME_CHANGED_ACTION on each call;
     * initView calls it once per creation.
     */
    private void registerBroadcastReceiver() {
        CampaginUITimeReceiver myReceiver = new CampaginUITimeReceiver();
        IntentFilter filter = new IntentFilter(TIME_CHANGED_ACTION);
        this.registerReceiver(myReceiver, filter);
    }
    /**
     * Accepts exactly 11 digits starting with 1. For example, "13812345678" matches, while
     * "23812345678" fails on the first digit and "138123456789" fails on length.
     */
    public static boolean checkPhoneNumber(String phoneNumber){
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }
    /**
     * Starts CampginNumService and keeps its Intent in timeService.
     */
    private void startTimeService() {
        timeService = new Intent(this, CampginNumService.class);
        startService(timeService);
    }

    /**
     * Saves the countdown views' current text in the "times" store under the keys second, minu and
     * hours.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedUtils.putValue(CampaginPayActivity.this, "times", "second", second.getText().toString());
        SharedUtils.putValue(CampaginPayActivity.this, "times", "minu", minu.getText().toString());
        SharedUtils.putValue(CampaginPayActivity.this, "times", "hours", hour.getText().toString());
    }

    /**
     * Sex code sent as join_sex. It defaults to "1" and is changed only by the profile response's
     * xb codes "1" to "4".
     */
    String numSex="1";

    //支付宝支付
    //以下是支付宝支付的代码
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the result string from pay(), and this one
     * carries the Boolean from check().
     */
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Created on the main thread with the no-argument constructor, so handleMessage runs on the
     * main looper. That is what lets it show toasts and start activities for results posted from
     * the worker threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Built from the raw string that PayTask.pay returned; only its resultStatus
                    // decides the branch below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(CampaginPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        // Success opens PayCompleteActivity without finishing this screen.
                        Intent intent = new Intent(CampaginPayActivity.this,PayCompleteActivity.class);
                        startActivity(intent);
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(CampaginPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(CampaginPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // msg.obj is the Boolean returned by checkAccountIfExist, which is
                    // concatenated into the toast text.
                    Toast.makeText(CampaginPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * 支付宝支付
     *
     * @param payInfo 订单信息
     */
    public void pay(final String payInfo) {
        // PayTask.pay blocks until the payment flow finishes, so it runs on a new thread. Its
        // result string is then handed to mHandler as an SDK_PAY_FLAG message.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(CampaginPayActivity.this);
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 检测支付宝账户是否存在
     *
     */
    public void check(View v) {
        // Follows the same pattern as pay(): the account check runs off the main thread, and its
        // boolean comes back to mHandler as an SDK_CHECK_FLAG message.
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(CampaginPayActivity.this);
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }

}
