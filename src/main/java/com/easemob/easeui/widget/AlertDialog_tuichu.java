/*
 * Wraps an AlertDialog that is shown as soon as it is built, with a custom layout holding a title
 * and ok/no buttons. Callers attach button listeners and the title through the setters and close
 * it with dismiss.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.R;

public class AlertDialog_tuichu {
	Context context;
	LinearLayout buttonLayout;
	private TextView textView;
	private Button btn_ok;
	private Button btn_no;
	android.app.AlertDialog ad;

	public AlertDialog_tuichu(Context context) {
		this.context = context;

		ad = new android.app.AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		// The layout goes on the window after show(), and the buttons and title are then found in
		// that window.
		window.setContentView(R.layout.widget_alert_dialog_tuichu);

		buttonLayout = (LinearLayout) window.findViewById(R.id.tuichu_linearlayout);
		btn_no = (Button) window.findViewById(R.id.tuichu_linearlayout_no);
		textView = (TextView) window.findViewById(R.id.tuichu_linearlayout_title);
		btn_ok = (Button) window.findViewById(R.id.tuichu_linearlayout_ok);
	}

	public void setBtn_ok(View.OnClickListener l) {
		btn_ok.setOnClickListener(l);
	}
	
	public void setBtn_no(View.OnClickListener l) {
		btn_no.setOnClickListener(l);
	}
	
	public void setTtile(String title) {
		textView.setText(title);
	}
	
	public void dismiss() {
		ad.dismiss();
	}
}
