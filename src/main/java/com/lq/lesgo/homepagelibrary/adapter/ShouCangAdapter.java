package com.lq.lesgo.homepagelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.lq.lesgo.discoverlibrary.Bean.NewGenTuanBean;
import com.lq.lesgo.homepagelibrary.R;

import java.util.ArrayList;

/**
 * 我的收藏中的线路列表
 */
public class ShouCangAdapter extends BaseAdapter {
    private ArrayList<NewGenTuanBean> list;
    private Context context;
    private AsyncImageLoader imageLoader;

    public ShouCangAdapter(Context context, ArrayList<NewGenTuanBean> list) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.shoucang_adapter_item, null);
            holder = new MyHolder();
            holder.img = (ImageView) view.findViewById(R.id.shoucang_item_img);
            holder.title = (TextView) view.findViewById(R.id.shoucang_item_title);
            holder.content = (TextView) view.findViewById(R.id.shoucang_item_content);
            holder.date = (TextView) view.findViewById(R.id.shoucang_item_date);
            holder.address = (TextView) view.findViewById(R.id.shoucang_item_address);
            holder.num = (TextView) view.findViewById(R.id.shoucang_item_num);
            holder.type = (TextView) view.findViewById(R.id.shoucang_item_type);
            holder.money = (TextView) view.findViewById(R.id.shoucang_item_money);
            view.setTag(holder);
        } else {
            holder = (MyHolder) view.getTag();
        }
        NewGenTuanBean bean = list.get(i);
        imageLoader.loadBitmap(holder.img, bean.getPhoto());
        holder.title.setText(bean.getTitle());
        holder.content.setText(bean.getContent());
        holder.date.setText(bean.getDate());
        holder.address.setText(bean.getAddress());
        holder.num.setText("编号 ：" + bean.getNum());
        holder.money.setText("￥" + bean.getMoney());
        holder.type.setText(typeName(bean.getType()));
        return view;
    }

    /**
     * 线路类型：1 主题游，2 周边游，3 自驾游，4 跟团游
     */
    private String typeName(String type) {
        if ("1".equals(type)) {
            return "【 主题游 】";
        } else if ("2".equals(type)) {
            return "【 周边游 】";
        } else if ("3".equals(type)) {
            return "【 自驾游 】";
        } else if ("4".equals(type)) {
            return "【 跟团游 】";
        }
        return "";
    }

    class MyHolder {
        ImageView img;
        TextView title;
        TextView content;
        TextView date;
        TextView address;
        TextView num;
        TextView type;
        TextView money;
    }
}
