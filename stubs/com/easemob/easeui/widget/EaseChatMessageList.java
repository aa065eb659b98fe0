// Stand-in for the EaseUI library's chat message list: a LinearLayout holding a ListView of one conversation's messages, rows built in code.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends LinearLayout {

    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);
    }

    private final ListView listView;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private final MessageAdapter adapter = new MessageAdapter();
    private EMConversation conversation;
    private EaseCustomChatRowProvider customChatRowProvider;
    private MessageListItemClickListener itemClickListener;

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The chatType argument is ignored here, whereas EaseUI passes it on to its message adapter;
     * rows look the same in single and group chats, apart from the sender name on others'
     * messages.
     */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        this.conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        this.customChatRowProvider = customChatRowProvider;
        refreshSelectLast();
    }

    public void refresh() {
        messages.clear();
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
    }

    public void refreshSelectLast() {
        refresh();
        if (!messages.isEmpty()) {
            listView.setSelection(messages.size() - 1);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EMMessage message = messages.get(position);
            if (customChatRowProvider != null) {
                View custom = customChatRowProvider.getCustomChatRow(message, position, this);
                if (custom != null) {
                    return custom;
                }
            }
            Context context = parent.getContext();
            boolean mine = message.getFrom() != null
                    && message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(VERTICAL);
            row.setGravity(mine ? Gravity.END : Gravity.START);
            row.setPadding(24, 12, 24, 12);
            if (!mine) {
                TextView name = new TextView(context);
                name.setText(message.getFrom());
                name.setTextColor(Color.GRAY);
                name.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onUserAvatarClick(message.getFrom());
                        }
                    }
                });
                row.addView(name);
            }
            TextView bubble = new TextView(context);
            bubble.setText(message.getBody() instanceof TextMessageBody
                    ? ((TextMessageBody) message.getBody()).getMessage() : "");
            bubble.setTextColor(Color.BLACK);
            bubble.setBackgroundColor(mine ? 0xFFA0E759 : 0xFFFFFFFF);
            bubble.setPadding(20, 12, 20, 12);
            bubble.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The boolean from onBubbleClick is dropped: EaseUI runs its default
                        // bubble action, such as opening an image or playing voice, when the
                        // listener returns false, while this stub never does.
                        itemClickListener.onBubbleClick(message);
                    }
                }
            });
            bubble.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }
                    return true;
                }
            });
            row.addView(bubble);
            return row;
        }
    }
}
