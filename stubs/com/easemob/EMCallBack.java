// Stand-in for the Easemob IM SDK (in-memory, in-process): result callback of an SDK call.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
