/*
 * Builds a drop-down popup with three tappable rows whose actions the caller supplies through the
 * setters. The constructor inflates the layout and fixes the width at 450 pixels, with the height
 * fitting the content. It also makes the popup focusable and closable by outside touches.
 * showPopupWindow toggles it below an anchor view.
 */
package com.easemob.easeui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.easemob.easeui.R;

public class GenTuanPopWindow extends PopupWindow{
	private View conentView;
	
	private LinearLayout soucan;
	private LinearLayout sign;
	private LinearLayout share;
	
	@SuppressWarnings("deprecation")
	public GenTuanPopWindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.gentuan_popupwindow_activity, null);
		this.setContentView(conentView);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		
		wm.getDefaultDisplay().getWidth();

		// 设置弹出窗体的宽
		this.setWidth(450);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// Lets the popup receive touches outside its area; with the background set below, such a
		// touch dismisses it.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 点back键和其他的地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		this.setBackgroundDrawable(dw);
		
		
		soucan = (LinearLayout) conentView
				.findViewById(R.id.gentuan_popupwindow_shoucan);
		sign = (LinearLayout) conentView
				.findViewById(R.id.gentuan_popupwindow_sign);
		share = (LinearLayout) conentView
				.findViewById(R.id.gentuan_popupwindow_share);
		
	}


	@Override
	public boolean isShowing() {
		return super.isShowing();
	}
	
	/**
	 * Until a setter is called, its row has no click action.
	 */
	public void setSoucanOnClickListener(View.OnClickListener listener) {
		soucan.setOnClickListener(listener);
	}
	
	public void setSignOnClickListener(View.OnClickListener listener) {
		sign.setOnClickListener(listener);
	}
	
	public void setShareOnClickListener(View.OnClickListener listener) {
		share.setOnClickListener(listener);
	}

	/**
	 * Acts as a toggle: a hidden popup is shown below parent's bottom-left corner, and a showing
	 * one is dismissed, so a second tap on the same anchor closes it.
	 */
	public void showPopupWindow(View parent) {

		if (!this.isShowing()) {
			this.getWidth();
			this.getHeight();

			parent.getWidth();
			parent.getHeight();

			int[] location = new int[2];
			// 获得parent的位置
			parent.getLocationOnScreen(location);

			this.showAsDropDown(parent);
		} else {
			this.dismiss();
		}

	}
	

}
