/*
 * Shows a list of bitmaps as grid cells, each an ImageView forced to size by size pixels. A cell
 * view is inflated only when none is offered for reuse; its ImageView is then cached in a holder
 * kept in the view's tag, so reused cells skip the lookups.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lq.lesgo.discoverlibrary.R;

import java.util.ArrayList;

/**
 * 发布主题时已选图片的网格，最后一格是“添加图片”按钮；每格为 size x size 像素
 */
public class New_Friends_itemAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Bitmap> list;
	private int size;

	public New_Friends_itemAdapter(Context context, ArrayList<Bitmap> list, int size) {
		this.context = context;
		this.list = list;
		this.size = size;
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
		// The id is just the position, so ids shift whenever the list changes.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		MyHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.new_friends_grid_item, null);
			holder = new MyHolder();
			holder.img = (ImageView) view.findViewById(R.id.new_friends_grid_img);
			// The size is applied only when a cell is first inflated, so a reused cell keeps the
			// size it was built with.
			ViewGroup.LayoutParams para = holder.img.getLayoutParams();
			para.width = size;
			para.height = size;
			holder.img.setLayoutParams(para);
			view.setTag(holder);
		} else {
			holder = (MyHolder) view.getTag();
		}
		// The bitmap is set on every call because a reused cell may still show another position's
		// image.
		holder.img.setImageBitmap(list.get(i));
		return view;
	}

	class MyHolder {
		ImageView img;
	}
}
