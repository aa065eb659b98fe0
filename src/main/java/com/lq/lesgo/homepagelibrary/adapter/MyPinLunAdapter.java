/*
 * Shows one row per MyPinLunAdapterBean with an icon, name, topic, original-post title, a count
 * and a relative time. Each row also holds a nested DatingListView of that bean's replies, driven
 * by HuiFuAdapter. The relative time comes from the first reply's input_time, which data compares
 * with the current time from getData. Because the nested list sits inside an outer list,
 * setSheQuLvHeight measures every reply row and fixes the nested list's height to their total.
 * Tapping any reply opens SheQu_Infor_TieZiInforActivity for the row's pid.
 */
package com.lq.lesgo.homepagelibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lq.lesgo.discoverlibrary.activity.SheQu_Infor_TieZiInforActivity;
import com.lq.lesgo.discoverlibrary.weight.DatingListView;
import com.lq.lesgo.homepagelibrary.R;
import com.lq.lesgo.homepagelibrary.bean.MyPinLunAdapterBean;
import com.lq.lesgo.homepagelibrary.bean.MyPinLunBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyPinLunAdapter extends BaseAdapter {
    ArrayList<MyPinLunAdapterBean> list;
    Context context;
    Holder holder;

    public MyPinLunAdapter(Context context, ArrayList<MyPinLunAdapterBean> list) {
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
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(context, R.layout.activity_mypinlun_item, null);
            holder = new Holder();
            holder.imageView = (ImageView) view.findViewById(R.id.mypinlun_item_icon);
            holder.listView = (DatingListView) view.findViewById(R.id.mypinlun_item_list);
            holder.name = (TextView) view.findViewById(R.id.mypinlun_item_name);
            holder.date = (TextView) view.findViewById(R.id.mypinlun_item_date);
            holder.tiezi = (TextView) view.findViewById(R.id.mypinlun_item_yuantie);
            holder.huati = (TextView) view.findViewById(R.id.mypinlun_item_huati);
            holder.count = (TextView) view.findViewById(R.id.mypinlun_item_num);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        MyPinLunAdapterBean bean = list.get(i);
        Glide.with(context).load(bean.getIcon()).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(holder.imageView);
        holder.count.setText(bean.getCount());
        holder.name.setText(bean.getName());
        holder.huati.setText(bean.getTid_name());
        holder.tiezi.setText("原贴：" + bean.getPid_name());
        // Reads element 0 of the reply list, so each bean needs at least one reply or this throws
        // IndexOutOfBoundsException. A null from data leaves the date text empty.
        holder.date.setText(data(bean.getList().get(0).getInput_time()));
        HuiFuAdapter adapter = new HuiFuAdapter(context, bean.getList());
        holder.listView.setAdapter(adapter);
        // The nested list is made non-clickable and non-focusable so it does not take focus from
        // the outer list row.
        holder.listView.setClickable(false);
        holder.listView.setFocusable(false);
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(context, SheQu_Infor_TieZiInforActivity.class);
                // Uses the outer position i, captured as final, so whichever reply is tapped opens
                // the post of the whole row.
                intent.putExtra("pid", list.get(i).getPid());
                context.startActivity(intent);
            }
        });
        setSheQuLvHeight(holder.listView, adapter);
        return view;
    }

    /**
     * Returns the current time as a yyyy-MM-dd HH:mm:ss string; data parses it back, so
     * milliseconds are dropped before the comparison.
     */
    public String getData() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * timeStamp is in seconds and is scaled to milliseconds. For example, 86400 formats as one day
     * after the epoch in the default time zone, and 0 returns an empty string.
     */
    public static String formatData(String dataFormat, long timeStamp) {
        String result = "";
        if (timeStamp == 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(dataFormat);
        result = format.format(new Date(timeStamp * 1000L));
        return result;
    }

    /**
     * Returns null when either date fails to parse, because the exception is only printed. The
     * difference is split into whole days, leftover hours and leftover minutes. For example, 30
     * hours gives 1天前, 2 h 15 min gives 2小时前, 25 min gives 25分钟前, and anything under 10 minutes
     * within the same hour gives 刚刚.
     */
    public String data(String data1) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        String dataCha = null;
        try {
            Date d2 = df.parse(data1);
            Date d1 = df.parse(getData());
            long diff = d1.getTime() - d2.getTime();//差值以毫秒计
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            if (days == 0) {
                if (hours == 0) {
                    if (minutes < 10) {
                        dataCha = "刚刚";
                    } else {
                        dataCha = minutes + "分钟前";
                    }
                } else {
                    dataCha = hours + "小时前";
                }
            } else {
                dataCha = days + "天前";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataCha;
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec, so each reply row reports its natural height. The
     * final height adds one divider between each pair of rows: rows of 40, 50 and 60 px with a 2
     * px divider give 150 + 2 × 2 = 154. pull.getCount reads the adapter just set on the list, so
     * it equals len here.
     */
    private static void setSheQuLvHeight(ListView pull, HuiFuAdapter adapter) {
        //获取列表项的数量
        int len = adapter.getCount();
        //定义变量保存高度
        int totalHeight = 0;
        for (int i = 0; i < len; i++) {//遍历所有列表项
            //根据下标获取列表项 view
            View listItem = adapter.getView(i, null, pull);
            //设置测量规格
            listItem.measure(0, 0);
            //累加所有 listitem 高度
            totalHeight += listItem.getMeasuredHeight();
        }
        //获取 LayoutParams 对象
        ViewGroup.LayoutParams params = pull.getLayoutParams();
        //设置高度
        params.height = totalHeight + (pull.getDividerHeight() * (pull.getCount() -
                1));
        //设置布局属性
        pull.setLayoutParams(params);
    }

    private class Holder {
        DatingListView listView;
        TextView date;
        TextView name;
        ImageView imageView;
        TextView tiezi;
        TextView huati;
        TextView count;
    }
}
