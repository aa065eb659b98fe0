// Stand-in for the Easemob IM SDK (in-memory, in-process): the client; contact events wait until the app says its UI is ready.
package com.easemob.chat;

public class EMChat {

    private static final EMChat instance = new EMChat();

    volatile boolean appInited;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    public void setAppInited() {
        appInited = true;
        EMContactManager.getInstance().deliverPending();
    }
}
