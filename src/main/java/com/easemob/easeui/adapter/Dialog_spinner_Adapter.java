/*
 * Feeds a list of strings into a dropdown, one TextView row per item, and gives the row whose text
 * equals content a highlight colour while every other row gets a dark text colour. Rows are
 * recycled: each inflated view is tagged with a holder that keeps its TextView, so rebinding only
 * sets text and colour.
 */
package com.easemob.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.R;

import java.util.ArrayList;

/**
 * 下拉选择列表的适配器，与content相同的一项高亮显示
 */
public class Dialog_spinner_Adapter extends BaseAdapter {
    private ArrayList<String> list;
    private String content;
    private Context context;

    public Dialog_spinner_Adapter(ArrayList<String> list, String content, Context context) {
        this.list = list;
        this.content = content;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list behaves as empty rather than throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.dialog_spinner_item, null);
            myHolder = new MyHolder();
            myHolder.text = (TextView) convertView.findViewById(R.id.dialog_spinner_item_tv);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        String item = list.get(position);
        myHolder.text.setText(item);
        // Null items never match; if content occurs more than once, every copy is highlighted.
        if (item != null && item.equals(content)) {
            myHolder.text.setTextColor(0xFFFF4081);
        } else {
            // Set explicitly on every bind because a recycled row may still carry the highlight
            // colour from an earlier item.
            myHolder.text.setTextColor(0xFF222222);
        }
        return convertView;
    }

    public class MyHolder {
        public TextView text;
    }
}
