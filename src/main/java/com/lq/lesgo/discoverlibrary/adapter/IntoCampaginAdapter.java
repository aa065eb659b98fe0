/*
 * Binds activity list entries to rows: a cover image through Glide, the title, a status label and
 * a date chosen by the status code, the address, and up to four tag labels. getView reuses row
 * views through the Holder kept in each row's tag. Every row field it sets is set again on each
 * bind, so a recycled row shows only its current entry.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lq.lesgo.discoverlibrary.Bean.IntoCampaginBean;
import com.lq.lesgo.discoverlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 活动 adapter
 *
 */
public class IntoCampaginAdapter extends BaseAdapter {


	public Context context;
	/**
	 * Held by reference, so changes the caller makes to the same list show up after
	 * notifyDataSetChanged.
	 */
	public ArrayList<IntoCampaginBean.DataBean.ListBean> list;
	/**
	 * One holder field serves every call; it is reassigned at the top of each getView before use.
	 */
	Holder holder;
	public IntoCampaginAdapter(Context context,List<IntoCampaginBean.DataBean.ListBean> list) {
		this.context = context;
		// The given List is cast to ArrayList, so passing any other List type throws
		// ClassCastException.
		this.list = (ArrayList<IntoCampaginBean.DataBean.ListBean>) list;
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
		// The id is the position, so it does not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up only for a new row; recycled rows get their views back
		// from the tag.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.campagin_into_list_item, null);
			
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.campagin_into_img);
			holder.status = (TextView) convertView.findViewById(R.id.campagin_into_status);
			holder.type = (TextView) convertView.findViewById(R.id.campagin_into_biaoqian);
			holder.type1 = (TextView) convertView.findViewById(R.id.campagin_into_biaoqian2);
			holder.type2 = (TextView) convertView.findViewById(R.id.campagin_into_biaoqian3);
			holder.type3 = (TextView) convertView.findViewById(R.id.campagin_into_biaoqian4);
			holder.address = (TextView) convertView.findViewById(R.id.campagin_into_leida);
			holder.date = (TextView) convertView.findViewById(R.id.campagin_into_date);
			holder.title = (TextView) convertView.findViewById(R.id.campagin_into_title);
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.campagin_create_leida);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Glide shows moren_bj while the cover loads and loadin_error if the load fails.
		Glide.with(context).load(list.get(position).getCover_photo()).
		error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(holder.img);
		holder.title.setText(list.get(position).getTitle());
		// Status 1 means not started, 2 registration open, 3 registration closed, 4 in progress,
		// and anything else ended. Statuses 1 to 3 show the start time, the rest show the end
		// time. Only 1, 3 and the ended case set background2; 2 and 4 get the plain background.
		if(list.get(position).getStatus()==1){
			holder.status.setText("活动未开始");
			holder.date.setText(list.get(position).getStart_time());
			holder.status.setBackgroundResource(R.drawable.campagin_status_background2);
		}else if(list.get(position).getStatus()==2){
			holder.date.setText(list.get(position).getStart_time());
			holder.status.setText("活动报名中");
			// The colour is in #AARRGGBB form with full alpha, so statuses 2 and 4 get an opaque
			// solid colour instead of a drawable.
			holder.status.setBackgroundColor(Color.parseColor("#FFFFE0B2"));
		}else if(list.get(position).getStatus()==3){
			holder.date.setText(list.get(position).getStart_time());
			holder.status.setText("活动报名结束");
			holder.status.setBackgroundResource(R.drawable.campagin_status_background2);
		}else if(list.get(position).getStatus()==4){
			holder.status.setText("活动进行中");
			holder.date.setText(list.get(position).getEnd_time());
			holder.status.setBackgroundColor(Color.parseColor("#FFFFE0B2"));
		}else{
			holder.status.setText("活动已结束");
			holder.date.setText(list.get(position).getEnd_time());
			holder.status.setBackgroundResource(R.drawable.campagin_status_background2);
		}
		holder.address.setText(list.get(position).getAddress());
		// The first tag always goes to type, and tags two to four go to type1 to type3. Four tags
		// hit case 3 and all show. With five or more, no case matches, so only the first shows. An
		// empty list shows none.
		holder.type.setText("");
		holder.type1.setVisibility(View.GONE);
		holder.type2.setVisibility(View.GONE);
		holder.type3.setVisibility(View.GONE);
		// The tag list must be non-null; its size decides between a single label and the switch
		// below.
		if(list.get(position).getTag().size()==1){
			holder.type.setText(list.get(position).getTag().get(0));
		}else if(list.get(position).getTag().size()>1){
			holder.type.setText(list.get(position).getTag().get(0));
			// The switch counts the tags after the first. For example, three tags give case 2,
			// which shows type1 and type2 while type3 stays hidden.
			switch (list.get(position).getTag().size()-1){
			case 1:
				holder.type1.setVisibility(View.VISIBLE);
				holder.type1.setText(list.get(position).getTag().get(1));
				break;
			case 2:
				holder.type1.setVisibility(View.VISIBLE);
				holder.type1.setText(list.get(position).getTag().get(1));
				holder.type2.setVisibility(View.VISIBLE);
				holder.type2.setText(list.get(position).getTag().get(2));
				break;
			case 3:
				holder.type1.setVisibility(View.VISIBLE);
				holder.type1.setText(list.get(position).getTag().get(1));
				holder.type2.setVisibility(View.VISIBLE);
				holder.type2.setText(list.get(position).getTag().get(2));
				holder.type3.setVisibility(View.VISIBLE);
				holder.type3.setText(list.get(position).getTag().get(3));
				break;
			}
		}
		return convertView;
	}
	
	public class Holder{
		private ImageView img;
		private TextView status;
		private TextView type;
		private TextView type1;
		private TextView type2;
		private TextView type3;
		private TextView address;
		private TextView date;
		private TextView title;
		private LinearLayout linearLayout;
	}

}
