// Stand-in for the Easemob IM SDK (in-memory, in-process): chat event listener.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
