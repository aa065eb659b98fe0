/*
 * Shows timeline entries grouped by date. Each row prints two numeric date parts, which are hidden
 * when they match the previous row. It also shows the entry's first image address and embeds a
 * nested ListView driven by DongTaiItem_ItemAdapter. The nested list gets a fixed height equal to
 * the sum of its measured rows, so it is fully laid out inside the outer row. getSystemData
 * supplies today's date for the first row's check.
 */
package com.easemob.easeui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.Bean.DongTaiXianQingBean;
import com.easemob.easeui.Bean.DongTai_Item_listItemBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 动态详情页面的适配器
 *
 */
public class DongTaiXianQingAdapter extends BaseAdapter {
	Context context;
	ArrayList<DongTaiXianQingBean> list;
	private AsyncImageLoader imageLoader;

	public DongTaiXianQingAdapter(Context context, ArrayList<DongTaiXianQingBean> list) {
		this.context = context;
		this.list = list;
		MemoryCache mcache = new MemoryCache();
		Environment.getExternalStorageDirectory();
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
		MyHolder myHold = null;
		if (view == null) {
			view = View.inflate(context, R.layout.activity_don_tai_xian_qing_item, null);
			myHold = new MyHolder();
			myHold.riqi = (TextView) view.findViewById(R.id.activity_dong_tai_riqi);
			myHold.yuefeng = (TextView) view.findViewById(R.id.activity_dong_tai_yuefen);
			myHold.list = (ListView) view.findViewById(R.id.activity_dong_tai_listview);
			myHold.imageView = (ImageView) view.findViewById(R.id.dfdfd);
			view.setTag(myHold);
		} else {
			myHold = (MyHolder) view.getTag();
		}
		DongTaiXianQingBean bean = list.get(i);
		// Both date parts must parse as integers, or parseInt throws NumberFormatException; the
		// parsed values only decide the padding.
		int yuefen = Integer.parseInt(bean.getYuefen());
		int riqi = Integer.parseInt(bean.getRiqi());
		// Values below 10 get a leading zero, e.g. "5" becomes "05月" while "12" stays "12月"; the
		// other part is padded the same way with 日.
		if (riqi < 10) {
			myHold.riqi.setText("0"+bean.getRiqi() + "月");
		} else {
			myHold.riqi.setText(bean.getRiqi() + "月"); 
		}
		
		if (yuefen < 10) {
			myHold.yuefeng.setText("0"+bean.getYuefen() + "日");
		} else {
			myHold.yuefeng.setText(bean.getYuefen() + "日");
		}
		// The first row is compared with today, riqi against the day of month and yuefen against
		// the month; when both match, the labels keep the visibility they already had.
		if (i == 0) {
			int[] drr = getSystemData();
			if (!bean.getRiqi().equals("" + drr[2]) || !bean.getYuefen().equals("" + drr[1])) {
				myHold.yuefeng.setVisibility(View.VISIBLE);
				myHold.riqi.setVisibility(View.VISIBLE);
			}
		} else {
			// Later rows hide the labels when both parts equal those of the row above, using
			// INVISIBLE so their space is kept.
			if (bean.getRiqi().equals("" + list.get(i - 1).getRiqi()) && bean.getYuefen().equals("" + list.get(i - 1).getYuefen())) {
				myHold.yuefeng.setVisibility(View.INVISIBLE);
				myHold.riqi.setVisibility(View.INVISIBLE);
			} else {
				myHold.yuefeng.setVisibility(View.VISIBLE);
				myHold.riqi.setVisibility(View.VISIBLE);
			}
		}

		// Needs at least one nested item and uses only its path; a path holding several images
		// separated by ";" is cut to the first, e.g. "a.jpg;b.jpg" gives "a.jpg".
		String imgUrl =  list.get(i).getList().get(0).getImgPath();
		
		// 只取第一张图片的地址
		if(imgUrl != null && imgUrl.indexOf(";")!=-1){
			imgUrl = imgUrl.substring(0, imgUrl.indexOf(";"));
		}else{
			myHold.imageView.setVisibility(View.INVISIBLE);
		}
		// The trimmed address is written back into the first nested item, where
		// DongTaiItem_ItemAdapter reads it through getBitmap.
		list.get(i).getList().get(0).setBitmap(imgUrl);

		Glide.with(context).load(imgUrl).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj)
				.into(myHold.imageView);

		myHold.imageView.setVisibility(View.INVISIBLE);
		// adapter在这里
		ArrayList<DongTai_Item_listItemBean> item_list = bean.getList();
		// A new nested adapter is created on every bind, recycled rows included.
		DongTaiItem_ItemAdapter adapter = new DongTaiItem_ItemAdapter(context, item_list);
		myHold.list.setAdapter(adapter);
		setPullLvHeight(myHold.list,adapter);
		return view;
	}

	/**
	 * 动态计算listview高度
	 */
	private static void setPullLvHeight(ListView pull,Adapter adapter) {
		// Each row is built with a null convertView and measured with 0 specs, that is
		// UNSPECIFIED, so it reports its natural height.
		int totalHeight = 0;
		int len = adapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = adapter.getView(i, null, pull);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = pull.getLayoutParams();
		// Dividers sit only between rows, e.g. 3 rows of 100 px with a 2 px divider give 300 + 2 ×
		// 2 = 304; pull.getCount() matches the adapter because the adapter is set before this
		// call.
		params.height = totalHeight + pull.getDividerHeight() * (pull.getCount() - 1);
		pull.setLayoutParams(params);
	}

	public class MyHolder {
		TextView riqi;
		TextView yuefeng;
		ImageView imageView;
		ListView list;
	}

	public int[] getSystemData() {
		int[] shijian;
		Date date = new Date();
		date.setTime(System.currentTimeMillis());
		GregorianCalendar g = new GregorianCalendar();
		g.setTime(date);
		// Calendar.MONTH is zero-based, so 1 is added, giving {year, month 1–12, day of month}.
		shijian = new int[] { g.get(Calendar.YEAR), g.get(Calendar.MONTH) + 1, g.get(Calendar.DAY_OF_MONTH) };
		return shijian;
	}

	private static Bitmap zoomImg(Bitmap bm) {
		int baseW = 300;
		int baseH = 400;
		Matrix matrix = new Matrix();
		// 图片原始尺寸
		int w = bm.getWidth();
		int h = bm.getHeight();
		Bitmap newbm = null;
		int j = 1;
		float kh = 1;
		float kw = 1;
		if (w < baseW && h < baseH) {
			j = 1;
			kw = 1;
			kh = 1;
		} else {
			// The factors come from integer division, e.g. 900×500 gives kw = 3 + 1 = 4 and kh = 1
			// + 1 = 2, and the larger one, 4, becomes the sample size j.
			kw = (w / baseW) + 1;
			kh = (h / baseH) + 1;
			if (kh >= kw) {
				j = (int) kh;
			} else {
				j = (int) kw;
			}
		}
		// 缩放图片动作
		matrix.postScale(kw, kh);
		if (w > 0 && h > 0) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bitmap is round-tripped through PNG bytes so BitmapFactory can decode it again
			// with inSampleSize j; a zero width or height returns null.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = j;
			newbm = BitmapFactory.decodeStream(isBm, null, options);
			return newbm;
		}
		return null;
	}

}
