/*
 * Binds a list of past campaigns to list rows, each showing a background image, a title and up to
 * six tag labels. getView inflates a row only when it is given no recycled view, and stores that
 * row's child views in a Holder kept as the view's tag. It then fills the image, title and tags
 * from the item at that position. Because rows are reused, every tag label and the label row are
 * first made visible again, then hidden according to the item's tag count.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lq.lesgo.discoverlibrary.Bean.OldCampaginAdapterBean;
import com.lq.lesgo.discoverlibrary.R;

import java.util.ArrayList;

/**
 * 此类描述的是往期的活动模块
 */
public class OldCampaginAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call to the holder of the row being bound; it only carries that
	 * row from the lookup step to the binding step.
	 */
	public Holder holder;
	public Context context;
	public ArrayList<OldCampaginAdapterBean> list;
	public OldCampaginAdapter(Context context,ArrayList<OldCampaginAdapterBean> list){
		this.context = context;
		this.list = list;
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
		// The position doubles as the id, so ids follow list order rather than naming a particular
		// campaign.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A null view means no recycled row is available, so the layout is inflated and its child
		// views are looked up once and stored as the tag; later calls reuse them through getTag.
		if (view == null){
			view = View.inflate(context,R.layout.activity_campagin_old_adapter,null);
			holder = new Holder();
			//这里是活动的背景图
			holder.img = (ImageView) view.findViewById(R.id.campagin_old_adapter_img);
			//这里是活动的标题
			holder.title = (TextView) view.findViewById(R.id.campagin_old_adapter_text);
			//下面的TextView都是标题下的标签
			holder.one = (TextView) view.findViewById(R.id.campagin_old_adapter_tv_one);
			holder.two = (TextView) view.findViewById(R.id.campagin_old_adapter_tv_two);
			holder.three = (TextView) view.findViewById(R.id.campagin_old_adapter_tv_three);
			holder.four = (TextView) view.findViewById(R.id.campagin_old_adapter_tv_four);
			holder.linear = (LinearLayout) view.findViewById(R.id.campagin_old_adapter_linear);
			holder.five = (TextView) view.findViewById(R.id.campagin_old_adapter_tv_five);
			holder.sex = (TextView) view.findViewById(R.id.campagin_old_adapter_tv_sex);
			view.setTag(holder);
		}else {
			holder = (Holder) view.getTag();
		}
		// Glide shows the placeholder drawable while the image loads and shows the error drawable
		// if loading fails.
		Glide.with(context).load(list.get(i).getImg()).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(holder.img);
		holder.title.setText(list.get(i).getTitle());
		// The tag count picks the case below. Each case fills the first n labels and hides the
		// rest; for example, 3 tags fill one, two and three and hide four, five and sex.
		int number = list.get(i).getTag().size();
		// a recycled row may have hidden these for an item with fewer tags
		holder.linear.setVisibility(View.VISIBLE);
		holder.two.setVisibility(View.VISIBLE);
		holder.three.setVisibility(View.VISIBLE);
		holder.four.setVisibility(View.VISIBLE);
		holder.five.setVisibility(View.VISIBLE);
		holder.sex.setVisibility(View.VISIBLE);
		switch (number){
			// With no tags, the whole label row is hidden instead of each label.
			case 0:
				holder.linear.setVisibility(View.GONE);
				break;
			case 1:
				holder.one.setText(list.get(i).getTag().get(0));
				holder.two.setVisibility(View.GONE);
				holder.three.setVisibility(View.GONE);
				holder.four.setVisibility(View.GONE);
				holder.five.setVisibility(View.GONE);
				holder.sex.setVisibility(View.GONE);
				break;
			case 2:
				holder.one.setText(list.get(i).getTag().get(0));
				holder.two.setText(list.get(i).getTag().get(1));
				holder.three.setVisibility(View.GONE);
				holder.four.setVisibility(View.GONE);
				holder.five.setVisibility(View.GONE);
				holder.sex.setVisibility(View.GONE);
				break;
			case 3:
				holder.one.setText(list.get(i).getTag().get(0));
				holder.two.setText(list.get(i).getTag().get(1));
				holder.three.setText(list.get(i).getTag().get(2));
				holder.four.setVisibility(View.GONE);
				holder.five.setVisibility(View.GONE);
				holder.sex.setVisibility(View.GONE);
				break;
			case 4:
				holder.one.setText(list.get(i).getTag().get(0));
				holder.two.setText(list.get(i).getTag().get(1));
				holder.three.setText(list.get(i).getTag().get(2));
				holder.four.setText(list.get(i).getTag().get(3));
				holder.five.setVisibility(View.GONE);
				holder.sex.setVisibility(View.GONE);
				break;
			case 5:
				holder.one.setText(list.get(i).getTag().get(0));
				holder.two.setText(list.get(i).getTag().get(1));
				holder.three.setText(list.get(i).getTag().get(2));
				holder.four.setText(list.get(i).getTag().get(3));
				holder.five.setText(list.get(i).getTag().get(4));
				holder.sex.setVisibility(View.GONE);
				break;
			case 6:
				holder.one.setText(list.get(i).getTag().get(0));
				holder.two.setText(list.get(i).getTag().get(1));
				holder.three.setText(list.get(i).getTag().get(2));
				holder.four.setText(list.get(i).getTag().get(3));
				holder.five.setText(list.get(i).getTag().get(4));
				holder.sex.setText(list.get(i).getTag().get(5));
				break;
		}
		return view;
	}
	/**
	 * Caches a row's child views so that a recycled row skips the findViewById lookups.
	 */
	public class Holder{
		ImageView  img;
		TextView title;
		TextView one;
		TextView two;
		TextView three;
		TextView four;
		TextView five;
		TextView sex;
		LinearLayout linear;
	}
}
