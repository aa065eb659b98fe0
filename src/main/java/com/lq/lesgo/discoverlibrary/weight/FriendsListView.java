/*
 * Adds no behaviour to the easeui FriendsListView and only offers the constructor used for XML
 * inflation.
 */
package com.lq.lesgo.discoverlibrary.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 朋友圈条目里的评论列表：与详情页的评论列表一样，按全部条目的高度测量
 */
public class FriendsListView extends com.easemob.easeui.widget.photoview.FriendsListView {

    public FriendsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
