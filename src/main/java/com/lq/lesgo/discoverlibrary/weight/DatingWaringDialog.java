/*
 * One-button notice dialog built on the dating_waring_dialog layout. The title and content text
 * come from setTileText and setConditionText, which may be called before or after show because
 * they only set the views' text. The single button has no handler until setSureOnClickListenner.
 * It also does not close the dialog by itself, so that handler should call dismiss. show centres
 * the window at 85% of the display width.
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

public class DatingWaringDialog {
	Dialog dialog;
	TextView title ,content;
	Context context;
	Button sure;
	private Activity activity;
	public DatingWaringDialog(Activity activity,Context con){
		this.context = con;
		this.activity = activity;
		dialog = new Dialog(context,R.style.dialog);
		dialog.setContentView(R.layout.dating_waring_dialog);
		// The button and both text views are looked up once here, and all later setters use these
		// references.
		sure = (Button) dialog.findViewById(R.id.dating_waring_btn);
		this.content = (TextView) dialog.findViewById(R.id.dating_waring_content);
		this.title = (TextView) dialog.findViewById(R.id.dating_waring_title);
	}
	public void setSureOnClickListenner(View.OnClickListener listener){
		sure.setOnClickListener(listener);
	}
	public void setConditionText(String str){
		content.setText(str);
	}
	
	/**
	 * Replaces any title the layout supplied.
	 */
	public void setTileText(String str){
		title.setText(str);
	}
	
	public void show(){
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// For example, a 1080 px display gives a 918 px dialog, truncated by the int cast.
		p.width = (int) (d.getWidth() * 0.85);
		dialogWindow.setAttributes(p);
	}
	
	public void dismiss(){
		dialog.dismiss();
	}
	
}
