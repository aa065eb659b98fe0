/*
 * Builds a drop-down menu popup with five tappable rows (group, friends, sao, address, need) whose
 * actions come from the caller through the setters. The constructor inflates the layout and fixes
 * the width at 450 pixels, with the height fitting the content. It also makes the popup focusable
 * and closable by touching outside. showPopupWindow then shows it under an anchor or hides it.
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

public class InformationPopWindow extends PopupWindow{
	private View conentView;
	
	private LinearLayout sao;
	private LinearLayout need;
	private LinearLayout address;
	private LinearLayout feiends;
	private LinearLayout group;
	
	@SuppressWarnings("deprecation")
	public InformationPopWindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.information_popupwindow, null);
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
		// Lets touches outside the popup reach it; with the transparent background set below, such
		// a touch closes it.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 点back键和其他的地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		this.setBackgroundDrawable(dw);
		
		
		// Rows are looked up once here; until a setter is called, a row has no click action.
		group = (LinearLayout) conentView.findViewById(R.id.information_popup_group);
		feiends = (LinearLayout) conentView.findViewById(R.id.information_popup_friends);
		sao = (LinearLayout) conentView.findViewById(R.id.information_popup_sao);
		address = (LinearLayout) conentView.findViewById(R.id.information_popup_address);
		need = (LinearLayout) conentView.findViewById(R.id.information_popup_need);
		
	}


	@Override
	public boolean isShowing() {
		return super.isShowing();
	}
	
	public void setGroupClickListener(View.OnClickListener listener) {
		group.setOnClickListener(listener);
	}
	public void setFriendsClickListener(View.OnClickListener listener) {
		feiends.setOnClickListener(listener);
	}
	public void setSaoClickListener(View.OnClickListener listener) {
		sao.setOnClickListener(listener);
	}
	public void setAddressClickListener(View.OnClickListener listener) {
		address.setOnClickListener(listener);
	}
	public void setNeedClickListener(View.OnClickListener listener) {
		need.setOnClickListener(listener);
	}

	/**
	 * Acts as a toggle: when hidden, it drops down below parent's bottom-left corner, and when
	 * showing, it is dismissed. Each call flips the state, so two taps on a menu button open it
	 * and then close it.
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
