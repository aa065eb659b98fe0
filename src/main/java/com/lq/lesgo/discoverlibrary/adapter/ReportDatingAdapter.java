/*
 * Lists report participants as rows with a round avatar and a display name. Each row is
 * highlighted when its bean's status is "1". Row views are reused through a holder kept in the
 * tag. Every visual property is set again on each bind, so a reused row never keeps the colours or
 * text of its previous position.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lq.lesgo.discoverlibrary.Bean.ReportGridviewBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.weight.RoundedImageView;

import java.util.ArrayList;

/**
 * 投诉约会时可选的参与者（头像、昵称）；状态为"1"的是选中要投诉的人
 */
public class ReportDatingAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ReportGridviewBean> list;

	public ReportDatingAdapter(Context context, ArrayList<ReportGridviewBean> list) {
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
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Holder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.report_dating_item, null);
			holder = new Holder();
			holder.linear = (LinearLayout) view.findViewById(R.id.report_dating_item_linear);
			holder.icon = (RoundedImageView) view.findViewById(R.id.report_dating_item_icon);
			holder.name = (TextView) view.findViewById(R.id.report_dating_item_name);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		ReportGridviewBean bean = list.get(i);
		// Glide shows the placeholder while the avatar loads and the error drawable if loading
		// fails; binding it to a reused view replaces that view's earlier request.
		Glide.with(context).load(bean.getIcon()).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(holder.icon);
		// A null or empty name falls back to the phone number, so every row shows some text.
		if (bean.getName() == null || bean.getName().equals("")) {
			holder.name.setText(bean.getPhone());
		} else {
			holder.name.setText(bean.getName());
		}
		// 选中的人高亮
		if ("1".equals(bean.getStatus())) {
			// Comparing from the literal side means a null status simply counts as not selected.
			holder.linear.setBackgroundColor(0xFFFDEBC8);
			holder.name.setTextColor(0xFFE19B07);
		} else {
			// Both branches set the background and the text colour, so a reused row that was
			// highlighted is reset.
			holder.linear.setBackgroundColor(Color.TRANSPARENT);
			holder.name.setTextColor(0xFF222222);
		}
		return view;
	}

	class Holder {
		LinearLayout linear;
		RoundedImageView icon;
		TextView name;
	}
}
