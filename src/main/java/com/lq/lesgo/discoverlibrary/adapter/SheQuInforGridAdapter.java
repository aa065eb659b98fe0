/*
 * Keeps all of CampaginAdapter's behaviour over a list of image strings and only supplies its own
 * item layout.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;

import com.lq.lesgo.discoverlibrary.R;

import java.util.ArrayList;

/**
 * 帖子里的图片网格（与活动封面同样的图片行，格子更小）
 */
public class SheQuInforGridAdapter extends CampaginAdapter {

	public SheQuInforGridAdapter(Context context, ArrayList<String> list) {
		super(context, list, R.layout.shequ_infor_grid_item);
	}
}
