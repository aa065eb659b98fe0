/*
 * Builds a dialog that edits one profile field by picking a value from a string list and posting
 * it to the server. The type code chooses the title and is sent as the field type. Tapping the
 * value text opens a ListPopWindow whose chosen index is kept in num. Confirm sends the current
 * user, the type and the chosen string through SyncUrils; only on success does it write the string
 * into the caller's TextView and close. show() displays the dialog and then widens it to 85% of
 * the screen.
 */
package com.easemob.easeui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyDeatilAlertDialog {
	Context context;
	Dialog dialog;
	Button sure,quxiao;
	TextView text;
	TextView textView;
	private Activity activity;
	Map<String,String> diquMap;
	private String leixing;
	/**
	 * Index into list of the chosen value; it starts at 0 to match the first item shown in text.
	 */
	int num=0;
	TextView title;
	public MyDeatilAlertDialog(final Activity activity, Context con,
			String type, final ArrayList<String> list, final String content, final TextView tv) {
		this.context=con;
		this.activity=activity;
		this.diquMap=diquMap;
		dialog=new Dialog(context,R.style.dialog);
		dialog.setContentView(R.layout.my_updata_user_dialog_xb);
		sure=(Button) dialog.findViewById(R.id.my_updata_user_dialog_xb_qd);
		quxiao=(Button) dialog.findViewById(R.id.my_updata_user_dialog_xb_qx);
		text=(TextView) dialog.findViewById(R.id.my_updata_user_dialog_xb_spinne);
		textView=(TextView) dialog.findViewById(R.id.my_updata_user_dialog_xb_title);
		// Codes other than 1 to 7 keep the layout's title and leave leixing null, which is then
		// sent as the field type.
		if(type.equals("1")){
			textView.setText("身高");
			leixing="1";
		}else if(type.equals("2")){
			textView.setText("体重");
			leixing="2";
		}else if(type.equals("3")){
			textView.setText("星座");
			leixing="3";
		}else if(type.equals("4")){
			textView.setText("属相");
			leixing="4";
		}else if(type.equals("7")){
			textView.setText("血型");
			leixing="7";
			}else if(type.equals("5")){
				textView.setText("学历");
				leixing="5";
			}else if (type.equals("6")) {
				textView.setText("月收入");
				leixing="6";
			}
		// An empty list throws IndexOutOfBoundsException here.
		text.setText(list.get(0));
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//上传修改资料
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", EMChatManager.getInstance().getCurrentUser());
				map.put("type", leixing);
				map.put("content", list.get(num));
				SyncUrils syncUrils =new SyncUrils("http://api.example/api21/index.php/Api/UserDetail/UpdateUserDetail", map, "POST");
				syncUrils.execute();
				syncUrils.setOnResponseListener(new SyncUrils.OnResponseListener() {
					@Override
					public void sussce(Object obj) {
						Log.i("aa", "sussce: "+obj.toString());
						// num is read when the response arrives, so a selection changed while the
						// request is running decides what is shown.
						tv.setText(list.get(num));
						MyDeatilAlertDialog.this.dismiss();
					}
					@Override
					public void error(Object... obj) {
						// On failure the dialog stays open, so the user can confirm again.
						Toast.makeText(context, "更改失败", Toast.LENGTH_SHORT).show();
					}
				});
				
				}
		});
		
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new popup is built on every tap; its chosen position goes into num, so confirm
				// sends the same string that text displays.
				final ListPopWindow mTabWinLeft = new ListPopWindow(context, list, content);
				mTabWinLeft.showPopupWindow(text);
				mTabWinLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						num=position;
						text.setText(list.get(position));
						mTabWinLeft.dismiss();
					}
				});
			}
		});
	}
	
	public void show(){
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// The width is set after show(), on the window's attributes; for example, a display 1080
		// pixels wide gives 918.
		p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
		dialogWindow.setAttributes(p);
	}
	public void dismiss(){
			dialog.dismiss();
	}
}
