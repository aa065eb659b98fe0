/*
 * Shows community boards from the server in list rows with a title, a description, follower and
 * post counts, an icon and a follow button. When a board's id appears among the followed tids held
 * in tidlist, its button reads as already followed and is disabled. A tap on an enabled button
 * posts a follow request for the current chat user. On success, the board's id is appended to
 * tidlist and the list is redrawn, which turns that row's button to the followed state.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.RenZhenStatus;
import com.lq.lesgo.discoverlibrary.Bean.GetTIDBean;
import com.lq.lesgo.discoverlibrary.Bean.SheQuAdapterBean;
import com.lq.lesgo.discoverlibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 此类描述的是什么:
 * 此类用在listview中，显示从服务器来的社区数据
 */
public class SheQuAdapter extends BaseAdapter {
	Context context;
	//从服务器来的数据
	ArrayList<SheQuAdapterBean> list;
	//此为从服务器获取到的用户在哪几个tid中关注过
	ArrayList<GetTIDBean.DataBean> tidlist;
	MyHolder holder;
	public SheQuAdapter(Context context,ArrayList<SheQuAdapterBean> list,ArrayList<GetTIDBean.DataBean> tidlist){
		this.context = context;
		this.list = list;
		this.tidlist = tidlist;
		// The image loader is built here with a new MemoryCache, so getView can use it from the
		// first row on.
		MemoryCache mcache = new MemoryCache();
		imageLoader = new AsyncImageLoader(context,mcache);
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
	//给图片赋予图片加载器
	private AsyncImageLoader imageLoader;
	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		if (view == null){
			view = View.inflate(context, R.layout.discover_shequ_item,null);
			holder = new MyHolder();
			//整个条目的标题
			holder.title = (TextView) view.findViewById(R.id.discover_shequ_list_title);
			//整个条目的内容
			holder.content = (TextView) view.findViewById(R.id.discover_shequ_list_content);
			//关注的数量
			holder.number = (TextView) view.findViewById(R.id.discover_shequ_list_number);
			//帖子的数量
			holder.yuedu = (TextView) view.findViewById(R.id.discover_shequ_list_yuedu_number);
			//条目的图片
			holder.icon = (ImageView) view.findViewById(R.id.discover_shequ_list_icon);
			holder.btn = (Button) view.findViewById(R.id.discover_shequ_list_btn);
			view.setTag(holder);
		}else {
			holder = (MyHolder) view.getTag();
		}
		SheQuAdapterBean bean = list.get(i);
			holder.title.setText(bean.getTitle());
			holder.content.setText(bean.getContent());
			holder.number.setText("关注量"+bean.getGuanzhu());
			holder.yuedu.setText("帖子"+bean.getYuedu());
			// A missing image path shows the default drawable in place of any icon left on a
			// recycled row.
			if (bean.getImaPath() != null){
				imageLoader.loadBitmap(holder.icon,bean.getImaPath());
			}else {
				holder.icon.setImageResource(R.drawable.gridview_moren);
			}
		holder.btn.setOnClickListener(new MyOnClickListener(i));
		// Text and enabled state are reset on every bind because a recycled row may still show
		// another board's followed state; the loop below then compares this board's id with each
		// followed tid.
		holder.btn.setText("+关注");
		holder.btn.setEnabled(true);
		for (int j = 0 ;j<tidlist.size();j++){
			String tids = tidlist.get(j).getTid();
			String yizhu = bean.getId();
			if (tids.equals(yizhu)){
				holder.btn.setText("已关注");
				holder.btn.setEnabled(false);
			}
		}
		return view;
	}
	public class MyHolder{
		TextView title;
		TextView content;
		TextView number;
		TextView yuedu;
		ImageView icon;
		Button btn;
	}
	public class MyOnClickListener implements  View.OnClickListener{
		int position;

		public MyOnClickListener(int i){
			this.position = i;
		}
		@Override
		public void onClick(View view) {
			// The request is sent only when RenZhenStatus.isIntent returns true; context is cast
			// to Activity, so the adapter must be created with one.
			if (RenZhenStatus.isIntent((Activity) context)){
				// The POST body carries the current chat user under phone, the board id as tid,
				// and type 1.
				Map<String,String> map = new HashMap<>();
				map.put("phone", EMChatManager.getInstance().getCurrentUser());
				map.put("tid",list.get(position).getId());
				map.put("type","1");
				final SyncUrils su = new SyncUrils( "http://api.example/cms/install_package/api/luntanguanzhu.php",map,"POST");
				su.execute();
					su.setOnResponseListener(new SyncUrils.OnResponseListener() {
						@Override
						public void sussce(Object o) {
							Toast.makeText(context,"添加关注成功",Toast.LENGTH_SHORT).show();
							//当关注成功后，改变之前存放数据的集合
							GetTIDBean.DataBean data = new GetTIDBean.DataBean();
							data.setTid(list.get(position).getId());
							tidlist.add(data);
                            //更新
							notifyDataSetChanged();
						}

						@Override
						public void error(Object... objects) {

						}
					});

			}

		}
	}
}
