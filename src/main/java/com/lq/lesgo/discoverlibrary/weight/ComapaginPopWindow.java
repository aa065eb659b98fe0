/*
 * Builds a two-entry popup from the campagin_popup_window layout, 450 px wide, focusable, with a
 * transparent background and closing on an outside touch. The share and shoucang entries are found
 * once in the constructor. Callers give them handlers through the two setters, and the popup does
 * not close itself when an entry is tapped. showPopupWindow toggles the window under an anchor
 * view.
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

public class ComapaginPopWindow extends PopupWindow {
	private View conentView;
	private LinearLayout share,shoucang;
	public ComapaginPopWindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.campagin_popup_window, null);
		setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(450);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Combined with the transparent background below, outside taps dismiss the popup.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// Null if the layout lacks these ids, in which case the matching setter throws.
		share = (LinearLayout) conentView.findViewById(R.id.cama_popupwindow_share);
		shoucang = (LinearLayout) conentView.findViewById(R.id.cama_popupwindow_sign);

	}

	@Override
	public boolean isShowing() {
		return super.isShowing();
	}
	
	
	public void setShareClickListener(View.OnClickListener listener) {
		share.setOnClickListener(listener);
	}
	
	
	public void setShoucangClickListener(View.OnClickListener listener) {
		shoucang.setOnClickListener(listener);
	}
	
	
	/**
	 * Shows the popup below the parent when it is hidden, and otherwise dismisses it, so repeated
	 * calls alternate.
	 */
	public void showPopupWindow(View parent) {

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
