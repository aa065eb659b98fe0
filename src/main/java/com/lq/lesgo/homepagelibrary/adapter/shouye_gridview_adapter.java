/*
 * Feeds GenTuanBean items into homepage_tuanyou_gridview cells, each holding an image and a line
 * of content text. Images go through an AsyncImageLoader that each adapter instance builds with
 * its own MemoryCache, not through Glide. Cell views are cached in a MyHolder tag so recycled
 * cells skip the lookups.
 */
package com.lq.lesgo.homepagelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.lq.lesgo.homepagelibrary.R;
import com.lq.lesgo.homepagelibrary.bean.GenTuanBean;

import java.util.ArrayList;

public class shouye_gridview_adapter extends BaseAdapter {
    public ArrayList<GenTuanBean> list;
    public Context context;
    MyHolder holder;
    /**
     * Created in the constructor and used for every cell this adapter binds.
     */
    private AsyncImageLoader imageLoader;
    public shouye_gridview_adapter(Context context,ArrayList<GenTuanBean> list) {
        this.list = list;
        this.context = context;
        MemoryCache mcache = new MemoryCache();
        imageLoader = new AsyncImageLoader(context, mcache);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a new cell is inflated and searched for its views; recycled cells reuse the
        // MyHolder stored as their tag.
        if (view==null){
            view=View.inflate(context, R.layout.homepage_tuanyou_gridview,null);
            holder=new MyHolder();
            holder.linear=(LinearLayout)view.findViewById(R.id.homepage_tuanyou_gridview_Linear);
            holder.img= (ImageView) view.findViewById(R.id.homepage_tuanyou_gridview_image);
            holder.textView= (TextView) view.findViewById(R.id.homepage_tuanyou_gridview_content);
            view.setTag(holder);

        }else {
            holder=(MyHolder)view.getTag();
        }
        // The image path is passed again on every bind, so a recycled cell gets its current item's
        // path instead of keeping the old one.
        imageLoader.loadBitmap(holder.img,list.get(i).getImgPath());
        holder.textView.setText(list.get(i).getContent());
        return view;
    }

    public class MyHolder {
        LinearLayout linear;
        ImageView img;
        TextView textView;
    }
}
