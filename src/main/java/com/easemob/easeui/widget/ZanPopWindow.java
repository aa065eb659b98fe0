/*
 * Small popup placed beside a like button that offers a like entry and a comment entry. The caller
 * sets both handlers and may relabel the like entry, reading the label back with getZanName. The
 * comment handler is wrapped so this popup closes before it runs. The like handler is attached as
 * given, so the popup stays open unless that handler closes it. showPopupWindow toggles between
 * showing and dismissing.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.easeui.R;

/**
 * 动态详情点赞按钮旁弹出的菜单："赞"（已赞时调用者改为"取消"）和"评论"
 */
public class ZanPopWindow extends PopupWindow {
    private View conentView;

    private LinearLayout zan;
    private LinearLayout pinlun;
    private TextView zanName;

    public ZanPopWindow(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.zan_popupwindow, null);
        this.setContentView(conentView);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);

        zan = (LinearLayout) conentView.findViewById(R.id.zan_popup_zan);
        pinlun = (LinearLayout) conentView.findViewById(R.id.zan_popup_pinlun);
        zanName = (TextView) conentView.findViewById(R.id.zan_popup_zan_tv);
        // Default label; getZanName returns it until setZanSetName changes it.
        zanName.setText("赞");
    }

    public void setZanClickListener(View.OnClickListener listener) {
        zan.setOnClickListener(listener);
    }

    /**
     * 点评论时先关闭本菜单再交给listener
     */
    public void setPinLunClickListener(final View.OnClickListener listener) {
        pinlun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the comment action runs with this menu already closed.
                dismiss();
                listener.onClick(v);
            }
        });
    }

    public void setZanSetName(String name) {
        zanName.setText(name);
    }

    public String getZanName() {
        return zanName.getText().toString();
    }

    /**
     * 显示在parent左侧与其顶端对齐，已显示时关闭
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // The content has not been laid out yet, so it is measured unconstrained here to get
            // the natural width used for placement.
            conentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // The x offset puts the popup's right edge at the anchor's left edge, e.g. an anchor
            // at x = 900 and a 300 px wide menu give x = 600; y matches the anchor's top.
            this.showAtLocation(parent, Gravity.NO_GRAVITY,
                    location[0] - conentView.getMeasuredWidth(), location[1]);
        } else {
            this.dismiss();
        }
    }
}
