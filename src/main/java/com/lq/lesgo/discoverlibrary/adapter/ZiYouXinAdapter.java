/*
 * Shows one list row per bean in the caller's list, each with an image, a title and the text from
 * getZaiyao. The constructor builds a single AsyncImageLoader over a new MemoryCache, so every row
 * of this adapter shares one cache. getView inflates a row only when no recycled view is offered.
 * It then stores a MyHolder as the view's tag, so later binds of that view skip the findViewById
 * lookups and only refill the three views.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.lq.lesgo.discoverlibrary.Bean.ZiYouXingAdapterBean;
import com.lq.lesgo.discoverlibrary.R;

import java.util.ArrayList;

public class ZiYouXinAdapter extends BaseAdapter {
    /**
     * Kept by reference, so getCount and getView read its current contents on every call.
     */
    private ArrayList<ZiYouXingAdapterBean> list;
    /**
     * Overwritten on each getView call, so it only holds the holder of the row being bound at that
     * moment.
     */
    private MyHolder holder;
    private Context context;
    private AsyncImageLoader imageLoader;

    public ZiYouXinAdapter (Context context, ArrayList<ZiYouXingAdapterBean> list){
        this.context = context;
        this.list = list;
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
        // The position itself serves as the id, so an id follows the slot, not the bean, when the
        // list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ziyouxing_listview_item, null);
            holder = new MyHolder();
            holder.imgLogo = (ImageView) convertView.findViewById(R.id.discover_ziyouxing_listview_item_img);
            holder.title = (TextView) convertView.findViewById(R.id.discover_ziyouxing_listview_item_title);
            holder.zaiYao = (TextView) convertView.findViewById(R.id.discover_ziyouxing_listview_item_zaiyao);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        ZiYouXingAdapterBean bean = list.get(i);
        // Called on every bind, recycled rows included, so a reused ImageView is always handed the
        // path of the bean now at this position.
        imageLoader.loadBitmap(holder.imgLogo,bean.getImgPath());
        holder.title.setText(bean.getTitle());
        holder.zaiYao.setText(bean.getZaiyao());

        return convertView;
    }

    public class MyHolder {
        public ImageView imgLogo;
        public TextView title;
        public TextView zaiYao;
    }
}
