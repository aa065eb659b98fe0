/*
 * Lets the user pick contacts and forwards a received text message to each of them. initView
 * builds the contact list synchronously: contact names come from EMChatManager, and nickname and
 * avatar are filled from ContactInvitedListHelper when a cached entry exists. The progress dialog
 * shown just before is dismissed at the end of that build. The right title button collects checked
 * positions from the adapter's mChecked. It takes the EMMessage passed in the intent's "msg"
 * bundle under key "aa" and sends its text to each selected contact before closing.
 */
package com.easemob.easeui.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.Bean.IconListBean;
import com.easemob.easeui.DB.ContactInvitedListHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.adapter.Friends_ListView_Adapter;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class ZhuanFaListActivity extends BaseActivity {

	private ListView listView;
	private EaseTitleBar easetitle;
	private List<EaseUser> list;
	private Friends_ListView_Adapter adapter;
	private ProgressDialog dialog;
	/**
	 * Positions in list whose checkbox is checked; cleared and rebuilt on each press of the right
	 * button.
	 */
	private List<Integer> listItemID = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.friends_listview);

		initView();
		initListener();
	}

	/**
	 * Runs inside initView after the dialog is shown. The finally block refreshes the adapter and
	 * dismisses the dialog even when reading contact names throws.
	 */
	public void initAddress() {

		try {

			List<String> username = EMChatManager.getInstance()
					.getContactUserNames();

			for (int i = 0; i < username.size(); i++) {

				ContactInvitedListHelper contactInvitedListHelper = ContactInvitedListHelper
						.getInstance(ZhuanFaListActivity.this);

				IconListBean bean = contactInvitedListHelper
						.getData(username.get(i));

				EaseUser easeUser = new EaseUser(username.get(i));
				easeUser.setUsername(username.get(i));
				// Contacts with no cached entry keep just the username, with no nick or avatar.
				if (bean != null) {
					easeUser.setNick(bean.getNc());
					easeUser.setAvatar(bean.getPath());
				}
				list.add(easeUser);
			}

		} catch (EaseMobException e) {

			e.printStackTrace();
		} finally {

			adapter.notifyDataSetChanged();
			dialog.dismiss();
		}

	}

	public void initView() {

		listView = (ListView) findViewById(R.id.friends_listview_activity);
		easetitle = (EaseTitleBar) findViewById(R.id.friends_listview_title);
		list = new ArrayList<EaseUser>();
		adapter = new Friends_ListView_Adapter(this, list);
		listView.setAdapter(adapter);
		easetitle.setLeftImageResource(R.drawable.leftjiaotou);
		easetitle.setRightImageResource(R.drawable.btn_ok);
		dialog = ProgressDialog.show(ZhuanFaListActivity.this, "加载中...",
				"正在搜寻。。。。请稍后！");
		initAddress();

	}

	public void initListener() {
		easetitle.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		easetitle.setRightLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listItemID.clear();
				int i;

				// mChecked is indexed like list, so [false, true, true] gives listItemID [1, 2].
				for (i = 0; i < adapter.mChecked.size(); i++) {
					if (adapter.mChecked.get(i) == true) {
						listItemID.add(i);
					}
				}

				if (listItemID.size() == 0) {
					Toast.makeText(ZhuanFaListActivity.this, "没有选中任何记录", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {

					// 收到的
					Bundle bundle = getIntent().getBundleExtra("msg");
					// The body is cast to TextMessageBody below, so only text messages can be
					// forwarded this way.
					EMMessage forward = bundle.getParcelable("aa");

					for (i = 0; i < listItemID.size(); i++) {
						String username = list.get(listItemID.get(i))
								.getUsername();

						// 要转发给的
						EMConversation conversation = EMChatManager
								.getInstance().getConversation(username);

						// A new message with the same text is made and sent for each recipient. The
						// callbacks are empty, so "已发送" does not reflect delivery.
						EMMessage message = EMMessage.createTxtSendMessage(
								((TextMessageBody) forward.getBody()).getMessage(), username);
						conversation.addMessage(message);
						EMChatManager.getInstance().sendMessage(message,
								new EMCallBack() {

									@Override
									public void onSuccess() {

									}

									@Override
									public void onError(int code, String error) {

									}

									@Override
									public void onProgress(int progress,
											String status) {

									}
								});

						// The toast and finish happen once, after the last recipient is queued;
						// with [1, 2] that is when i is 1.
						if (i == listItemID.size() - 1) {
							Toast.makeText(ZhuanFaListActivity.this, "已发送", Toast.LENGTH_SHORT)
									.show();
							finish();
						}
					}
				}

			}
		});

	}
}
