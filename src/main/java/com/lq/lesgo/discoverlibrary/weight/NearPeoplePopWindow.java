/*
 * Shows a popup with five tappable rows, namely three option rows, an "all" row and an exit row,
 * inflated from one layout. The constructor sets a fixed 450 px width, wraps the height to the
 * content, and sets a transparent background with outside touches enabled so a tap elsewhere
 * closes it. Callers attach one click listener per row through the setters and open or close the
 * popup with showPopupWindow.
 */
package com.lq.lesgo.discoverlibrary.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lq.lesgo.discoverlibrary.R;

public class NearPeoplePopWindow extends PopupWindow {
    private View conentView;
    private LinearLayout t;
    private LinearLayout p;
    private LinearLayout h;
    private LinearLayout all,exit;
    public NearPeoplePopWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.activity_near_people_popup, null);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(450);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击

        this.setFocusable(true);
        // Outside touches close the popup only together with the background drawable set just
        // below.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个全透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Every row is looked up once here, so each setter depends on its id being present in the
        // layout; a missing id leaves the field null and its setter would then throw.
        t = (LinearLayout) conentView.findViewById(R.id.nearbypeople_popup_t);
        p = (LinearLayout) conentView.findViewById(R.id.nearbypeople_popup_p);
        h = (LinearLayout) conentView.findViewById(R.id.nearbypeople_popup_h);
        all = (LinearLayout) conentView.findViewById(R.id.nearbypeople_popup_all);
        exit = (LinearLayout) conentView.findViewById(R.id.nearbypeople_popup_exit);

    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    public void setTClickListener(View.OnClickListener listener) {
        t.setOnClickListener(listener);
    }
    public void setPClickListener(View.OnClickListener listener) {
        p.setOnClickListener(listener);
    }
    public void setHClickListener(View.OnClickListener listener) {
        h.setOnClickListener(listener);
    }
    public void setAllClickListener(View.OnClickListener listener) {
        all.setOnClickListener(listener);
    }
    public void setExitClickListener(View.OnClickListener listener) {
        exit.setOnClickListener(listener);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE, for example GONE to hide the exit row.
     */
    public void setExitVisibly(int visibility) {
        exit.setVisibility(visibility);
    }

    /**
     * Works as a toggle: a call while hidden drops the popup below parent, and a call while
     * showing dismisses it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            int xPos = parent.getWidth() / 2 - this.getWidth() / 2;

            int yPos = -this.getHeight()-parent.getHeight();
            int[] location = new int[2];
            parent.getLocationOnScreen(location);

            // Places the popup's top-left corner at the bottom-left corner of parent.
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }


}
