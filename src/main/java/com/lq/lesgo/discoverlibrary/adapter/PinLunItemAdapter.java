/*
 * Binds comments to list rows, each showing the commenter's name, an optional reply target after a
 * separate label, and the comment text. getView fills a cached MyHolder and uses the item's reply
 * phone to decide between a plain comment and a reply. It pads the text with leading spaces whose
 * count grows with the name lengths. A tap on either name goes through MyOnClickListener, which
 * broadcasts the chosen user's phone within the app and opens DonTaiXianQingActivity for that
 * phone.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.ui.DonTaiXianQingActivity;
import com.lq.lesgo.discoverlibrary.Bean.ResBean;
import com.lq.lesgo.discoverlibrary.R;

import java.util.ArrayList;

/**
 * 此类描述的是什么:评论的自定义item
 */
public class PinLunItemAdapter extends BaseAdapter {
	public ArrayList<ResBean> list;
	private String acreat_id;
	Context context;
	private int index;
	public PinLunItemAdapter(ArrayList<ResBean> list, String acreat_id, Context context,int i){
		this.acreat_id = acreat_id;
		this.context = context;
		this.list = list;
		this.index = i;
	}
	public ArrayList<ResBean> list(){
		return list;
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
	public View getView(final int i, View view, ViewGroup viewGroup) {
		MyHolder holder;
		if (view == null){
			view = View.inflate(context, R.layout.pin_lun_item_adapter,null);
			holder = new MyHolder();
			holder.content = (TextView) view.findViewById(R.id.friends_listview_pinlun_item_content);
			holder.name = (TextView) view.findViewById(R.id.friends_listview_pinlun_item_name);
			holder.aite = (TextView) view.findViewById(R.id.friends_listview_pinlun_item_aite);
			holder.respon_name = (TextView) view.findViewById(R.id.friends_listview_pinlun_item_responename);
			view.setTag(holder);
		}else {
			holder = (MyHolder) view.getTag();
		}
		holder.name.setText(list.get(i).getUsername());
		int name_length = list.get(i).getUsername().length();

		// A reply phone of "0" marks a plain comment: the reply labels are hidden and the text
		// gets three spaces per name character plus six, so a 3-letter name gives 3 + 3 × 4 = 15
		// spaces.
		if (list.get(i).getResponse_phone().equals("0")){
			holder.aite.setVisibility(View.GONE);
			holder.respon_name.setVisibility(View.GONE);
			String content = "   ";//初始值
			for (int j = 0;j<name_length+1;j++){
				content = content+"   ";
			}
			content = content + list.get(i).getContent();
			holder.content.setText(content);
		}else {
			holder.aite.setVisibility(View.VISIBLE);
			holder.respon_name.setVisibility(View.VISIBLE);
			holder.respon_name.setText(list.get(i).getResponse_uame());
			//当点击回复的人的名字
			holder.respon_name.setOnClickListener(new MyOnClickListener(i));
			int response_name_length = list.get(i).getResponse_uame().length();
			int length = name_length + response_name_length;
			String content = "   ";
			for (int j = 0;j<length+5;j++){
				content = content + "   ";
			}
			content = content + list.get(i).getContent();
			holder.content.setText(content);
		}
		// The listener keeps the position rather than the item, so it reads whatever the list
		// holds at that index when tapped.
		holder.name.setOnClickListener(new MyOnClickListener(i));
		return view;
	}
	public class MyHolder{
		public TextView name;
		public TextView content;
		public TextView aite;
		public TextView respon_name;

	}
	public class MyOnClickListener implements  android.view.View.OnClickListener{
		int position;
		public MyOnClickListener(int i){
			this.position = i;
		}
		@Override
		public void onClick(View view) {
			// A tap on the reply name uses the reply target's phone; any other view given this
			// listener, here the commenter's name, uses the commenter's phone.
			if (view.getId() == R.id.friends_listview_pinlun_item_responename){
					String phone = list.get(position).getResponse_phone();
					{
						// The broadcast is limited to this app's package, so only its own
						// receivers get the phone, and it goes out before the activity starts.
						Intent intent = new Intent("phone");
						intent.putExtra("phone",phone);
						intent.setPackage(context.getPackageName());
						context.sendBroadcast(intent);
					}
					Intent intent = new Intent(context, DonTaiXianQingActivity.class);
					intent.putExtra("phone",phone);
					context.startActivity(intent);
			}else {
				String phone = list.get(position).getPhone();
				{
					Intent intent = new Intent("phone");
					intent.putExtra("phone",phone);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
				}
				Intent intent = new Intent(context, DonTaiXianQingActivity.class);
				intent.putExtra("phone",phone);
				context.startActivity(intent);
			}

		}
	}
	@SuppressLint("ParcelCreator")
	public class NoUnderlineSpan extends UnderlineSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);    //设置文字颜色
			ds.setUnderlineText(false);    //去掉下划线
		}
	}
}
