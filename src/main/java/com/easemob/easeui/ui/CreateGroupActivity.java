/*
 * Lets the user create a public or private chat group, optionally with invited members, and then
 * records the group on the app backend. The title bar's right button checks that a name and a
 * description are filled in, then asks through a dialog whether to invite friends. Confirming
 * posts an empty message to the handler, which opens FriendsActivity for request code 3, and
 * onActivityResult passes the returned list to createGroup. Declining calls createGroup with no
 * members. createGroup runs the SDK call on a worker thread and always finishes by posting arg1 2,
 * which the main-thread handler turns into the backend request.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.Bean.CreateGrounpBean;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CreateGroupActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private EaseTitleBar easeTitleBar;
	private CheckBox isGongKaii, isInvire,isPiZhun;
	private RelativeLayout reInvire,rePiZhun;
	private EditText groupName, groupDesc;
	private Button btnEnd;
	/**
	 * Written by the worker thread in createGroup and read by the handler. If creation throws, it
	 * keeps its previous value, which is null on a first attempt.
	 */
	EMGroup group;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_group_activity);
		initView();
	}

	public void initView() {
		easeTitleBar = (EaseTitleBar) findViewById(R.id.create_group_titlebar);
		isGongKaii = (CheckBox) findViewById(R.id.create_group_gongkai);
		isInvire = (CheckBox) findViewById(R.id.create_group_invire);
		isPiZhun = (CheckBox) findViewById(R.id.create_group_pizhun);
		reInvire = (RelativeLayout) findViewById(R.id.create_group_invirere);
		rePiZhun = (RelativeLayout) findViewById(R.id.create_group_pizhunre);

		groupName = (EditText) findViewById(R.id.create_group_name);
		groupDesc = (EditText) findViewById(R.id.create_group_desc);
		btnEnd = (Button) findViewById(R.id.create_group_wancheng);

		isGongKaii.setOnCheckedChangeListener(this);
		isPiZhun.setOnCheckedChangeListener(this);
		isInvire.setOnCheckedChangeListener(this);
		btnEnd.setOnClickListener(new MyOnClickListener());

		easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
		easeTitleBar.setTitle("创建群");
		easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = groupName.getText().toString();
				final String desc = groupDesc.getText().toString();
				// Both fields must be non-empty before the invite dialog appears.
				if (name == null || name.equals("") || desc == null || desc.equals("")) {
					Toast.makeText(CreateGroupActivity.this, "请完善资料", Toast.LENGTH_SHORT).show();
					return;
				}
				EaseAlertDialog.AlertDialogUser alertDialogUser = new EaseAlertDialog.AlertDialogUser() {
					@Override
					public void onResult(boolean confirmed, Bundle bundle) {
						if (confirmed) {
							// A fresh Message has arg1 0, so the handler takes its invite branch
							// rather than the arg1 2 backend branch.
							handler.sendMessage(new Message());
						} else {
							createGroup(name, desc, null);
						}
					}
				};
				new EaseAlertDialog(CreateGroupActivity.this,null,"邀请好友",null,alertDialogUser,true).show();
			}
		});
		easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreateGroupActivity.this.finish();
			}
		});
	}
	public void createGroup(final String name, final String desc, final ArrayList<String> memberList) {
		// The public checkbox selects which SDK call is made, and isFloat is passed as the boolean
		// flag to either call.
		if (isGongKaii.isChecked()) {
			//创建公开群
			new Thread() {

				public void run() {
					try {
						// A null list and an empty list both create the group with no initial
						// members.
						if (memberList == null || memberList.size() == 0) {
							group = EMGroupManager.getInstance()
									.createPublicGroup(name, desc, null, isFloat,200);
						} else {
							// The SDK call takes an array, so the list is copied element by
							// element; for example, ["a","b"] becomes a two-element String[].
							String[] list = new String[memberList.size()];
							for (int i = 0; i < memberList.size(); i++) {
								list[i] = memberList.get(i);
							}
							group = EMGroupManager.getInstance()
									.createPublicGroup(name, desc, list, isFloat,200);
						}
					} catch (EaseMobException e) {
						e.printStackTrace();
					} finally {
						// Posted in finally so that the handler runs whether or not creation
						// threw; the handler then checks group for null.
						Message message = new Message();
						message.arg1 = 2;
						handler.sendMessage(message);
					}
				}
			}.start();
		} else {
			//创建不公开群
			new Thread() {

				public void run() {
					try {
						if (memberList == null || memberList.size() == 0) {
							group = EMGroupManager.getInstance()
									.createPrivateGroup(name, desc, null, isFloat,200);
						} else {
							String[] list = new String[memberList.size()];
							for (int i = 0; i < memberList.size(); i++) {
								list[i] = memberList.get(i);
							}
							group = EMGroupManager.getInstance()
									.createPrivateGroup(name, desc, list, isFloat,200);
						}
					} catch (EaseMobException e) {
						e.printStackTrace();
					} finally {
						Message message = new Message();
						message.arg1 = 2;
						handler.sendMessage(message);
					}
				}
			}.start();
		}
	}
	/**
	 * Creates the group at once with no members, skipping the empty-field check and the invite
	 * dialog.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final String name = groupName.getText().toString();
			final String desc = groupDesc.getText().toString();
			createGroup(name,desc,null);
		}
	}

	/**
	 * Set by both the invite checkbox and the approval checkbox, so whichever was toggled last
	 * decides the value.
	 */
	private boolean isFloat;
    /**
     * Built on the main thread, so messages from the worker threads are handled on the UI thread,
     * where the EditTexts can be read.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//判读返回值
			if (msg.arg1 ==2) {
				//群创建失败时没有群id
				if (group == null) {
					return;
				}
				//创建群
				String name = "" + groupName.getText().toString();
				String desc = "" + groupDesc.getText().toString();
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_name", name);
				// The group ID comes from the SDK result, and the current chat user is sent as the
				// admin.
				params.put("id", group.getGroupId());
				Log.i("aa", "run: " + group.getGroupId());
				params.put("admin_phone", EMChatManager.getInstance().getCurrentUser());
				params.put("group_intro", desc);
				SyncUrils syncUrils =new SyncUrils("http://www.app-backend.example/api21/index.php/Api/Group/createGroup", params, "POST");
				syncUrils.execute();
				syncUrils.setOnResponseListener(new SyncUrils.OnResponseListener() {
					@Override
					public void sussce(Object obj) {
						Log.i("aa", "sussce: " + obj);
						try {
							CreateGrounpBean bean = GsonParser.getInstance().parserJson(obj.toString(), CreateGrounpBean.class);
							// Only status 1 leaves this screen for the group list; any other
							// status, or a parse failure, keeps the user here.
							if (bean.getStatus() == 1) {
								Intent intent1 = new Intent(CreateGroupActivity.this, GounpListViewActivity.class);
								startActivity(intent1);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void error(Object... obj) {
						Log.i("aa", "error: " + obj);
					}
				});
			} else {
				//邀请好友
				Intent intent = new Intent(CreateGroupActivity.this, FriendsActivity.class);
				intent.putExtra("group", "create");
				intent.putExtra("type", "create");
				startActivityForResult(intent, 3);
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any result for request code 3 that carries data starts creation. A missing "list" extra
		// gives null, which createGroup treats as no members.
		if (requestCode == 3 && intent != null) {
			ArrayList<String> memberList = intent.getStringArrayListExtra("list");
			String name = groupName.getText().toString();
			String desc = groupDesc.getText().toString();
			createGroup(name, desc, memberList);
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking public hides the invite row and shows the approval row; unchecking does the
        // reverse.
        if(buttonView.getId()==R.id.create_group_gongkai) {
			if (isChecked) {
				reInvire.setVisibility(View.GONE);
				rePiZhun.setVisibility(View.VISIBLE);
			} else {
				reInvire.setVisibility(View.VISIBLE);
				rePiZhun.setVisibility(View.GONE);
			}
		} else if (buttonView.getId() == R.id.create_group_invire) {
			//是否允许成员邀请加入
			isFloat=isChecked;
        }else if(buttonView.getId() == R.id.create_group_pizhun) {
			isFloat=isChecked;
        }
	}
}
