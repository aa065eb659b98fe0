/*
 * Makes the list measure tall enough to show every row at once. The list then never has content to
 * scroll, and an enclosing ScrollView does the scrolling.
 */
package com.lq.lesgo.discoverlibrary.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不自己滚动的列表：展开全部条目，由外层ScrollView滚动
 */
public class ScrollDisabledListView extends ListView {

    public ScrollDisabledListView(Context context) {
        super(context);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge bound makes the list take its full content height; the shift
        // keeps the value inside the spec's size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
