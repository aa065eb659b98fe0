/*
 * Shows the payment-success screen that PayActivity opens after Alipay reports success. The title
 * bar's left area and the back button share one listener, so both simply finish this screen.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.R;

/**
 * 支付完成
 */
public class PayCompleteActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private Button back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_complete);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.pay_complete_ease);
        back = (Button) findViewById(R.id.pay_complete_back);
        easeTitleBar.setTitle("支付成功");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        easeTitleBar.setLeftLayoutClickListener(listener);
        back.setOnClickListener(listener);
    }
}
