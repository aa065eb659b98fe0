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
 * 帖子里的图片网格
 */
public class SheQuInforGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;

	public SheQuInforGridAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		MyHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.shequ_infor_grid_item, null);
			holder = new MyHolder();
			holder.img = (ImageView) view.findViewById(R.id.shequ_infor_grid_img);
			view.setTag(holder);
		} else {
			holder = (MyHolder) view.getTag();
		}
		Glide.with(context).load(list.get(i)).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(holder.img);
		return view;
	}

	class MyHolder {
		ImageView img;
	}
}
