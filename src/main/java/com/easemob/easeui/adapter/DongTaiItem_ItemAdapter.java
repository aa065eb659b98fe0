/*
 * Fills the nested list of one timeline entry, each row showing a title, text and image from a
 * DongTai_Item_listItemBean. Tapping a row opens FriendsInforActivity with that item's id. Title
 * and text are hidden when empty, and Glide loads the image with a placeholder while loading and
 * an error image on failure.
 */
package com.easemob.easeui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.Bean.DongTai_Item_listItemBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.ui.FriendsInforActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 这个是模块内具体的adapter
 *
 */
public class DongTaiItem_ItemAdapter extends BaseAdapter {
	ArrayList<DongTai_Item_listItemBean> list;
	Context context;
	private AsyncImageLoader imageLoader;

	public DongTaiItem_ItemAdapter(Context context, ArrayList<DongTai_Item_listItemBean> list) {
		this.context = context;
		this.list = list;
		MemoryCache mcache = new MemoryCache();
		File sdCard = Environment.getExternalStorageDirectory();
		File f = new File(sdCard, "lesgo");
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
	public View getView(final int i, View view, ViewGroup viewGroup) {
		MyHodler myHodler = null;
		if (view == null) {
			view = View.inflate(context, R.layout.dongtai_item_listitem, null);
			myHodler = new MyHodler();
			myHodler.content = (TextView) view.findViewById(R.id.dongtai_item_text);
			myHodler.title = (TextView) view.findViewById(R.id.dongtai_item_title);
			myHodler.img = (ImageView) view.findViewById(R.id.dongtai_item_img);
			myHodler.linearLayout = (LinearLayout) view.findViewById(R.id.dongtai_item_linear);
			view.setTag(myHodler);
		} else {
			myHodler = (MyHodler) view.getTag();
		}
		final DongTai_Item_listItemBean bean = list.get(i);
		// Visibility is set in both branches because a recycled row keeps whatever the previous
		// item left; null and "" both hide the view.
		if (bean.getContent() == null || bean.getContent().isEmpty()) {
			myHodler.content.setVisibility(View.GONE);
		} else {
			myHodler.content.setVisibility(View.VISIBLE);
		}
		if (bean.getTitle() == null || bean.getTitle().isEmpty()) {
			myHodler.title.setVisibility(View.GONE);
		} else {
			myHodler.title.setVisibility(View.VISIBLE);
		}
		myHodler.title.setText(bean.getTitle());
		myHodler.content.setText(bean.getContent());
		// The listener sits on the row's LinearLayout, so a tap anywhere in it opens the detail
		// screen.
		myHodler.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FriendsInforActivity.class);
				// The id is looked up by index when the click happens and is sent under the extra
				// key acreat_id.
				intent.putExtra("acreat_id", list.get(i).getId());
				context.startActivity(intent);
			}
		});

		// getBitmap holds an image address; for the first item, DongTaiXianQingAdapter stores the
		// first path there before building this adapter.
		Glide.with(context).load(bean.getBitmap()).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj)
				.into(myHodler.img);

		return view;
	}

	public class MyHodler {
		TextView title, content;
		ImageView img;
		LinearLayout linearLayout;
	}
}
