/*
 * Fills grid cells from a list of GridViewBean items, each with an image, title, price and a vote
 * button. getView binds a cell and, from isTou and num, either offers the vote button or shows a
 * disabled button with the vote count, fetching that count by POST when num is "-1". A click posts
 * a vote through MyOnClickListener. Both network replies write into the shared list and call
 * notifyDataSetChanged, so the new state reaches the screen only through the next getView pass.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.lq.lesgo.discoverlibrary.Bean.GridViewBean;
import com.lq.lesgo.discoverlibrary.Bean.TouPiaoBean;
import com.lq.lesgo.discoverlibrary.Bean.TouPiaoListBean;
import com.lq.lesgo.discoverlibrary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class GridAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor's list, which is kept by reference, so setNum and setIsTou from
	 * the replies change the caller's items as well.
	 */
	List<GridViewBean> list = new ArrayList<GridViewBean>();
	Context context;
	/**
	 * One holder field serves every call; getView reassigns it at the start of each bind before
	 * any use.
	 */
	MyHolder holder;
	private AsyncImageLoader imageLoader;// 异步加载图片

	public GridAdapter(Context context, ArrayList<GridViewBean> list) {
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
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// A new cell is inflated and its views are looked up once, then kept in the tag; a
		// recycled cell reuses them.
		if (view == null) {
			holder = new MyHolder();
			view = View.inflate(context, R.layout.tuanyou_gridview_item, null);
			holder.btnTp = (Button) view
					.findViewById(R.id.gengtuanyou_gridview_item_toupian);
			holder.imgTX = (ImageView) view
					.findViewById(R.id.gengtuanyou_gridview_item_tx);
			holder.title = (TextView) view
					.findViewById(R.id.gengtuanyou_gridview_item_title);
			holder.jiage = (TextView) view
					.findViewById(R.id.gengtuanyou_gridview_item_jiage);
			view.setTag(holder);
		} else {
			holder = (MyHolder) view.getTag();
		}
		GridViewBean gridViewBean = list.get(i);
		imageLoader.loadBitmap(holder.imgTX, gridViewBean.getImaPath());
		holder.jiage.setText(gridViewBean.getJiage());
		holder.title.setText(gridViewBean.getTitle());
		// A new listener on each bind captures the current position i, so a recycled button votes
		// for the item it now shows.
		holder.btnTp.setOnClickListener(new MyOnClickListener(i));
		// isTou must be non-null, and only the exact string "true" counts as voted. A voted item
		// gets a disabled, greyed button; any other gets the plain "投票" button back.
		if (gridViewBean.getIsTou().equals("true")) {
			holder.btnTp.setBackgroundResource(R.drawable.touyibiao_ed);
			holder.btnTp.setTextColor(Color.parseColor("#ededed"));
			holder.btnTp.setEnabled(false);
			// "-1" means the vote count is not loaded yet. It is fetched, stored in the item, and
			// the redraw then shows it as "N票". A request is sent on every bind while the value
			// stays "-1"; a reply without a count changes nothing and redraws nothing.
			if (gridViewBean.getNum().equals("-1")) {
				// The count request sends only the item id.
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", gridViewBean.getId());
				SyncUrils su = new SyncUrils(
						"http://api.example/cms/install_package/api/gtytopiaoshu.php",
						map, "POST");
				su.execute();
				su.setOnResponseListener(new SyncUrils.OnResponseListener() {

					@Override
					public void sussce(Object result) {
						try {
							TouPiaoListBean touPiaoListBean = GsonParser.getInstance().parserJson(result.toString(), TouPiaoListBean.class);
							if (touPiaoListBean.getNum() != null && touPiaoListBean.getNum().getTp() != null) {
								// Writes through the index i captured at bind time, then redraws;
								// the next bind sees a value other than "-1" and shows it as text.
								list.get(i).setNum(touPiaoListBean.getNum().getTp());
								notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void error(Object... obj) {

					}
				});

			} else {
				holder.btnTp.setText(gridViewBean.getNum() + "票");
			}

		} else {
			holder.btnTp.setBackgroundResource(android.R.drawable.btn_default);
			holder.btnTp.setTextColor(Color.BLACK);
			holder.btnTp.setEnabled(true);
			holder.btnTp.setText("投票");
		}
		return view;
	}

	class MyHolder {
		ImageView imgTX;
		TextView title;
		TextView jiage;
		Button btnTp;
		TextView content;
	}

	public class MyOnClickListener implements View.OnClickListener {

		int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The vote posts the item id, the current chat user as phone, and the fixed type "1".
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", list.get(position).getId());
			map.put("phone", EMChatManager.getInstance().getCurrentUser());
			map.put("type", "1");
			SyncUrils su = new SyncUrils(
					"http://api.example/cms/install_package/api/gtytopiao.php",
					map, "POST");
			su.execute();
			su.setOnResponseListener(new SyncUrils.OnResponseListener() {

				@Override
				public void sussce(Object result) {

					try {
						TouPiaoBean touPiaoBean = GsonParser.getInstance().parserJson(result.toString(), TouPiaoBean.class);
						// Only status 1 marks the item voted; any other status leaves it votable.
						if(touPiaoBean.getStatus() == 1){
							list.get(position).setIsTou("true");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Redraws whether or not the parse failed. A successful vote does not
						// touch num, so an item whose num is "-1" goes on to fetch its count
						// during this redraw.
						notifyDataSetChanged();
					}

				}

				@Override
				public void error(Object... obj) {
				}
			});

		}
	}
}
