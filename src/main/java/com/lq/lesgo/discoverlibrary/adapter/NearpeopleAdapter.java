package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.lq.lesgo.discoverlibrary.Bean.NearPeopleAdapterBean;
import com.lq.lesgo.discoverlibrary.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * @des 查看附近的人页面的adapter
 * 
 */
public class NearpeopleAdapter extends BaseAdapter {
	ArrayList<NearPeopleAdapterBean> list = new ArrayList<NearPeopleAdapterBean>();
	Context context;
	MyHolder holder;
	private AsyncImageLoader imageLoader;// 异步加载图片

	/**
	 * The list is kept by reference. Changes by the caller show after notifyDataSetChanged.
	 */
	public NearpeopleAdapter(Context context, ArrayList<NearPeopleAdapterBean> list) {
		super();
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
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = View.inflate(context, R.layout.nearbypeople_item, null);

			holder = new MyHolder();
			holder.imgIcon = (ImageView) view
					.findViewById(R.id.nearbypeople_item_touxiang);
			holder.tvAiHao = (TextView) view
					.findViewById(R.id.nearbypeople_item_aihao);
			holder.tvJuli = (TextView) view
					.findViewById(R.id.nearbypeople_item_juli);
			holder.tvName = (TextView) view
					.findViewById(R.id.nearbypeople_item_name);
			holder.tvXinXi = (TextView) view
					.findViewById(R.id.nearbypeople_item_xinxi);
			holder.imgSex = (ImageView) view
					.findViewById(R.id.nearbypeople_item_seximg);
			view.setTag(holder);
		} else {
			holder = (MyHolder) view.getTag();
		}
		NearPeopleAdapterBean nearPeopleBean = list.get(i);
		imageLoader.loadBitmap(holder.imgIcon, nearPeopleBean.getIconPath());
		// A null or empty signature hides the hobby label. Otherwise its text is set and it is
		// made visible again, which matters when a recycled view had hidden it.
		if (nearPeopleBean.getGqian() == null || nearPeopleBean.getGqian().equals("")) {
			holder.tvAiHao.setVisibility(View.GONE);
		}else{
			holder.tvAiHao.setText(nearPeopleBean.getGqian());
			holder.tvAiHao.setVisibility(View.VISIBLE);
		}
		holder.tvName.setText(nearPeopleBean.name);
		// sex must be non-null. Codes "1" to "4" pick an icon and a prefix of T, P, H or BI before
		// the age. For example, sex "2" with age "25" gives "P  25岁". Any other code clears both,
		// as a fresh row has them, so a recycled view shows nothing of its earlier person.
		if (nearPeopleBean.sex.equals("1")) {
			holder.imgSex.setImageResource(R.drawable.t);
			holder.tvXinXi.setText("T  " + nearPeopleBean.getAge() + "岁");
		} else if (nearPeopleBean.sex.equals("2")) {
			holder.imgSex.setImageResource(R.drawable.p);
			holder.tvXinXi.setText("P  " + nearPeopleBean.getAge() + "岁");
		} else if (nearPeopleBean.sex.equals("3")) {
			holder.imgSex.setImageResource(R.drawable.h);
			holder.tvXinXi.setText("H  " + nearPeopleBean.getAge() + "岁");
		} else if (nearPeopleBean.sex.equals("4")) {
			holder.imgSex.setImageResource(R.drawable.bi);
			holder.tvXinXi.setText("BI  " + nearPeopleBean.getAge() + "岁");
		} else {
			holder.imgSex.setImageDrawable(null);
			holder.tvXinXi.setText("");
		}

		// A null or empty age hides the info line whatever the sex code is. Otherwise it is made
		// visible again, which matters when a recycled view had hidden it.
		if (nearPeopleBean.getAge() == null
				|| nearPeopleBean.getAge().equals("")) {
			holder.tvXinXi.setVisibility(View.GONE);
		}else{
			holder.tvXinXi.setVisibility(View.VISIBLE);
		}
		// Distance and date are joined by two spaces.
		holder.tvJuli.setText(nearPeopleBean.getJili() + "  "
				+ nearPeopleBean.getData());
		return view;
	}

	public class MyHolder {
		ImageView imgIcon;
		TextView tvName;
		TextView tvXinXi;
		ImageView imgSex;
		TextView tvJuli;
		TextView tvAiHao;
	}
}
