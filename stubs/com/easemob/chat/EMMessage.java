// Stand-in for the Easemob IM SDK (in-memory, in-process): a text message to a user or a group (Parcelable, to pass in a Bundle).
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage implements Parcelable {

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    String msgId;
    String from;
    String to;
    ChatType chatType = ChatType.Chat;
    MessageBody body;
    long msgTime;
    boolean unread;

    EMMessage() {
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.msgId = String.valueOf(ids.incrementAndGet());
        message.from = EMChatManager.getInstance().getCurrentUser();
        message.to = username;
        message.body = new TextMessageBody(content);
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setReceipt(String username) {
        to = username;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public MessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    EMMessage copy() {
        EMMessage m = new EMMessage();
        m.msgId = msgId;
        m.from = from;
        m.to = to;
        m.chatType = chatType;
        m.body = body;
        m.msgTime = msgTime;
        m.unread = unread;
        return m;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(chatType.name());
        // Only a text body is written: any other body goes out as null and is read back by CREATOR
        // as a TextMessageBody made from null. The SDK's EMMessage carries image, voice and other
        // bodies through a Parcel.
        dest.writeString(body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage() : null);
        dest.writeLong(msgTime);
        dest.writeInt(unread ? 1 : 0);
    }

    public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage m = new EMMessage();
            m.msgId = in.readString();
            m.from = in.readString();
            m.to = in.readString();
            m.chatType = ChatType.valueOf(in.readString());
            m.body = new TextMessageBody(in.readString());
            m.msgTime = in.readLong();
            m.unread = in.readInt() == 1;
            return m;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
