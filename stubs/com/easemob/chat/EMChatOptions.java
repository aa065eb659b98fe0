// Stand-in for the Easemob IM SDK (in-memory, in-process): client options set by the settings screens.
package com.easemob.chat;

/**
 * Each option is kept only in a volatile field and read back by its getter; nothing in this stub
 * acts on it.
 */
public class EMChatOptions {

    private volatile boolean notificationEnable = true;
    private volatile boolean noticeBySound = true;
    private volatile boolean noticedByVibrate = true;
    private volatile boolean acceptInvitationAlways = false;

    public void setNotificationEnable(boolean enable) {
        notificationEnable = enable;
    }

    public boolean getNotificationEnable() {
        return notificationEnable;
    }

    public void setNoticeBySound(boolean enable) {
        noticeBySound = enable;
    }

    public boolean getNoticedBySound() {
        return noticeBySound;
    }

    public void setNoticedByVibrate(boolean enable) {
        noticedByVibrate = enable;
    }

    public boolean getNoticedByVibrate() {
        return noticedByVibrate;
    }

    public void setAcceptInvitationAlways(boolean accept) {
        acceptInvitationAlways = accept;
    }

    public boolean getAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }
}
