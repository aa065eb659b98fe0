/*
 * Wraps a Dialog in R.style.dialog that holds the dating_delete_dialog layout and has two buttons.
 * The no button closes the dialog on its own. The sure button does nothing until
 * setSureOnClickListenner gives it a handler, and that handler must call dismiss itself if the
 * dialog should close. show centres the window and sets it to 85% of the activity's display width.
 */
package com.lq.lesgo.discoverlibrary.weight;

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

import com.lq.lesgo.discoverlibrary.R;

public class DatingDeleteDialog {
	Dialog dialog;
	TextView title ,content;
	Context context;
	Button sure,no;
	private Activity activity;
	public DatingDeleteDialog (Activity activity,Context con){
		this.context = con;
		this.activity = activity;
		dialog = new Dialog(context,R.style.dialog);
		dialog.setContentView(R.layout.dating_delete_dialog);
		sure = (Button) dialog.findViewById(R.id.dating_delete_ok);
		no = (Button) dialog.findViewById(R.id.dating_delete_no);
		// Wired here, so cancelling needs no caller code.
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	public void setSureOnClickListenner(View.OnClickListener listener){
		sure.setOnClickListener(listener);
	}

	
	/**
	 * Sizing is applied after dialog.show(), so every show resets the window to the same size.
	 */
	public void show(){
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The cast truncates; for example, a 1080 px wide display gives (int)(918.0) = 918 px.
		p.width = (int) (d.getWidth() * 0.85);
		dialogWindow.setAttributes(p);
	}
	
	public void dismiss(){
		dialog.dismiss();
	}
	
}
