/*
 * Bottom-anchored popup holding a comment box and a send button. The caller sets the send handler
 * and reads the typed text with getNeirong. showPopupWindow toggles: it shows the popup and
 * focuses the box, or dismisses the popup if it is already open.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.easemob.easeui.R;

/**
 * 屏幕底部的评论输入框，"发送"的处理由调用者设置
 */
public class PinLunPopWindow extends PopupWindow {
    private View conentView;

    private EditText neirong;
    private Button fasong;

    public PinLunPopWindow(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own params are dropped and the width and
        // height set below decide the size.
        conentView = inflater.inflate(R.layout.pinlun_popupwindow, null);
        this.setContentView(conentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 可获得焦点，输入框才能弹出软键盘
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // ADJUST_RESIZE keeps the popup above the keyboard instead of under it, and STATE_VISIBLE
        // opens the keyboard as the popup appears.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.update();
        // A background drawable, even a transparent one, is what lets outside touches and the back
        // key dismiss a PopupWindow on older Android versions.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);

        neirong = (EditText) conentView.findViewById(R.id.pinlun_popup_et);
        fasong = (Button) conentView.findViewById(R.id.pinlun_popup_fasong);
    }

    public void setfasongClickListener(View.OnClickListener listener) {
        fasong.setOnClickListener(listener);
    }

    /**
     * 输入的评论内容
     */
    public String getNeirong() {
        // Returns the raw text; this class never trims or clears the box, so text stays between
        // openings.
        return neirong.getText().toString();
    }

    /**
     * 显示在parent所在窗口的底部，已显示时关闭
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            neirong.requestFocus();
        } else {
            this.dismiss();
        }
    }
}
