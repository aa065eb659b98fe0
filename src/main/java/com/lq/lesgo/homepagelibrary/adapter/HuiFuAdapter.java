/*
 * Lists comment entries, showing each one's content and input time in a row inflated from
 * huifu_adapter_item. getView reuses the row passed in together with its Holder tag, so
 * findViewById runs only when a row is first created.
 */
package com.lq.lesgo.homepagelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lq.lesgo.homepagelibrary.R;
import com.lq.lesgo.homepagelibrary.bean.MyPinLunBean;

import java.util.List;

/**
 * 我的评论：一个帖子下我发表的各条回复
 */
public class HuiFuAdapter extends BaseAdapter {
    private List<MyPinLunBean.DataBean.CommentBean> list;
    private Context context;

    public HuiFuAdapter(Context context, List<MyPinLunBean.DataBean.CommentBean> list) {
        this.context = context;
        this.list = list;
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
        // The position doubles as the id, so ids change when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.huifu_adapter_item, null);
            holder = new Holder();
            holder.content = (TextView) view.findViewById(R.id.huifu_item_content);
            holder.time = (TextView) view.findViewById(R.id.huifu_item_time);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        MyPinLunBean.DataBean.CommentBean bean = list.get(i);
        holder.content.setText(bean.getContent());
        holder.time.setText(bean.getInput_time());
        return view;
    }

    /**
     * Caches the two text views of one row and is stored as that row's tag.
     */
    private class Holder {
        TextView content;
        TextView time;
    }
}
