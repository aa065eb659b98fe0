/*
 * A centered loading dialog whose single text line is set through setMessage; createDialog builds
 * it with the dialog style.
 */
package com.easemob.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.easemob.easeui.R;

/**
 * 加载中等待框：转圈和一行提示文字
 */
public class LoadingDialog extends Dialog {
    private TextView message;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.loading_dialog);
        message = (TextView) findViewById(R.id.loading_dialog_message);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Outside taps do not close it; the back key still can, since the cancelable setting is
        // left unchanged.
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog createDialog(Context context) {
        return new LoadingDialog(context, R.style.dialog);
    }

    public void setMessage(String strMessage) {
        message.setText(strMessage);
    }
}
