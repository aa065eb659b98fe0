/*
 * A drop-down menu with two entries, xianlu and huodong, inflated from shoucang_popupwindow.
 * Callers register one click action per entry; each action runs and then the window closes.
 * showPopupWindow toggles between showing below an anchor and dismissing.
 */
package com.lq.lesgo.homepagelibrary.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lq.lesgo.homepagelibrary.R;

/**
 * 我的收藏的切换菜单：线路、活动。点击后执行调用者的动作并关闭菜单
 */
public class ShouCangPopupwindow extends PopupWindow {
	private View conentView;
	private TextView xianlu, huodong;

	public ShouCangPopupwindow(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.shoucang_popupwindow, null);
		setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(450);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// 透明背景，点back键和外部可使其消失
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		xianlu = (TextView) conentView.findViewById(R.id.shoucang_popup_xianlu);
		huodong = (TextView) conentView.findViewById(R.id.shoucang_popup_huodong);
	}

	/**
	 * Replaces any earlier action for this entry; a null listener throws when the entry is tapped.
	 */
	public void setXianluClickListener(final View.OnClickListener listener) {
		xianlu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's action runs first and the menu closes afterwards, so the action
				// still sees the window as showing.
				listener.onClick(v);
				dismiss();
			}
		});
	}

	public void setHuodongClickListener(final View.OnClickListener listener) {
		huodong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dismiss();
			}
		});
	}

	/**
	 * 未显示时在parent下方弹出，已显示时关闭
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAsDropDown(parent);
		} else {
			this.dismiss();
		}
	}
}
