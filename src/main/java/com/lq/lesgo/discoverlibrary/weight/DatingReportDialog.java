/*
 * Report dialog built on the dating_report_dialog layout, with two buttons whose handlers both
 * come from the caller. Neither button closes the dialog by itself, so each handler must call
 * dismiss when it should close. getContent returns whatever text the content view holds at the
 * time of the call. show centres the window at 85% of the display width.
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

public class DatingReportDialog {
	Dialog dialog;
	TextView title ,content;
	Context context;
	Button sure,no;
	private Activity activity;
	public DatingReportDialog (Activity activity,Context con){
		this.context = con;
		this.activity = activity;
		dialog = new Dialog(context,R.style.dialog);
		dialog.setContentView(R.layout.dating_report_dialog);
		sure = (Button) dialog.findViewById(R.id.dating_report_ok);
        no = (Button) dialog.findViewById(R.id.dating_report_no);
        // The content and title views are found once here and reused by getContent.
        content = (TextView) dialog.findViewById(R.id.dating_report_content);
        title = (TextView) dialog.findViewById(R.id.dating_report_title);
	}
	public void setSureOnClickListenner(View.OnClickListener listener){
		sure.setOnClickListener(listener);
	}
	
	/**
	 * With no handler set, the no button does nothing and the dialog stays open.
	 */
	public void setNoOnClickListenner(View.OnClickListener listener){
		no.setOnClickListener(listener);
	}
	public String getContent(){
		return content.getText().toString();
	}
	
	public void show(){
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The width is truncated to an int; for example, a 1440 px display gives 1224 px.
		p.width = (int) (d.getWidth() * 0.85);
		dialogWindow.setAttributes(p);
	}
	
	public void dismiss(){
		dialog.dismiss();
	}
	
}
