/*
 * Adapts a list of HuoDongBean entries to huodong_adapter rows. Each row shows a title, a date
 * string and an image that Glide loads, with a placeholder while pending and an error drawable on
 * failure. Views are looked up once per inflated row and cached in a MyHolder tag for recycling.
 */
package com.lq.lesgo.homepagelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lq.lesgo.homepagelibrary.R;
import com.lq.lesgo.homepagelibrary.bean.HuoDongBean;

import java.util.ArrayList;

public class HuoDongAdapter extends BaseAdapter {
    private ArrayList<HuoDongBean> list;
    private MyHolder myHolder;
    private Context context;

    public HuoDongAdapter(Context context, ArrayList<HuoDongBean> list) {
        this.list = list;
        this.context = context;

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
        // The position doubles as the id, so an item's id changes whenever the backing list is
        // reordered or items are inserted before it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a null convertView triggers inflation; otherwise the tag set below supplies the
        // cached views.
        if (view == null) {
            view = View.inflate(context, R.layout.huodong_adapter, null);
            myHolder = new MyHolder();
            myHolder.imgLogo = (ImageView) view.findViewById(R.id.shoucang_huodong_img);
            myHolder.tv_Title = (TextView) view.findViewById(R.id.shoucang_huodong_title);
            myHolder.tv_date = (TextView) view.findViewById(R.id.shoucang_huodong_date);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        HuoDongBean huoDongBean = list.get(i);
        Glide.with(context).load(huoDongBean.getImg()).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(myHolder.imgLogo);
        myHolder.tv_Title.setText(huoDongBean.getTitle());
        myHolder.tv_date.setText(huoDongBean.getDate());
        return view;
    }

    public class MyHolder {
        public ImageView imgLogo;
        public TextView tv_Title;
        public TextView tv_date;

    }
}
