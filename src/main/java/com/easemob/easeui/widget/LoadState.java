/*
 * Declares two integer codes: 0 for idle and 1 for loading.
 */
package com.easemob.easeui.widget;

public interface LoadState {
    //静止状态
    int LOADSTATE_IDLE = 0;
    //加载状态
    int LOADSTATE_LOADING = 1;

}
