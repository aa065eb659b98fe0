/*
 * Builds a drop-down menu from the campagin_popupwindow layout, 450 px wide, with its height
 * wrapped to the content. The window takes focus, has a transparent background, and closes on a
 * touch outside it. The constructor looks up five LinearLayout entries once, and the
 * set...ClickListener methods attach the caller's handlers to them afterwards. showPopupWindow
 * works as a toggle: it anchors the menu below the given view when hidden and dismisses it when
 * shown.
 */
package com.lq.lesgo.discoverlibrary.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lq.lesgo.discoverlibrary.R;

public class CampaginTextPopupwindow extends PopupWindow {
	private View conentView;
	private LinearLayout create,into,lineWanqi,linebottom,linetop;
	
	@SuppressWarnings("deprecation")
	public CampaginTextPopupwindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.campagin_popupwindow, null);
		setContentView(conentView);
		WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();

		// 设置弹出窗体的宽
		this.setWidth(450);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Together with the transparent background set below, this lets a tap outside the window
		// close it rather than pass through.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// The ids are looked up in the inflated content view. If the layout lacks an id, that
		// field stays null and its setter throws when called.
		create = (LinearLayout) conentView.findViewById(R.id.campagin_popup_create);
		into = (LinearLayout) conentView.findViewById(R.id.campagin_popup_into);
		linebottom = (LinearLayout) conentView.findViewById(R.id.campagin_popup_linebottom);
		linetop = (LinearLayout) conentView.findViewById(R.id.campagin_popup_linetop);
		lineWanqi = (LinearLayout) conentView.findViewById(R.id.campagin_popup_wangqi);
	}
	

	/**
	 * Only delegates to PopupWindow, so showPopupWindow sees the real showing state.
	 */
	@Override
	public boolean isShowing() {
		return super.isShowing();
	}
	public void setCreateClickListener(View.OnClickListener listener) {
		create.setOnClickListener(listener);
	}
	public void setIntoClickListener(View.OnClickListener listener) {
		into.setOnClickListener(listener);
	}
	public void setTopClickListener(View.OnClickListener listener) {
		linetop.setOnClickListener(listener);
	}
	public void setBottomClickListener(View.OnClickListener listener) {
		linebottom.setOnClickListener(listener);
	}
	public void setLineWanqiClickListener(View.OnClickListener listener) {
		lineWanqi.setOnClickListener(listener);
	}
	
	
	/**
	 * A first call shows the menu and a second call dismisses it, so one button can drive both.
	 */
	public void showPopupWindow(View parent) {

		// The anchor's size and screen position are read here, but only showAsDropDown below
		// places the window, directly under the parent.
		if (!this.isShowing()) {
			int xPos = this.getWidth();
			xPos = parent.getWidth() - xPos;
			int yPos = this.getHeight();
			yPos = parent.getHeight() + yPos;

			int[] location = new int[2];
			parent.getLocationOnScreen(location);

			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent);
		} else {
			this.dismiss();
		}
	}

	
}
