/*
 * Fills a list of text-and-image detail entries, where each entry's tag chooses the start icon,
 * whether an end marker shows, and the title color. getView reuses inflated rows through a
 * MyHolder on the view's tag. The content image is only shown or hidden, depending on whether the
 * entry has an image path.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lq.lesgo.discoverlibrary.Bean.TuWenXianQingBean;
import com.lq.lesgo.discoverlibrary.R;

import java.util.ArrayList;

public class TuWenXianQingAdapter extends BaseAdapter{
    private ArrayList<TuWenXianQingBean> list;
    private Context context;
    /**
     * Holder of the row bound last; getView overwrites it on each call.
     */
    private MyHolder holder;

    public TuWenXianQingAdapter(Context context, ArrayList<TuWenXianQingBean> list) {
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

        if (view==null){
            view=View.inflate(context, R.layout.tuwen_xianqing_item,null);
            holder= new MyHolder();
            holder.content= (TextView) view.findViewById(R.id.tuwen_xianqing_content);
            holder.title= (TextView) view.findViewById(R.id.tuwen_xianqing_title);
            holder.contImg= (ImageView) view.findViewById(R.id.tuwen_xianqing_img);
            holder.start= (ImageView) view.findViewById(R.id.tuwen_xianqing_item_start);
            holder.end= (ImageView) view.findViewById(R.id.tuwen_xianqing_item_end);
            view.setTag(holder);
        }else{
            holder= (MyHolder) view.getTag();
        }
        final TuWenXianQingBean tuWenXianQingBean=list.get(i);
        // Only the tag "end" shows the end marker, with the jiaotong start icon; every other tag
        // hides it. getTag must not be null.
        if (!tuWenXianQingBean.getTag().equals("end")){
                        holder.end.setVisibility(View.GONE);
        }   else {
            holder.start.setImageResource(R.drawable.tuwen_xianqing_item_jiaotong);
            holder.end.setVisibility(View.VISIBLE);
        }
        // These checks are separate ifs, not a chain: "jiaotong" and "didian" both take the
        // jiaotong icon, "eat" takes its own, and those three tint the title #a6d8dc; "start" sets
        // only its icon. Other tags keep the icon and color a reused row had, e.g. "end" keeps the
        // previous title color.
        if (tuWenXianQingBean.getTag().equals("jiaotong")){
                    holder.start.setImageResource(R.drawable.tuwen_xianqing_item_jiaotong);
                    holder.title.setTextColor(Color.parseColor("#a6d8dc"));
        }
        if (tuWenXianQingBean.getTag().equals("eat")){
            holder.start.setImageResource(R.drawable.tuwen_xianqing_item_eat);
            holder.title.setTextColor(Color.parseColor("#a6d8dc"));

        }
        if ((tuWenXianQingBean.getTag().equals("didian")))     {
            holder.start.setImageResource(R.drawable.tuwen_xianqing_item_jiaotong);
            holder.title.setTextColor(Color.parseColor("#a6d8dc"));
        }
        if (tuWenXianQingBean.getTag().equals("start")){
            holder.start.setImageResource(R.drawable.tuwen_xianqing_item_start);
        }
        // A null or empty image path hides the image and any other value makes it visible; only
        // visibility is set here.
        if (tuWenXianQingBean.getImgpath()==null||tuWenXianQingBean.getImgpath().equals("")) {
            holder.contImg.setVisibility(View.GONE);
        } else {
            holder.contImg.setVisibility(View.VISIBLE);
        }
        holder.title.setText(tuWenXianQingBean.getTitle());
        holder.content.setText(tuWenXianQingBean.getContent());

        return view;
    }
public class MyHolder{
    public TextView content;
    public TextView title;
    public View line;
    public ImageView start;
    public ImageView end;
    public ImageView contImg;
}
}
