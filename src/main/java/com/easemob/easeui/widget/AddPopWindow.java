/*
 * A drop-down menu with two entries, join a group and create a group. Each entry starts its
 * activity from the given context and then dismisses the menu. showPopupWindow toggles the menu
 * under an anchor view.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.easemob.easeui.R;
import com.easemob.easeui.ui.AddGroupActivity;
import com.easemob.easeui.ui.CreateGroupActivity;

/**
 * 群聊列表右上角的菜单：加入群（按群号搜索）、创建群
 */
public class AddPopWindow extends PopupWindow {
    /**
     * The inflated menu layout; both entry rows are looked up inside it.
     */
    private View conentView;

    private LinearLayout addGroup;
    private LinearLayout createGroup;

    public AddPopWindow(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.add_popupwindow, null);
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(450);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // Together with focusable and the background drawable set below, this lets taps outside
        // the menu and the back key dismiss it.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 点back键和其他的地方使其消失
        this.setBackgroundDrawable(dw);

        addGroup = (LinearLayout) conentView.findViewById(R.id.add_popup_add_group);
        createGroup = (LinearLayout) conentView.findViewById(R.id.add_popup_create_group);

        addGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a context that can start activities without FLAG_ACTIVITY_NEW_TASK,
                // such as an Activity.
                context.startActivity(new Intent(context, AddGroupActivity.class));
                AddPopWindow.this.dismiss();
            }
        });
        createGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CreateGroupActivity.class));
                AddPopWindow.this.dismiss();
            }
        });
    }

    /**
     * 显示在parent下方，已显示时关闭
     */
    public void showPopupWindow(View parent) {
        // Calling this again while the menu is visible closes it, so one button both opens and
        // closes the menu.
        if (!this.isShowing()) {
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }
}
