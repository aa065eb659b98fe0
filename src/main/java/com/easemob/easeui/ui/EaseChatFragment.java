/*
 * Chat screen for one conversation, either one-to-one (chatType 1) or group (chatType 2), keyed by
 * the "userId" argument. initView reads the arguments and finds the title bar, message list and
 * input bar; setUpView titles the page from the group name or the peer's fetched profile, passes
 * list and input events to an optional EaseChatFragmentListener and broadcasts the chat type and
 * id. Sent text goes through the chat SDK and refreshes the list on the UI thread. A static
 * reference to the resumed instance lets CheHuiRecevier refresh whichever chat is on screen.
 */
package com.easemob.easeui.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.R;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseChatPrimaryMenu;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * 聊天页面：单聊(chatType 1)或群聊(chatType 2)，参数 "userId" 为对方账号或群id
 */
public class EaseChatFragment extends EaseBaseFragment {
    //当前打开的聊天，撤回时刷新
    private static EaseChatFragment current;
    private EaseTitleBar easeTitleBar;
    /**
     * Read by CheHuiRecevier through the static reference; null until initView runs.
     */
    EaseChatMessageList messageList;
    private EaseChatPrimaryMenu inputMenu;
    /**
     * Stays 1 when there are no arguments or no "chatType" key; any value other than 2 is handled
     * as one-to-one.
     */
    private int chatType = 1;
    private String toChatUsername;
    /**
     * Optional; every use below is null-checked, so the screen works without one.
     */
    private EaseChatFragmentListener chatFragmentListener;

    /**
     * Hooks a host can supply to customise sending, clicks and row rendering.
     */
    public interface EaseChatFragmentListener {
        /**
         * 发送前设置消息属性
         */
        void onSetMessageAttributes(EMMessage message);

        /**
         * 进入会话详情
         */
        void onEnterToChatDetails();

        /**
         * 头像点击
         */
        void onAvatarClick(String username);

        /**
         * 气泡点击，返回 true 表示已处理
         */
        boolean onMessageBubbleClick(EMMessage message);

        /**
         * 气泡长按
         */
        void onMessageBubbleLongClick(EMMessage message);

        /**
         * 扩展菜单项点击，返回 true 表示已处理
         */
        boolean onExtendMenuItemClick(int itemId, View view);

        /**
         * 自定义消息行
         */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            chatType = args.getInt("chatType", 1);
            toChatUsername = args.getString("userId");
        }
        easeTitleBar = (EaseTitleBar) getView().findViewById(R.id.chat_fragment_ease);
        messageList = (EaseChatMessageList) getView().findViewById(R.id.chat_fragment_message_list);
        inputMenu = (EaseChatPrimaryMenu) getView().findViewById(R.id.chat_fragment_input_menu);
    }

    @Override
    protected void setUpView() {
        // The raw id is shown first and replaced by the group name or nickname once found.
        easeTitleBar.setTitle(toChatUsername);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        if (chatType == 2) {
            // Scans the groups the SDK returns; if none matches the id the title stays the raw id.
            for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
                if (group.getGroupId().equals(toChatUsername)) {
                    easeTitleBar.setTitle(group.getGroupName());
                }
            }
            // The right-hand details button exists only for group chats.
            easeTitleBar.setRightImageResource(R.drawable.infor);
            easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentListener != null) {
                        chatFragmentListener.onEnterToChatDetails();
                    }
                }
            });
        } else {
            // Temporary user for the profile lookup; loadProfile fills it asynchronously and the
            // title changes only when a nickname was set.
            final EaseUser user = new EaseUser(toChatUsername);
            EaseContactListFragment.loadProfile(user, new Runnable() {
                @Override
                public void run() {
                    if (user.getNick() != null) {
                        easeTitleBar.setTitle(user.getNick());
                    }
                }
            });
        }
        // The custom row provider is taken once, when the view is set up.
        messageList.init(toChatUsername, chatType,
                chatFragmentListener != null ? chatFragmentListener.onSetCustomChatRowProvider() : null);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                // Returns false when there is no listener.
                return chatFragmentListener != null && chatFragmentListener.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(message);
                }
                // The copy/forward menu appears after the listener call whether or not a listener
                // is set.
                showMessageMenu(message);
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onAvatarClick(username);
                }
            }
        });
        inputMenu.setChatPrimaryMenuListener(new EaseChatPrimaryMenu.EaseChatPrimaryMenuListener() {
            @Override
            public void onSendBtnClicked(String content) {
                sendTextMessage(content);
            }
        });
        //告诉输入栏当前聊天的类型和id（群聊时 @ 选人）
        Intent intent = new Intent("message.type");
        // Tells receivers of "message.type" the chat type and conversation id.
        intent.putExtra("type", chatType);
        intent.putExtra("id", toChatUsername);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this as the visible chat for the recall receiver; onPause clears it only if no
        // other instance has replaced it.
        current = this;
        // Skipped until the view is set up; otherwise marks every message read and scrolls to the
        // newest.
        if (messageList != null && toChatUsername != null) {
            EMChatManager.getInstance().getConversation(toChatUsername).markAllMessagesAsRead();
            messageList.refreshSelectLast();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (current == this) {
            current = null;
        }
    }

    /**
     * 发送文字消息
     */
    protected void sendTextMessage(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatType == 2) {
            // Without this the message would be sent as a one-to-one chat.
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        if (chatFragmentListener != null) {
            // Lets the host add attributes before the message is sent.
            chatFragmentListener.onSetMessageAttributes(message);
        }
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The list refresh is moved to the UI thread, as SDK callbacks may arrive on
                // another thread.
                refreshOnUi();
            }

            @Override
            public void onError(int code, String error) {
                // No toast when the fragment is no longer attached when the callback fires.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void refreshOnUi() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageList.refreshSelectLast();
                }
            });
        }
    }

    //长按消息：复制、转发
    private void showMessageMenu(EMMessage message) {
        // Only text messages get the menu; other types return without a dialog.
        if (!(message.getBody() instanceof TextMessageBody)) {
            return;
        }
        final String text = ((TextMessageBody) message.getBody()).getMessage();
        new AlertDialog.Builder(getActivity()).setItems(new String[]{"复制", "转发"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 copies the text to the clipboard; item 1 forwards it.
                if (which == 0) {
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("message", text));
                    Toast.makeText(getActivity(), "已复制", Toast.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = new Bundle();
                    // Forwarding builds a new text message with no recipient, stored under "aa" in
                    // a bundle passed as the "msg" extra to ZhuanFaListActivity.
                    bundle.putParcelable("aa", EMMessage.createTxtSendMessage(text, null));
                    Intent intent = new Intent(getActivity(), ZhuanFaListActivity.class);
                    intent.putExtra("msg", bundle);
                    startActivity(intent);
                }
            }
        }).show();
    }

    /**
     * 消息撤回：刷新正在打开的聊天
     */
    public static class CheHuiRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing when no chat is resumed; otherwise refreshes the on-screen chat's list
            // regardless of which conversation the broadcast is about.
            if (current != null && current.messageList != null) {
                current.messageList.refresh();
            }
        }
    }
}
