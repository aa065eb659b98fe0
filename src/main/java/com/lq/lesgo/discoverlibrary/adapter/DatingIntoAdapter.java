/*
 * Shows IntoAdapterBean entries as rows built from dating_into_adapter_item. A row view is
 * inflated only when the list has none to recycle, and a Holder kept in the view's tag saves
 * repeated view lookups. Each row shows the address, status, week, title and type, and an icon
 * that the shared image loader fills in asynchronously. A report button appears only on rows whose
 * status text means ended, and it opens ReportActivity with that entry's id. The list is stored by
 * reference, so callers that change it must call notifyDataSetChanged.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.lq.lesgo.discoverlibrary.Bean.IntoAdapterBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.activity.ReportActivity;
import com.lq.lesgo.discoverlibrary.weight.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

public class DatingIntoAdapter extends BaseAdapter {
	private Context context;
	private Holder holder;
	/**
	 * This field is static, so every instance of this adapter shares one loader, and each
	 * constructor call replaces it with a new loader backed by a fresh MemoryCache.
	 */
	private static AsyncImageLoader imageLoader;
	private ArrayList<IntoAdapterBean> list;

	public DatingIntoAdapter(Context context,ArrayList<IntoAdapterBean> list) {
		this.context = context; 
		this.list = list;
		
		MemoryCache mcache = new MemoryCache();
		File sdCard = Environment.getExternalStorageDirectory();
		new File(sdCard, "lesgo");
		imageLoader = new AsyncImageLoader(context, mcache);
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// child views are looked up once. A recycled row gets its Holder back from the tag
		// instead.
		if (convertView == null){
			holder = new Holder();
			convertView = View.inflate(context, R.layout.dating_into_adapter_item, null);
			holder.address = (TextView) convertView.findViewById(R.id.dating_into_address);
			holder.type = (TextView) convertView.findViewById(R.id.dating_into_type);
			holder.status = (TextView) convertView.findViewById(R.id.dating_into_status);
			holder.week = (TextView) convertView.findViewById(R.id.dating_into_week);
			holder.report = (TextView) convertView.findViewById(R.id.dating_into_report);
			holder.title = (TextView) convertView.findViewById(R.id.dating_into_title);
			holder.icon = (RoundedImageView) convertView.findViewById(R.id.dating_into_icon);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		IntoAdapterBean bean = list.get(position);
		holder.address.setText(bean.getAddress());
		holder.status.setText(bean.getStatus());
		holder.week.setText(bean.getWeek());
		holder.title.setText(bean.getTitle());
		holder.type.setText(bean.getType());
		imageLoader.loadBitmap(holder.icon, bean.getImageIcon());
		
		// The button's visibility depends on the status text just set, which must equal "已结束"
		// (ended) exactly. Both branches are needed because a recycled row keeps the visibility it
		// had for its previous item.
		if(holder.status.getText().toString().equals("已结束")){
			holder.report.setVisibility(View.VISIBLE);
		}else{
			holder.report.setVisibility(View.GONE);
		}
		holder.report.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ReportActivity.class);
				// The entry is read from the list when the click happens, so the id is for
				// whatever entry is at this position at that moment.
				intent.putExtra("id", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class Holder{
		TextView type;
		TextView week;
		TextView title;
		TextView status;
		TextView address;
		TextView report;
		RoundedImageView icon;
	}
}
