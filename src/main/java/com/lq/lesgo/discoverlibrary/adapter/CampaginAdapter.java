/*
 * Backs a list in which each row shows one image, loaded by Glide from a URL string. The public
 * constructor uses the default row layout, and the protected one accepts another layout that must
 * still contain campagin_adapter_img. getView inflates a layout only when no recycled row is
 * passed in and caches the image view in a Holder tag.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lq.lesgo.discoverlibrary.R;

import java.util.ArrayList;

/**
 * 活动列表：每行一张活动封面图
 */
public class CampaginAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;
	private int layout;

	/**
	 * list 为封面图地址；请求失败时调用者传入null，此时列表为空
	 */
	public CampaginAdapter(Context context, ArrayList<String> list) {
		this(context, list, R.layout.campagin_adapter_item);
	}

	/**
	 * layout 为每张图片的行布局，其中图片的 id 为 campagin_adapter_img
	 */
	protected CampaginAdapter(Context context, ArrayList<String> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView never asks getItem or getView for a
		// position in it.
		return list == null ? 0 : list.size();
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
		Holder holder;
		if (view == null) {
			view = View.inflate(context, layout, null);
			holder = new Holder();
			holder.img = (ImageView) view.findViewById(R.id.campagin_adapter_img);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Every bind starts a new Glide load into the recycled view, which replaces any load still
		// pending for the row's previous image.
		Glide.with(context).load(list.get(i)).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(holder.img);
		return view;
	}

	class Holder {
		ImageView img;
	}
}
