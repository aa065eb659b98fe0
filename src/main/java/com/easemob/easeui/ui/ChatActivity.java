/*
 * Opens a one-to-one or group chat for the conversation ID passed in the launching intent.
 * onCreate marks that conversation read, totals the unread count over all loaded conversations and
 * broadcasts it, and registers three broadcast receivers that onDestroy later unregisters. It then
 * builds an EaseChatFragment in initChatData and swaps it into the main frame. The fragment is
 * kept in a static field so that the static onrefer can reach the latest chat screen from outside.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.R;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseChatPrimaryMenu;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

public class ChatActivity extends BaseFrament {

	/**
	 * Static, so every ChatActivity shares it and the most recently built fragment wins; onrefer
	 * depends on it having been set.
	 */
	private static EaseChatFragment chatFragment;
	private String isGrounp;
	private String user_id;
	private EaseChatMessageList messageList;
	EaseChatPrimaryMenu.RenRecevier renRecevier;
	EaseChatFragment.CheHuiRecevier cheHuiRecevier;
	EaseChatPrimaryMenu.TypeRecevier typeRecevier;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_activity);
		Intent intent = getIntent();
		//获取传递的ID
		user_id = intent.getStringExtra("chat_user_id");
		if (user_id == null) {
			this.finish();
		}
		//获取类型
		isGrounp = intent.getStringExtra("type");
		//获取会话信息
		EMConversation conversation = EMChatManager.getInstance().getConversation(user_id);
		//设置所有都为已经读的
		conversation.markAllMessagesAsRead();
		//初始化总条数
		int totalcount = 0;
		//数据
		List<EMConversation> conversationList = EaseConversationListFragment.loadConversationList();
		//未读条数
		for (int i = 0; i < conversationList.size(); i++) {
			// Each conversation is looked up again by user name. The current one was just marked
			// read, so it adds 0: with three others holding 2, 0 and 5 unread, the total is 7.
			EMConversation conversation1 = EMChatManager.getInstance().getConversation(conversationList.get(i).getUserName());
			totalcount = totalcount + conversation1.getUnreadMsgCount();
		}
		//更新消息，动态改变UI
		Intent tabtuisong = new Intent();
		// The total goes out as a string extra under "num", for example "7", to any receiver
		// listening on this action.
		tabtuisong.setAction("address.infor");  //action与接收器相同
		tabtuisong.putExtra("num",totalcount+"");
		sendBroadcast(tabtuisong);

		// Each receiver registered here is paired with an unregisterReceiver call in onDestroy,
		// and the two lists must stay in step.
		IntentFilter filter = new IntentFilter("message.type");
		typeRecevier = new EaseChatPrimaryMenu.TypeRecevier();
		registerReceiver(typeRecevier, filter);

		IntentFilter filter1 = new IntentFilter("message.userid");
		renRecevier = new EaseChatPrimaryMenu.RenRecevier();
		registerReceiver(renRecevier, filter1);

		IntentFilter filter2 = new IntentFilter("message.chehui");
		cheHuiRecevier = new EaseChatFragment.CheHuiRecevier();
		registerReceiver(cheHuiRecevier, filter2);

		//初始化数据
		initChatData();
	}

	/**
	 * 初始化数据
	 */
	private void initChatData() {
		chatFragment = new EaseChatFragment();
		Bundle bundle = new Bundle();
		//判断是否是群聊：2 群聊，1 单聊
		if (isGrounp.equals("grounp")) {
			// Chat type 2 is chosen only when the type extra is exactly "grounp"; any other value
			// gives 1.
			bundle.putInt("chatType", 2);
		} else {
			bundle.putInt("chatType", 1);
		}
		//传递id到聊天界面
		bundle.putString("userId", user_id);
		//让聊天界面加载UI
		chatFragment.setArguments(bundle);
		//设置聊天界面的回调
		chatFragment.setChatFragmentListener(new EaseChatFragment.EaseChatFragmentListener() {
			// Only the details and avatar callbacks act; the other callbacks do nothing or return
			// false or null.
			@Override
			public void onSetMessageAttributes(EMMessage message) {
			}

			//进入群详情
			@Override
			public void onEnterToChatDetails() {
				Intent intent = new Intent(ChatActivity.this, Grounp_Infor_Activity.class);
				intent.putExtra("chat_user_id", user_id);
				startActivity(intent);
			}

			//头像点击事件
			@Override
			public void onAvatarClick(String username) {
				Intent intent1 = new Intent(ChatActivity.this, GerenZiliao.class);
				intent1.putExtra("chat_user_id", username);
				startActivity(intent1);
			}

			//点击聊天气泡
			@Override
			public boolean onMessageBubbleClick(EMMessage message) {
				return false;
			}

			//长按聊天气泡
			@Override
			public void onMessageBubbleLongClick(EMMessage message) {

			}

			//点击扩展菜单项
			@Override
			public boolean onExtendMenuItemClick(int itemId, View view) {
				return false;
			}

			@Override
			public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
				return null;
			}


		});
		//加载聊天界面的fram布局
		replce(this, chatFragment);
	}

	/**
	 * 加载fram
	 *
	 * @param context
	 * @param fragment
	 */
	public static void replce(FragmentActivity context, Fragment fragment) {
		// commit schedules the swap rather than running it at once, and the current layout must
		// contain R.id.main_frame.
		context.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).commit();
	}


	public static void onrefer() {
		// Needs initChatData to have run at least once, otherwise chatFragment is null.
		chatFragment.messageList.refresh();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These three calls must match the registrations made in onCreate.
		unregisterReceiver(renRecevier);
		unregisterReceiver(cheHuiRecevier);
		unregisterReceiver(typeRecevier);
	}


}
