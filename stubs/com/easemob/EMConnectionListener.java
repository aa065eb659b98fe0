// Stand-in for the Easemob IM SDK (in-memory, in-process): connection state listener.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
