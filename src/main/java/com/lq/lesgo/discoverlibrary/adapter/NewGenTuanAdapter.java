/*
 * Binds NewGenTuanBean entries to list rows: the photo through AsyncImageLoader, then the address,
 * content, price, title, date, a numbered label and a bracketed trip type label. Row views are
 * inflated once and reused through the holder kept in the view's tag.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.lq.lesgo.discoverlibrary.Bean.NewGenTuanBean;
import com.lq.lesgo.discoverlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class NewGenTuanAdapter extends BaseAdapter{
	List<NewGenTuanBean> list = new ArrayList<NewGenTuanBean>();
	Context context;
	private AsyncImageLoader imageLoader;// 异步加载图片
	/**
	 * One holder field serves every call; getView reassigns it at the start of each bind.
	 */
	MyHolder holder;

	public NewGenTuanAdapter(Context context,ArrayList<NewGenTuanBean> list) {
		this.context = context;
		// The list is kept by reference, not copied.
		this.list = list;
		MemoryCache mcache = new MemoryCache();
		imageLoader = new AsyncImageLoader(context, mcache);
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
		// Only a new row is inflated and looked up; a recycled one takes its views back from the
		// tag.
		if (view == null) {
			holder = new MyHolder();
			view = View.inflate(context, R.layout.activity_new_gentuan_item, null);
			holder.img = (ImageView) view.findViewById(R.id.activity_new_gentuan_item_img);
			holder.address = (TextView) view.findViewById(R.id.activity_new_gentuan_item_cfd);
			holder.content = (TextView) view.findViewById(R.id.activity_new_gentuan_item_content);
			holder.title = (TextView) view.findViewById(R.id.activity_new_gentuan_item_title);
			holder.date = (TextView) view.findViewById(R.id.activity_new_gentuan_item_date);
			holder.money = (TextView) view.findViewById(R.id.activity_new_gentuan_item_money);
			holder.num = (TextView) view.findViewById(R.id.activity_new_gentuan_item_num);
			holder.type = (TextView) view.findViewById(R.id.activity_new_gentuan_item_type);
			view.setTag(holder);
		}else{
			holder = (MyHolder) view.getTag();
		}
		NewGenTuanBean newGenTuanBean = list.get(i);
		// loadBitmap is called on every bind, so a recycled ImageView is asked for this entry's
		// photo.
		imageLoader.loadBitmap(holder.img, newGenTuanBean.getPhoto());
		holder.address.setText(newGenTuanBean.getAddress());
		holder.content.setText(newGenTuanBean.getContent());
		holder.money.setText(newGenTuanBean.getMoney());
		holder.title.setText(newGenTuanBean.getTitle());
		holder.date.setText(newGenTuanBean.getDate());
		// The number gets a fixed prefix; for example, num "12" shows as "编号 ：12".
		holder.num.setText("编号 ："+newGenTuanBean.getNum());
		
		// getType must be non-null. Codes "1" to "4" map to four trip type labels; any other code
		// leaves the label's text as it was.
		if(newGenTuanBean.getType().equals("1")){
			holder.type.setText("【 主题游 】 ");
		}else if(newGenTuanBean.getType().equals("2")){
			holder.type.setText("【 周边游 】 ");
		}else if(newGenTuanBean.getType().equals("3")){
			holder.type.setText("【 自驾游 】 ");
		}else if(newGenTuanBean.getType().equals("4")){
			holder.type.setText("【 跟团游 】 ");
		}
		return view;
	}
	class MyHolder{
		ImageView img;
		TextView content;
		TextView title;
		TextView address;
		TextView date;
		TextView money;
		TextView num;
		TextView type;
	}
}
