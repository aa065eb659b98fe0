package com.lq.lesgo.discoverlibrary.wheelview;

/**
 * Listeners get both the previous and the new value on every change of a wheel.
 */
public interface OnWheelChangedListener {
    /**
     * 滚轮值变化回调
     *
     * @param wheel 滚轮的scrollingview
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
