/*
 * Wraps a Dialog built from common_up_level with a title showing the user's score, a condition
 * text and confirm and cancel buttons. Callers set the texts and listeners and then call show; the
 * buttons do not dismiss the dialog by themselves, so their listeners must call dismiss.
 */
package com.lq.lesgo.mylibrary.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lq.lesgo.mylibrary.R;

public class UpLevelDoalog {

	private Activity activity;
	Context context;
	Button sure, quxiao;
	TextView title, condition;
	Dialog dialog;

	/**
	 * con builds the dialog; activity supplies the window manager show uses for sizing.
	 */
	public UpLevelDoalog(Activity activity, Context con) {

		this.context = con;
		this.activity = activity;
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.common_up_level);
		sure = (Button) dialog.findViewById(R.id.common_btn_ok);
		quxiao = (Button) dialog.findViewById(R.id.common_btn_no);
		title = (TextView) dialog.findViewById(R.id.common_tv_title);
		condition = (TextView) dialog.findViewById(R.id.common_tv_condition);

	}

	public void setSureOnClickListenner(View.OnClickListener listener) {
		sure.setOnClickListener(listener);
	}

	public void setNoOnClickListenner(View.OnClickListener listener) {
		quxiao.setOnClickListener(listener);
	}

	/**
	 * A score of "120" shows as "您的当前的积分是：120".
	 */
	public void setTitleText(String score) {
		title.setText("您的当前的积分是：" + score);
	}

	public void setConditionText(String conditionText) {
		condition.setText(conditionText);
	}

	/**
	 * Width is applied after dialog.show(), once the dialog's window is showing; on a
	 * 1080-pixel-wide screen it becomes (int)(1080 × 0.85) = 918.
	 */
	public void show() {
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
		dialogWindow.setAttributes(p);
	}

	public void dismiss() {
		dialog.dismiss();
	}

}
