package com.lq.lesgo.discoverlibrary.wheelview;

/**
 * 滚轮适配器
 */
public interface WheelAdapter {

    /**
     * 获取适配器中的元素数
     * @return 元素计数
     */
    public int getItemsCount();
    
    /**
     * 获取滚动项目
     * @param index 最小为0的项，最大为<code>getItemsCount() - 1</code>的项
     * @return 指定的项目或null
     */
    public String getItem(int index);
    
    /**
     * 获取Label/title的最大长度
     * @return 最大长度或0（零）表示未知长度
     */
    public int getMaximumLength();
    
}
