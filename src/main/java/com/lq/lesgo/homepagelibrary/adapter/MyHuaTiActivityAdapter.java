/*
 * Lists the entries of one MyHuaTiBean's data list using the shequ_item row layout, showing each
 * entry's photo, follower count, post count, username and intro. getCount, getItem and getView all
 * read bean.getData() on every call. The bean must therefore hold a non-null data list, and edits
 * to that list show on the next refresh.
 */
package com.lq.lesgo.homepagelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lq.lesgo.homepagelibrary.R;
import com.lq.lesgo.homepagelibrary.bean.MyHuaTiBean;

public class MyHuaTiActivityAdapter extends BaseAdapter {
    MyHuaTiBean bean;
    Context context;
    Holder holder;

    public MyHuaTiActivityAdapter(Context context, MyHuaTiBean bean) {
        this.bean = bean;
        this.context = context;
    }

    @Override
    public int getCount() {
        return bean.getData().size();
    }

    @Override
    public Object getItem(int i) {
        return bean.getData().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // View lookups run only for a newly inflated row; recycled rows reuse the Holder stored as
        // their tag.
        if (view==null){
            view=View.inflate(context, R.layout.shequ_item,null);
            holder=new Holder();
            holder.tiezi= (TextView) view.findViewById(R.id.shouye_shequ_title);
            holder.guangzhu= (TextView) view.findViewById(R.id.shouye_shequ_guanzu);
            holder.content= (TextView) view.findViewById(R.id.shouye_shequ_content);
            holder.yuedu= (TextView) view.findViewById(R.id.shouye_shequ_yuedu);
            holder.icon= (ImageView) view.findViewById(R.id.shouye_shequ_img);
            holder.linearLayout= (LinearLayout) view.findViewById(R.id.shouye_daren_btnAdd);
            view.setTag(holder);
        }else {
            holder= (Holder) view.getTag();
        }
        Glide.with(context).load(bean.getData().get(i).getPhoto()).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(holder.icon);
        // Concatenating with the prefix turns the counts into text, so setText receives a string
        // here and not a resource id.
        holder.guangzhu.setText("关注量"+bean.getData().get(i).getGz_count());
        holder.yuedu.setText("帖子"+bean.getData().get(i).getSum_count());
        holder.tiezi.setText(bean.getData().get(i).getUsername());
        holder.content.setText(bean.getData().get(i).getJianjie());
        // shequ_item also holds a follow-button container, and this list hides it on every bind,
        // so a recycled row never shows it.
        holder.linearLayout.setVisibility(View.GONE);
        return view;
    }
    public class Holder{
        TextView tiezi;
        TextView guangzhu;
        TextView content;
        TextView yuedu;
        ImageView icon;
        LinearLayout linearLayout;
    }
}
