// Stand-in for the Alipay SDK's PayTask: answers unpaid (6001) unless a test has called setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: makes the following pay() calls answer paid (9000) or unpaid (6001). */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public String pay(String orderInfo) {
        if (paid) {
            // the pay service's notice to the back end (its out_trade_no), when one runs in this process
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(orderInfo);
            if (m.find() && backend.Backend.current() != null) {
                backend.Backend.current().confirmPayment(m.group(1));
            }
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    public boolean checkAccountIfExist() {
        return paid;
    }
}
