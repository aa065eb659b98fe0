/*
 * Supplies square image cells for a grid of picture strings, each cell width by width and filled
 * through this adapter's own AsyncImageLoader. The side length is fixed at construction, so every
 * cell in the grid has the same size.
 */
package com.easemob.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;

import java.util.ArrayList;

/**
 * 动态详情里的图片九宫格适配器；width为每格边长，0时按两列计算
 */
public class inforImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;
    private int width;
    private AsyncImageLoader imageLoader;

    @SuppressWarnings("deprecation")
    public inforImageAdapter(Context context, ArrayList<String> list, int width) {
        this.context = context;
        this.list = list;
        if (width <= 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Example: a 1080-pixel-wide display gives (1080 - 160) / 2 = 460 pixels per side; 160
            // is subtracted before halving. Negative widths take this path as well as 0.
            width = (wm.getDefaultDisplay().getWidth() - 160) / 2;
        }
        this.width = width;
        MemoryCache mcache = new MemoryCache();
        imageLoader = new AsyncImageLoader(context, mcache);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.infor_image_item, null);
            myHolder = new MyHolder();
            myHolder.img = (ImageView) convertView.findViewById(R.id.infor_image_item_img);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        // Applied on every bind, recycled views included, because inflating with a null parent
        // drops the layout's own size; AbsListView.LayoutParams is the type a list or grid child
        // uses.
        convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
        // Every bind requests the picture again; any caching is left to AsyncImageLoader.
        imageLoader.loadBitmap(myHolder.img, list.get(position));
        return convertView;
    }

    public class MyHolder {
        public ImageView img;
    }
}
