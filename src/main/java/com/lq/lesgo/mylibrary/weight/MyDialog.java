/*
 * Wraps a Dialog that asks the user to confirm sign-out. The cancel button only dismisses it. The
 * confirm button logs out of EMChatManager, clears two cached SharedUtils entries, dismisses the
 * dialog and restarts at SplashActivity in a fresh task. The dialog and its buttons are built once
 * in the constructor; show() centres the dialog and sets its width after showing it.
 */
package com.lq.lesgo.mylibrary.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.tools.SharedUtils;
import com.lq.lesgo.lesgo.acitivity.SplashActivity;
import com.lq.lesgo.mylibrary.R;

/**
 * 退出登录确认框：确定后环信退出登录，清除缓存的认证状态，清空任务栈回到启动页
 */
public class MyDialog {

	Context context;
	Dialog dialog;
	Button sure, quxiao;

	public MyDialog(Context con) {
		this.context = con;
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.my_exit_dialog);
		sure = (Button) dialog.findViewById(R.id.my_exit_dialog_ok);
		quxiao = (Button) dialog.findViewById(R.id.my_exit_dialog_no);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}

	private void logout() {
		// Logout comes before SplashActivity is started because that screen skips its login form
		// while EMChatManager has a current user.
		EMChatManager.getInstance().logout();
		// the cached verification answers belong to the user who signs out
		SharedUtils.clearValue(context, "card");
		SharedUtils.clearValue(context, "daren");
		dismiss();
		Intent intent = new Intent(context, SplashActivity.class);
		// NEW_TASK lets a non-Activity Context start the screen, and CLEAR_TASK removes the
		// existing activities so Back cannot return to the signed-in screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/**
	 * 显示后把宽度设为屏幕的0.85
	 */
	public void show() {
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The width is 0.85 of the screen's pixel width, truncated to int: a 1080 px screen gives
		// 918 px. It is applied after dialog.show().
		p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		dialogWindow.setAttributes(p);
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
