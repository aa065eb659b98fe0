// Stand-in for the Easemob IM SDK (in-memory, in-process): one user's conversation with a user or a group, with unread counts.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String userName;
    private final boolean isGroup;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName, boolean isGroup) {
        this.userName = userName;
        this.isGroup = isGroup;
    }

    void store(EMMessage message) {
        for (EMMessage m : messages) {
            if (m.msgId != null && m.msgId.equals(message.msgId)) {
                return;
            }
        }
        messages.add(message);
    }

    public String getUserName() {
        return userName;
    }

    public boolean getIsGroup() {
        return isGroup;
    }

    public int getUnreadMsgCount() {
        synchronized (EMServer.LOCK) {
            int count = 0;
            for (EMMessage m : messages) {
                if (m.unread) {
                    count++;
                }
            }
            return count;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (EMServer.LOCK) {
            for (EMMessage m : messages) {
                m.unread = false;
            }
        }
    }

    public void addMessage(EMMessage message) {
        synchronized (EMServer.LOCK) {
            store(message.copy());
        }
    }

    public List<EMMessage> getAllMessages() {
        synchronized (EMServer.LOCK) {
            return new ArrayList<EMMessage>(messages);
        }
    }

    public EMMessage getLastMessage() {
        synchronized (EMServer.LOCK) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }
}
