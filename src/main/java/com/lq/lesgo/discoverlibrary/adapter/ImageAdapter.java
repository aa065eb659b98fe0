/*
 * Shows a list of image locations in cells, loading each one with Glide, and forces each cell to a
 * square of num pixels when there are more than two images.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.lq.lesgo.discoverlibrary.R;

import java.util.ArrayList;

/**
 * 
 * @des 图片适配器
 * 
 */
public class ImageAdapter extends BaseAdapter{
	private ArrayList<String> data;
	private Context context;
	/**
	 * Side length used for both the width and the height of each image when the list has more than
	 * two entries.
	 */
	private int num;
	private AsyncImageLoader imageLoader;// 异步加载图片

	public ImageAdapter(Context context, ArrayList<String> data,int num) {
		super();
		this.data = data;
		this.context = context;
		this.num = num;
		MemoryCache mcache = new MemoryCache();
		imageLoader = new AsyncImageLoader(context, mcache);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = View.inflate(context, R.layout.imageadapter_item,
					null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.imageadapter_image);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// With one or two images the layout's own size is kept; with three or more, each cell
		// becomes num by num.
		if(data.size()>2){
			android.view.ViewGroup.LayoutParams para = holder.img.getLayoutParams();
			para.width = num;
			para.height = num;
			holder.img.setLayoutParams(para);
		}
		// Glide shows moren_bj while loading and loadin_error if the load fails.
		Glide.with(context).load(data.get(position)).
		error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(holder.img);
		return convertView;
	}

	public class MyHolder {
		ImageView img;
	}

}
