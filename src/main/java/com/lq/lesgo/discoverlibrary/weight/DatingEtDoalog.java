/*
 * Text-entry dialog built on the dating_tv_dialog layout, opened with the given values already in
 * its EditText. The type string picks the title, and on confirm it picks the message code. Confirm
 * sends a Message to the given Handler with arg1 set to 1 for "time", 2 for "xq" or 7 for
 * "address", and obj set to the entered text, then closes the dialog. Cancel only closes it. For
 * any other type the title keeps its layout text and arg1 stays 0.
 */
package com.lq.lesgo.discoverlibrary.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lq.lesgo.discoverlibrary.R;

public class DatingEtDoalog {
	Dialog dialog;
	TextView title ;
	EditText editText;
	Context context;
	Button sure,quxiao;
	Handler handler;
	private Activity activity;
	/**
	 * type must be non-null, because the title checks call type.equals at once.
	 */
	public DatingEtDoalog (Activity activity,Context con,final String type,String values,Handler handler){
		this.context = con;
		this.activity = activity;
		dialog = new Dialog(context,R.style.dialog);
		dialog.setContentView(R.layout.dating_tv_dialog);
		sure = (Button) dialog.findViewById(R.id.dating_ed_ok);
		quxiao = (Button) dialog.findViewById(R.id.dating_ed_no);
		title = (TextView) dialog.findViewById(R.id.dating_ed_title);
		editText = (EditText) dialog.findViewById(R.id.dating_ed_edit);
		this.handler =handler;
		this.editText.setText(values);
		if(type.equals("time")){
			title.setText("时间");
		}else if(type.equals("xq")){
			title.setText("约会详情");
		}else if (type.equals("address")){
			title.setText("详细地址");
		}
		
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				if(type.equals("time")){
					// The receiver tells the fields apart by arg1 alone, so these codes must match
					// those the Handler tests for.
					msg.arg1 = 1;
				}else if(type.equals("xq")){
					msg.arg1 = 2;
				}else if(type.equals("address")){
					msg.arg1 = 7;
				}
				// The text is read at click time, so edits made after construction are what gets
				// sent.
				msg.obj = editText.getText().toString();
				// The Handler delivers the message on its own looper, so the receiver runs after
				// this click returns.
				handler .sendMessage(msg);
				dismiss();
			}
		});
		
		quxiao.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
	}
	

	/**
	 * Reads the live field, so it also returns the last entered text after the dialog is closed.
	 */
	public String getText(){
		return editText.getText().toString();
	}
	
	public void show(){
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The window is 85% of the display width; for example, 720 px gives 612 px.
		p.width = (int) (d.getWidth() * 0.85);
		dialogWindow.setAttributes(p);
	}
	
	public void dismiss(){
		dialog.dismiss();
	}
	
}
