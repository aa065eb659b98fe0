/*
 * Serves as a base activity that wires chat SDK callbacks into every screen derived from it. Each
 * onCreate adds a connection listener and a new-message event listener, sets a contact listener
 * and marks the app as initialized. onDestroy removes the connection and event listeners of that
 * instance. onResume resets the shared notifier. Contact invitations are saved through
 * ContactInvitedHelper and surfaced by showNotification, disconnects produce toasts, and new
 * messages trigger the notifier's vibration, tone and status-bar entry.
 */
package com.easemob.easeui.ui;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.DB.ContactInvitedHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.util.NetUtils;

import java.util.List;

public class EaseBaseActivity extends FragmentActivity {
	private EmConnectionListener connectionListener;
	private MyEMEventListener eventListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置监听  可以用来监听  联网情况 
		//服务器上 是否顶掉登陆
		//服务器上  是否有你好友请求
		connectionListener = new EmConnectionListener(this);
		// Each instance keeps its own listener objects so that onDestroy can remove exactly these.
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		eventListener = new MyEMEventListener();
		EMChatManager.getInstance().registerEventListener(eventListener ,new EMNotifierEvent.Event[]{

                EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck,
                EMNotifierEvent.Event.EventReadAck});
	    

		/*** 好友请求监听* **/
		EMContactManager.getInstance().setContactListener(new MyContactListener(this));
	    /*********声明启动应用程序********/
	    EMChat.getInstance().setAppInited();


		// When the launcher starts the app while its task already exists, this extra instance
		// closes at once, and the existing stack shows instead of a second copy.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			   String action = intent.getAction();
			   if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
			    finish();		
			   }
		}
	}
    
	public class EmConnectionListener implements EMConnectionListener{
		
		Context context;
		/**
		 * 构造方法 
		 * @param context 上下文 
		 */
		public EmConnectionListener(Context context) {
			super();
			this.context = context;
		}
		/**
		 * 联网服务器成功
		 */
		@Override
		public void onConnected() {
		}
		/**
		 * 与聊天服务器断开连接
		 */
		@Override
		public void onDisconnected(int error) {  //error是错误码
			if(error == -1014){//帐号在其他设备登陆
				Toast.makeText(context, "帐号在其他设备登陆", Toast.LENGTH_SHORT).show();
			}else{ //没有网络
				// A disconnect for any other reason is told apart by whether the device has a
				// network, giving a server-unreachable message or a check-your-network message.
				if(NetUtils.hasNetwork(context)){ //检测有网
					Toast.makeText(context, "连接不到聊天服务器", Toast.LENGTH_SHORT).show();
				}else{ //检测没有网
					Toast.makeText(context, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification(){
		//先通过getSytemService 获得 NotificationManager
	NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	
	Notification.Builder notification = new Notification.Builder(this);
	notification.setContentInfo("补充内容");
	notification.setContentText("主内容区");
	notification.setContentTitle("通知标题");
	notification.setSmallIcon(R.drawable.ic_launcher); //  显示小图片 
	notification.setTicker("新消息");   //  一开始显示的消息
	notification.setAutoCancel(true);   // 点击之后是否删除状态栏的消息 
	notification.setWhen(System.currentTimeMillis());   // 毫秒time设定时间
	
	// The time in seconds serves as both the PendingIntent request code and the notification id.
	// Notifications from different seconds stack, while two within the same second share an id,
	// and the second replaces the first.
	int requestCode = (int) (System.currentTimeMillis()/1000);  
	// Tapping the notification opens XiaoXiTongZhiActivity.
	PendingIntent pintent = PendingIntent.getActivity(this, requestCode, new Intent(this, XiaoXiTongZhiActivity.class), Intent.FLAG_ACTIVITY_NEW_TASK); //2.跳转到请求消息
	notification.setContentIntent(pintent);

	  Notification build = notification.build(); // level 16
	  manager.notify(requestCode, build);   //设定notification的id    
	
	}
	
	
	public class MyEMEventListener implements EMEventListener{

		/**
		 * 事件监听
		 */
		@Override
		public void onEvent(EMNotifierEvent event) {
			// Offline messages and delivery and read acks are registered too, but only
			// EventNewMessage does anything; the rest fall to default.
			switch (event.getEvent()) {
			case EventNewMessage:
				EMMessage chatmsg = (EMMessage) event.getData();//获得消息对象
				
				String tousername;
                
                if (chatmsg.getChatType() == EMMessage.ChatType.GroupChat || chatmsg.getChatType() == EMMessage.ChatType.ChatRoom){
                	tousername = chatmsg.getTo();
                }else{
                	tousername = chatmsg.getFrom();
                }
                //震动下 , 播放消息声音
                 
                EaseUI.getInstance().getNotifier().viberateAndPlayTone(chatmsg);
                //显示一条状态栏通知 
                EaseUI.getInstance().getNotifier().onNewMsg(chatmsg);
				break;

			default:
				break;
			}
		}
		
	}


   /**
    * 好友请求监听
    */
	
	private class MyContactListener implements EMContactListener {
      Context context;

		public MyContactListener(Context context) {
		super();
		this.context = context;
		}

		/**
     * 当被好友被添加
     */
		@Override
		public void onContactAdded(List<String> usernames) {
			Log.v("Lean", "onContactAdded..");
			
		}

		/**
		 * 删除 的时候回调
		 */
		@Override
		public void onContactDeleted(List<String> usernames) {
		 Toast.makeText(context, "删除好友成功", Toast.LENGTH_LONG).show();
		 
		}

		/**
		 * 收到好友请求的时候回调
		 */
		@Override
		public void onContactInvited(String username, String reason) {
		Log.i("my", "onContactInvited: "+username);
		// Each invitation is recorded with the sender, the current user and the flag "2" before
		// the status-bar notice is shown.
		ContactInvitedHelper.getInstance(context).insert(username, EMChatManager.getInstance().getCurrentUser(), "2");
		showNotification();
		}

		/**
		 * 请求同意 回调
		 */
		@Override
		public void onContactAgreed(String username) {
			Log.v("main", "onContactAgreed.."+username);
			
			Toast.makeText(context, "同意了你的好友请求"+username, Toast.LENGTH_SHORT).show();
			
		}
     /**
      * 请求拒绝
      */
		@Override
		public void onContactRefused(String username) {
		    Log.d(username, username+"拒绝了你的好友请求");
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The notifier is reset whenever any screen comes to the front.
		EaseUI.getInstance().getNotifier().reset();
	}

	@Override
	protected void onDestroy() {
		// The listeners are removed before super.onDestroy so the SDK stops calling into a
		// finishing activity.
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		super.onDestroy();
	}
    
	public void back(View view){
		finish();
	}
}
