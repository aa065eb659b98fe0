/*
 * Shows saved routes with NewGenTuanAdapter's row layout and binding unchanged; only a constructor
 * is added.
 */
package com.lq.lesgo.homepagelibrary.adapter;

import android.content.Context;

import com.lq.lesgo.discoverlibrary.Bean.NewGenTuanBean;
import com.lq.lesgo.discoverlibrary.adapter.NewGenTuanAdapter;

import java.util.ArrayList;

/**
 * 我的收藏中的线路列表（与组团游列表同样的行）
 */
public class ShouCangAdapter extends NewGenTuanAdapter {

    public ShouCangAdapter(Context context, ArrayList<NewGenTuanBean> list) {
        super(context, list);
    }
}
