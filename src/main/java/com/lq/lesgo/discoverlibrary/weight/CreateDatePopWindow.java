/*
 * Builds a popup from the create_date_activity layout, sized to wrap its content both ways,
 * focusable and closing on an outside touch. Its three entries, faqi, qufaqi and into, are looked
 * up once at construction. The caller wires them through the setters before or after showing.
 * showPopupWindow toggles between showing the popup as a drop-down under an anchor view and
 * dismissing it.
 */
package com.lq.lesgo.discoverlibrary.weight;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lq.lesgo.discoverlibrary.R;

public class CreateDatePopWindow extends PopupWindow {
	private View conentView;
	private LinearLayout faqi;
	private LinearLayout qufaqi;
	private LinearLayout into;

	@SuppressWarnings("deprecation")
	public CreateDatePopWindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.create_date_activity, null);

		// The display height and width are read here, but the size set below wraps the content
		// rather than using them.
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// A ColorDrawable built without a color is transparent. It still gives the window a
		// background, which is what allows outside taps to dismiss it.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable();
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Any id the layout lacks leaves its field null, and the matching setter then throws.
		faqi = (LinearLayout) conentView.findViewById(R.id.create_data_faqi);
		qufaqi = (LinearLayout) conentView.findViewById(R.id.create_data_qufaqi);
		into = (LinearLayout) conentView.findViewById(R.id.create_data_canshu);
	}

	@Override
	public boolean isShowing() {
		return super.isShowing();
	}

	public void setFaqiClickListener(View.OnClickListener listener) {
		faqi.setOnClickListener(listener);
	}
	public void setQufaqiClickListener(View.OnClickListener listener) {
		qufaqi.setOnClickListener(listener);
	}
	public void setIntoClickListener(View.OnClickListener listener) {
		into.setOnClickListener(listener);
	}

	/**
	 * While the popup is showing, a call dismisses it; otherwise it drops down under parent.
	 */
	public void showPopupWindow(View parent) {

		if (!this.isShowing()) {
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent);
		} else {
			this.dismiss();
		}
	}

}
