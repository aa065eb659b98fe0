/*
 * Binds sign-up entries to rows showing each person's address, age, name, sex icon and avatar,
 * reusing inflated rows through a Holder kept in the view's tag.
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
import com.lq.lesgo.discoverlibrary.Bean.SignUPBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.weight.RoundedImageView;

import java.util.ArrayList;

public class SignUpAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SignUPBean> list;
    private Holder  holder;
    /**
     * Static, so each new SignUpAdapter replaces the loader, and its MemoryCache, for every
     * instance.
     */
    private static AsyncImageLoader imageLoader;
    public SignUpAdapter(Context context,ArrayList<SignUPBean> list){
        this.context = context;
        this.list = list;
        MemoryCache mcache = new MemoryCache();
        imageLoader = new AsyncImageLoader(context,mcache);

    }
    @Override
    public int getCount() {
        return list.size();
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
        // Inflate and look up child views only when there is no row to recycle.
        if (convertView==null){
            holder = new Holder();
            convertView = View.inflate(context, R.layout.activity_signup_item,null);
            holder.address = (TextView) convertView.findViewById(R.id.signup_item_diqu);
            holder.age = (TextView) convertView.findViewById(R.id.signup_item_age);
            holder.name = (TextView) convertView.findViewById(R.id.signup_item_name);
            holder.icon = (RoundedImageView) convertView.findViewById(R.id.signup_item_icon);
            holder.sex = (ImageView) convertView.findViewById(R.id.signup_item_sex);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        SignUPBean signUPBean = list.get(position);
        holder.address.setText(signUPBean.getAddresss());
        // Age gets the suffix 岁, e.g. "23" shows "23岁".
        holder.age.setText(signUPBean.getAge() + "岁");
        holder.name.setText(signUPBean.getName());
        // Codes "1" to "4" each set an icon; any other code leaves the icon the reused row already
        // had. getSex() must not be null, as a switch on a null String throws
        // NullPointerException.
        switch (signUPBean.getSex()){
            case "1":
                holder.sex.setImageResource(R.drawable.t);
                break;
            case "2":
                holder.sex.setImageResource(R.drawable.p);
                break;
            case "3":
                holder.sex.setImageResource(R.drawable.h);
                break;
            case "4":
                holder.sex.setImageResource(R.drawable.bi);
                break;
        }
        // The avatar loads asynchronously from the entry's icon URL.
        imageLoader.loadBitmap(holder.icon, signUPBean.getIcon());

        return convertView;
    }

    public class Holder{
        RoundedImageView icon;
        TextView name;
        TextView address;
        ImageView sex;
        TextView age;
    }
}
