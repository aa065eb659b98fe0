/*
 * Pick-one dialog built on the dating_ed_dialog layout. The type string sets the title and the
 * confirm code. The text view first shows the content passed in. Tapping it opens a ListPopWindow
 * over the list, and picking a row there stores its index in num and shows that row's text.
 * Confirm sends the Handler a Message with arg1 set to 3 for "diqu", 4 for "money", 6 for "number"
 * or 5 for "arrt". The message's obj is list.get(num) and arg2 is num plus one, and the dialog
 * then closes. For an unknown type, arg1 stays 0. Cancel closes the dialog without sending
 * anything.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.easeui.widget.ListPopWindow;
import com.lq.lesgo.discoverlibrary.R;

import java.util.ArrayList;
import java.util.Map;

public class DatingSpinnerDialog {
	Dialog dialog;
	TextView title;
	/**
	 * Index of the chosen entry, starting at 0. Confirming without picking sends the entry shown,
	 * content, or list[0] when content is not in the list, so the list must not be empty.
	 */
	int num=0;
	Context context;
	Button  sure, quxiao;
	TextView textView;
	TextView text ;
	Map<String,String> diquMap;
	private Activity activity;
	/**
	 * type and list must be non-null, because both are used before any click.
	 */
	public DatingSpinnerDialog(Activity activity, Context con, final String type, final ArrayList<String> list, final String content, final Handler handler) {
		this.context = con;
		this.activity = activity;
		this.diquMap = diquMap;
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dating_ed_dialog);
		sure = (Button) dialog.findViewById(R.id.dating_tv_ok);
		quxiao = (Button) dialog.findViewById(R.id.dating_tv_no);
		text = (TextView) dialog.findViewById(R.id.dating_tv_spinner);
		textView = (TextView) dialog.findViewById(R.id.dating_tv_title);
		// 根据类型设置标题
		if (type.equals("diqu")) {
			textView.setText("地区");
		} else if (type.equals("money")) {
			textView.setText("付款方式");
		} else if (type.equals("number")){
			textView.setText("参加人数");
		}else if(type.equals("arrt")){
			textView.setText("属性");
		}
		this.text.setText(content);
		// indexOf returns -1 when content is missing, and max clamps that to 0. For example, with
		// list ["a","b","c"], content "b" gives num 1 and content "x" gives 0.
		num = Math.max(list.indexOf(content), 0);
		//确定按钮
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				if(type.equals("diqu")){
					msg.arg1 = 3;
				}else if(type.equals("money")){
					msg.arg1 = 4;
				}else if(type.equals("number")){
					msg.arg1 = 6;
				}else if(type.equals("arrt")){
					msg.arg1 = 5;
				}
				// With num 2, obj is "c" from the example above and arg2 is 3, so receivers get a
				// one-based position.
				msg.obj = list.get(num);
				msg.arg2 = num+1;
				handler.sendMessage(msg);
				dismiss();
			}
		});
		//取消
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		//选择
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap and is always given the constructor's content,
				// not the latest pick.
				final ListPopWindow listPopWindow = new ListPopWindow(context,
						list, content);

				listPopWindow.showPopupWindow(text);

				// 监听对象
				listPopWindow
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								// This is the only place num changes after construction.
								// Cancelling leaves it as is, so a later show and confirm on the
								// same instance sends the last pick.
								num = position;
								text.setText(list.get(position));
								listPopWindow.dismiss();
							}
						});

			}
		});
	}

	/**
	 * Centres the window and sizes it to 85% of the display width; for example, 1080 px gives 918
	 * px.
	 */
	public void show() {
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (d.getWidth() * 0.85);
		dialogWindow.setAttributes(p);
	}

	public void dismiss() {
		dialog.dismiss();
	}

}
