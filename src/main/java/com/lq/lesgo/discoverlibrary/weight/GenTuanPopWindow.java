/*
 * Wraps an inflated layout with four text options in a focusable PopupWindow of fixed 450-pixel
 * width. Callers attach one click listener per option through the setters, then call
 * showPopupWindow to toggle it under an anchor. The popup does not close itself when an option is
 * clicked, so a listener must call dismiss if the menu should close.
 */
package com.lq.lesgo.discoverlibrary.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lq.lesgo.discoverlibrary.R;

/**
 * 跟团游列表的类型筛选菜单：跟团游、周边游、主题游、自驾游。
 * （与 com.easemob.easeui.widget.GenTuanPopWindow 不同，那个是收藏/报名/分享菜单）
 */
public class GenTuanPopWindow extends PopupWindow {
	/**
	 * Root of the inflated layout; the four option views are looked up in it once.
	 */
	private View conentView;
	private TextView gentuan, zhoubian, zhuti, zijia;

	public GenTuanPopWindow(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.gentuan_type_popupwindow, null);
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

		// The options are found once here, so every setter works right after construction.
		gentuan = (TextView) conentView.findViewById(R.id.gentuan_type_gentuan);
		zhoubian = (TextView) conentView.findViewById(R.id.gentuan_type_zhoubian);
		zhuti = (TextView) conentView.findViewById(R.id.gentuan_type_zhuti);
		zijia = (TextView) conentView.findViewById(R.id.gentuan_type_zijia);
	}

	/**
	 * Each setter replaces any listener already on that option.
	 */
	public void setGentuanClickListener(View.OnClickListener listener) {
		gentuan.setOnClickListener(listener);
	}

	public void setZhoubianClickListener(View.OnClickListener listener) {
		zhoubian.setOnClickListener(listener);
	}

	public void setZhutiClickListener(View.OnClickListener listener) {
		zhuti.setOnClickListener(listener);
	}

	public void setZijiaClickListener(View.OnClickListener listener) {
		zijia.setOnClickListener(listener);
	}

	/**
	 * 未显示时在parent下方弹出，已显示时关闭
	 */
	public void showPopupWindow(View parent) {
		// Calling it twice with the same anchor shows and then hides the menu.
		if (!this.isShowing()) {
			this.showAsDropDown(parent);
		} else {
			this.dismiss();
		}
	}
}
