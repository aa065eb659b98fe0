package com.lq.lesgo.discoverlibrary.wheelview;

/**
 * 滚轮滚动监听器接口
 */
public interface OnWheelScrollListener {
    /**
     * 滚动启动时回调
     * @param wheel 启动的滚轮视图
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当滚轮滚动完成时回调
     * @param wheel 结束滚动的滚轮视图
     */
    void onScrollingFinished(WheelView wheel);
}
