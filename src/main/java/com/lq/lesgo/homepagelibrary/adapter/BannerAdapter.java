/*
 * Pages a ViewPager through a caller-supplied list of ImageViews, one page per view, with each
 * view serving as its own page key. Tapping a page opens AdverWebActivity with that page's
 * position in the extra "num".
 */
package com.lq.lesgo.homepagelibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lq.lesgo.homepagelibrary.AdverWebActivity;

import java.util.List;

/**
 * 首页广告轮播：每页一张广告图，点击打开第position个广告页
 */
public class BannerAdapter extends PagerAdapter {
    private Context context;
    private List<ImageView> list;

    public BannerAdapter(Context context, List<ImageView> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = list.get(position);
        // A view can have only one parent, so a view still attached from an earlier instantiate is
        // detached before it is added again.
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AdverWebActivity.class);
                intent.putExtra("num", position);
                context.startActivity(intent);
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
