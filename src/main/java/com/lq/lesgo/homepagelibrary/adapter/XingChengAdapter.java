/*
 * Reuses NewGenTuanAdapter's rows, then overwrites the count text with the joined and total
 * numbers.
 */
package com.lq.lesgo.homepagelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lq.lesgo.discoverlibrary.Bean.NewGenTuanBean;
import com.lq.lesgo.discoverlibrary.adapter.NewGenTuanAdapter;
import com.lq.lesgo.homepagelibrary.R;

import java.util.ArrayList;

/**
 * 我的行程：已报名（已支付）的线路列表，行中显示报名人数
 */
public class XingChengAdapter extends NewGenTuanAdapter {

    public XingChengAdapter(Context context, ArrayList<NewGenTuanBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = super.getView(i, view, viewGroup);
        // getItem must return a NewGenTuanBean, and the parent's row must contain
        // activity_new_gentuan_item_num; getNowNum 3 and getAllNum 10 show "已报名 3/10 人".
        NewGenTuanBean bean = (NewGenTuanBean) getItem(i);
        ((TextView) view.findViewById(R.id.activity_new_gentuan_item_num)).setText("已报名 " + bean.getNowNum() + "/" + bean.getAllNum() + " 人");
        return view;
    }
}
