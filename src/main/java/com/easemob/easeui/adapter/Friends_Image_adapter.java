/*
 * Pages through ImageViews the caller has already built, one per page of a pager container. Each
 * page's key object is the ImageView itself, which is why isViewFromObject compares by identity.
 */
package com.easemob.easeui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 查看大图时的翻页适配器，每页是调用者已加载好的ImageView
 */
public class Friends_Image_adapter extends PagerAdapter {
    private Context context;
    private ArrayList<ImageView> list;

    public Friends_Image_adapter(Context context, ArrayList<ImageView> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = list.get(position);
        // A view can still be attached from an earlier instantiation, and addView throws
        // IllegalStateException for a child that already has a parent, so it is detached first.
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the ImageView stays in list and is added again if the page
        // returns.
        container.removeView((View) object);
    }
}
