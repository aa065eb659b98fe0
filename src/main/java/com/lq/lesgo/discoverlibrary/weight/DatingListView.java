/*
 * Makes a ListView measure tall enough for every row, so it can sit inside a ScrollView without
 * scrolling on its own.
 */
package com.lq.lesgo.discoverlibrary.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 约会广场等嵌在ScrollView里的列表：按全部条目的高度测量
 */
public class DatingListView extends ListView {

    public DatingListView(Context context) {
        super(context);
    }

    public DatingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge bound lets the list report its full content height; the
        // shift keeps the size within the bits MeasureSpec leaves after the two mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
