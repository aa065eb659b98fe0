/*
 * Shows a popup with two clickable sections below an anchor view, opening or closing it on each
 * call to showPopupWindow. The constructor inflates accpopup_activity and finds both sections, so
 * the two setters can attach click handlers any time after construction.
 */
package com.lq.lesgo.mylibrary.weight;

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

import com.lq.lesgo.mylibrary.R;

public class AccPopWindow extends PopupWindow {

	private View conentView;
	private LinearLayout xiaofei;
	private LinearLayout jifeng;

	public AccPopWindow(final Activity context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.accpopup_activity, null);
		setContentView(conentView);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();

		// The width is a fixed 450 pixels whatever the screen size; the height wraps the content.
		setWidth(450);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setFocusable(true);
		setOutsideTouchable(true);

		update();

		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);

		jifeng = (LinearLayout) conentView.findViewById(R.id.information_popup_jifeng);
		xiaofei = (LinearLayout) conentView.findViewById(R.id.information_popup_money);

	}

	@Override
	public boolean isShowing() {
		return super.isShowing();
	}

	/**
	 * Binds the information_popup_jifeng section.
	 */
	public void setGroupClickListener(View.OnClickListener listener) {
		jifeng.setOnClickListener(listener);
	}

	/**
	 * Binds the information_popup_money section.
	 */
	public void setFriendsClickListener(View.OnClickListener listener) {
		xiaofei.setOnClickListener(listener);
	}

	/**
	 * When the popup is already showing, this call dismisses it instead, so one button can both
	 * open and close it.
	 */
	public void showPopupWindow(View parent) {

		if (!this.isShowing()) {

			this.getWidth();
			this.getHeight();
			parent.getWidth();
			parent.getHeight();
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			this.showAsDropDown(parent);

		} else {
			this.dismiss();
		}
	}
}
