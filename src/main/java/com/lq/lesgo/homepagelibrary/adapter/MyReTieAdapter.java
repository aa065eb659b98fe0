/*
 * Binds MyReTieAdapterBean rows to the acticity_retie_adapter_item layout. Each row shows a count,
 * content, topic, month and day text, a title, and a GridView of the bean's images. Every bind
 * builds a new SheQuInforGridAdapter from bean.getImg(), so a recycled row's grid is fully
 * replaced rather than updated.
 */
package com.lq.lesgo.homepagelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lq.lesgo.discoverlibrary.adapter.SheQuInforGridAdapter;
import com.lq.lesgo.homepagelibrary.R;
import com.lq.lesgo.homepagelibrary.bean.MyReTieAdapterBean;

import java.util.ArrayList;

public class MyReTieAdapter extends BaseAdapter {
    ArrayList<MyReTieAdapterBean> list;
    Context context;
    /**
     * Holder of the last bound row; it is reassigned at the start of every getView.
     */
    Holder holder;

    public MyReTieAdapter(Context context,ArrayList<MyReTieAdapterBean> list) {
        this.list = list;
        this.context=context;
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
        // New rows are inflated and their seven views cached in a Holder tag; recycled rows skip
        // these lookups.
        if (view==null){
            view=View.inflate(context, R.layout.acticity_retie_adapter_item,null);
            holder=new Holder();
            holder.count= (TextView) view.findViewById(R.id.retie_adapter_pinlun_num);
            holder.content= (TextView) view.findViewById(R.id.retie_adapter_content);
            holder.huati=(TextView)view.findViewById(R.id.retie_adapter_huati);
            holder.yue= (TextView) view.findViewById(R.id.retie_adapter_yue);
            holder.tian= (TextView) view.findViewById(R.id.retie_adapter_tian);
            holder.title= (TextView) view.findViewById(R.id.retie_adapter_title);
            holder.gridView=(GridView)view.findViewById(R.id.retie_adapter_gride);
            view.setTag(holder);
        }else {
            holder= (Holder) view.getTag();
        }
        MyReTieAdapterBean bean=list.get(i);
        holder.count.setText(bean.getCount());
        holder.content.setText(bean.getContent());
        holder.huati.setText(bean.getHuati());
        holder.tian.setText(bean.getTian());
        holder.yue.setText(bean.getYue());
        holder.title.setText(bean.getTitle());
        holder.gridView.setAdapter(new SheQuInforGridAdapter(context,bean.getImg()));
        // The grid is made non-focusable and non-clickable so it does not take focus from the
        // surrounding list row.
        holder.gridView.setFocusable(false);
        holder.gridView.setClickable(false);
        return view;
    }

    private class Holder{
        TextView count;
        TextView content;
        TextView huati;
        TextView yue;
        TextView tian;
        TextView title;
        GridView gridView;

    }
}
