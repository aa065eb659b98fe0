/*
 * List that measures itself to the full height of all its items, so inside a scrolling parent it
 * shows every row and leaves scrolling to the parent.
 */
package com.easemob.easeui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在可滚动布局中的评论列表：按全部内容的高度测量，自身不滚动
 */
public class FriendsListView extends ListView {

    public FriendsListView(Context context) {
        super(context);
    }

    public FriendsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With AT_MOST and Integer.MAX_VALUE >> 2, the largest size a MeasureSpec holds, ListView
        // adds up all item heights instead of stopping at one screen.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
