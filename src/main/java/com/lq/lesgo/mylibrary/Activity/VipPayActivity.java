/*
 * Runs the VIP checkout: it fills the screen from intent extras, and on a tap it posts the user's
 * phone and chosen level to the server to obtain an Alipay order string. A non-empty order string
 * goes to pay(), which runs PayTask on a worker thread and sends the raw result to mHandler. On
 * success the handler broadcasts an "icon" intent carrying the level as an int and closes the
 * screen. check() follows the same thread-then-handler path for an account query.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.BaseBean;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.PayBean;
import com.lq.lesgo.discoverlibrary.alipay.PayResult;
import com.lq.lesgo.mylibrary.R;

import java.util.HashMap;
import java.util.Map;

//用户成为VIP的支付界面
public class VipPayActivity extends BaseActivity {
    EaseTitleBar easeTitleBar;

    TextView name, content, money;
    Button pay;

    /**
     * These are the Message.what codes that let mHandler tell a payment result from an
     * account-check result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    //处理支付和检查的结果
    private Handler mHandler = new Handler() {
        // The handler is built in a field initializer with no Looper argument, so it binds to the
        // thread that creates the activity, which is the main thread. This is why the worker
        // threads below post their results here before any Toast or finish() call.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string that PayTask.pay returned; PayResult parses it,
                    // and only its status is used.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(VipPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        //支付成功将VIP等级发送至广播
                        Intent intent = (new Intent("icon"));
                        // The level extra arrives as a string, so it must be a decimal integer:
                        // "3" sends num=3, while a null or non-numeric value throws before the
                        // broadcast.
                        int isVip = Integer.parseInt(getIntent().getStringExtra("level"));
                        //添加个int变量
                        intent.putExtra("num", isVip);
                        sendBroadcast(intent);
                        finish();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(VipPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(VipPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Here msg.obj is the Boolean from check(), so the toast ends in "true" or
                    // "false".
                    Toast.makeText(VipPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_pay_activity);
        initView();
    }

    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.vip_pay_ease);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("收银台");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name = (TextView) findViewById(R.id.vip_pay_name);
        content = (TextView) findViewById(R.id.vip_pay_content);
        money = (TextView) findViewById(R.id.vip_pay_money);
        pay = (Button) findViewById(R.id.vip_pay_pay);

        // Declared final because the pay button's listener captures it for the request.
        final String level = getIntent().getStringExtra("level");
        String type = getIntent().getStringExtra("type");
        String now_type = getIntent().getStringExtra("now_type");
        String qian = getIntent().getStringExtra("money");

        name.setText("购买服务：开通VIP" + level + "特权");
        money.setText("￥ " + qian);
        String isRegin="认证用户" ;
        // A now_type of "2" picks the expert-user label, and any other value keeps the
        // verified-user one; the extra must be present, because a null value throws on equals.
        if(now_type.equals("2")){
            isRegin ="达人用户";
        }
        // For example, now_type "2" with type "3" gives 您当前为达人用户LV3 followed by the promotion
        // text.
        content.setText("您当前为"+isRegin+"LV" + type + "，开通VIP特权即可享受更多精彩内容！");
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //与服务器进行数据交互  获取支付信息
                Map<String, String> map = new HashMap<>();
                // The request sends the current chat user as phone, a fixed type of "11" and the
                // level taken from the intent.
                map.put("phone", EMChatManager.getInstance().getCurrentUser());
                map.put("type", "11");
                map.put("level", level);
                final SyncUrils su = new SyncUrils("http://www.vipapp.example/api21/index.php/Api/MyAccount/upVipLevel", map, "POST");
                su.execute();
                su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                        try {
                            final PayBean pb = GsonParser.getInstance().parserJson(obj.toString(),PayBean.class);
                            // Payment starts only when the server returns a non-null, non-empty
                            // Alipay order string; otherwise the tap ends with no visible change.
                            if (pb.getAlipay_url()!=null && !pb.getAlipay_url().equals("")) {
                                pay(pb.getAlipay_url());
                            }


                        } catch (Exception e) {

                        }


                    }

                    @Override
                    public void error(Object... obj) {

                    }
                });
            }
        });
    }

    /**
     * 支付宝支付业务
     */
    public void pay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs off the main thread, and
        // its result comes back tagged SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(VipPayActivity.this);
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 检测支付宝账户是否存在
     */
    public void check(View v) {
        // Uses the same pattern as pay(): checkAccountIfExist runs on a new thread, and its
        // boolean is delivered tagged SDK_CHECK_FLAG.
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(VipPayActivity.this);
                // 调用查询接口，获取查询结果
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



    /**
     * A plain BaseBean holder for a status, an info message and an untyped data payload, with a
     * getter and a setter for each.
     */
    public class payBean extends BaseBean{

        private String status;
        private String info;
        private Object data;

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

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

}
