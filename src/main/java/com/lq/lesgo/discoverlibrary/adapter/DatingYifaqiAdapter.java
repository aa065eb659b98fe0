/*
 * Shows YifaqiAdapterBean entries as rows built from dating_yiqifa_adapter. A Holder kept in each
 * row's tag saves repeated view lookups. Each row shows the address, date, number, payment,
 * status, detailed address, week, title and type as text, with no image loading. Rows whose status
 * is anything but in progress get a report button that opens ReportActivity. The delete image
 * opens SignUpActivity for the entry.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lq.lesgo.discoverlibrary.Bean.YifaqiAdapterBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.activity.ReportActivity;
import com.lq.lesgo.discoverlibrary.activity.SignUpActivity;

import java.util.ArrayList;

public class DatingYifaqiAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getView reassigns this on every call, so it refers only to the row most recently bound.
	 */
	private Holder holder;
	private ArrayList<YifaqiAdapterBean> list;

	public DatingYifaqiAdapter(Context context,ArrayList<YifaqiAdapterBean> list) {
		this.context = context; 
		this.list = list;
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
		if (convertView == null){
			holder = new Holder();
			convertView = View.inflate(context, R.layout.dating_yiqifa_adapter, null);
			holder.address = (TextView) convertView.findViewById(R.id.dating_yifaqi_address);
			holder.type = (TextView) convertView.findViewById(R.id.dating_yifaqi_type);
			holder.status = (TextView) convertView.findViewById(R.id.dating_yifaqi_status);
			holder.payment = (TextView) convertView.findViewById(R.id.dating_yifaqi_payment);
			holder.week = (TextView) convertView.findViewById(R.id.dating_yifaqi_week);
			holder.title = (TextView) convertView.findViewById(R.id.dating_yifaqi_title);
			holder.date = (TextView) convertView.findViewById(R.id.dating_yifaqi_date);
			
			holder.address_detail = (TextView) convertView.findViewById(R.id.dating_yifaqi_address_detail);
			holder.report = (TextView) convertView.findViewById(R.id.dating_yifaqi_report);
			holder.number = (TextView) convertView.findViewById(R.id.dating_yifaqi_number);
			holder.delete = (ImageView) convertView.findViewById(R.id.dating_yifaqi_delete);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		YifaqiAdapterBean bean = list.get(position);
		holder.address.setText(bean.getAddress());
		holder.date.setText(bean.getDate());
		holder.number.setText(bean.getNumber());
		holder.payment.setText(bean.getPayment());
		holder.status.setText(bean.getStatus());
		// The button is hidden only when the status equals "进行中" (in progress). Both branches set
		// the visibility because a recycled row keeps the state of its previous item.
		if(bean.getStatus().equals("进行中")){
			holder.report.setVisibility(View.GONE);
		}else{
			holder.report.setVisibility(View.VISIBLE);
		}
		holder.report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ReportActivity.class);
				intent.putExtra("id", list.get(position).getId());
				// Sends num 2 along with the id; the report button in DatingIntoAdapter sends only
				// the id.
				intent.putExtra("num", 2);
				context.startActivity(intent);
			}
		});
		holder.address_detail.setText(bean.getAddress_detail());
		holder.week.setText(bean.getWeek());
		holder.title.setText(bean.getTitle());
		holder.type.setText(bean.getType());
		// Even with this view's name, a click only opens SignUpActivity for the entry; it removes
		// nothing from the list.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SignUpActivity.class); 
				// Adding "" turns the id into a String extra, whatever type getId returns.
				intent.putExtra("id", list.get(position).getId()+"");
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
		TextView payment;
		TextView date;
		TextView address_detail;
		TextView report;
		TextView number;
		ImageView delete;
	}
	
}
