// Stand-in for the EaseUI library's custom chat row provider: builds a row for a message, or null for the default row.
package com.easemob.easeui.widget.chatrow;

import android.view.View;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    View getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
