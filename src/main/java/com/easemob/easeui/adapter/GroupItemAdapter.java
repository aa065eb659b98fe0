/*
 * Binds a list of GroupBean values to rows showing each group's name and icon. Each row is
 * inflated once and its two child views cached in a tagged holder; on every bind the name is set
 * directly and the icon is requested from the AsyncImageLoader this adapter owns.
 */
package com.easemob.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.Bean.GroupBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;

import java.util.ArrayList;

/**
 * 群聊列表的适配器：群头像和群名称
 */
public class GroupItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GroupBean> list;
    private AsyncImageLoader imageLoader;

    public GroupItemAdapter(Context context, ArrayList<GroupBean> list) {
        this.context = context;
        this.list = list;
        // Each adapter builds its own loader with a fresh MemoryCache, so loaders are not shared
        // between adapter instances.
        MemoryCache mcache = new MemoryCache();
        imageLoader = new AsyncImageLoader(context, mcache);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the GroupBean at position; unlike getCount this needs a non-null list.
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
            convertView = View.inflate(context, R.layout.group_list_item, null);
            myHolder = new MyHolder();
            myHolder.icon = (ImageView) convertView.findViewById(R.id.group_list_item_icon);
            myHolder.name = (TextView) convertView.findViewById(R.id.group_list_item_name);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        // 没有群信息时显示默认图标
        GroupBean bean = list.get(position);
        if (bean == null) {
            myHolder.name.setText("");
            // Clearing the name matters because a recycled row may still show another group's
            // name.
            myHolder.icon.setImageResource(R.drawable.moren_bj);
        } else {
            myHolder.name.setText(bean.getName());
            // Only the icon string is handed over; loading it into the holder's view is left to
            // AsyncImageLoader.
            imageLoader.loadBitmap(myHolder.icon, bean.getIcon());
        }
        return convertView;
    }

    public class MyHolder {
        public ImageView icon;
        public TextView name;
    }
}
