/*
 * Shows a list of strings in a focusable popup centered over a parent view, with a transparent
 * background so only the inflated layout is visible. The constructor builds the window and binds
 * the list through Dialog_spinner_Adapter. Callers then attach a click listener and call
 * showPopupWindow, which toggles the popup between shown and dismissed.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easemob.easeui.R;
import com.easemob.easeui.adapter.Dialog_spinner_Adapter;

import java.util.ArrayList;

public class ListPopWindow extends PopupWindow {

	private View conentView;
	private ListView listView;
	
	public ListPopWindow(Context context,ArrayList<String> list,String content) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.dialog_list_popup_adapter, null);
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Together with focus, this lets a tap outside the popup close it.
		this.setOutsideTouchable(true);
		
	    this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		listView=(ListView) conentView.findViewById(R.id.dialog_list_list);
		Dialog_spinner_Adapter arr_adapter = new Dialog_spinner_Adapter(list,content,context);
		listView.setAdapter(arr_adapter);
	}

	@Override
	public boolean isShowing(){
		return super.isShowing();
	}


	/**
	 *
	 * @param onItemClickListener 监听事件
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		// The listener receives the adapter position of the tapped string, which callers use to
		// index their own copy of the list.
		listView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 显示popupWindow，已显示时关闭
	 *
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// A second call while the popup is visible closes it instead of showing it again;
		// getHeight() returns the WRAP_CONTENT value set in the constructor, not a pixel size.
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, -1, getHeight());
		} else {
			this.dismiss();
		}
	}
}
