/*
 * Shows a list of phone contacts, where each row has an icon, a name and an add button. getView
 * reuses row views through a holder kept as the view's tag, and rebinds the icon, the name and a
 * click listener for the current position. A click sends a contact request on a new background
 * thread. When that request finishes, the thread posts a toast back to the main looper.
 */
package com.easemob.easeui.adapter;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.Bean.Phone_AdressList_AdapterBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * 
 * @Description 类描述: 手机通讯录
 */
public class Phone_AddressList_Adapter extends BaseAdapter {
	/**
	 * Backing data read directly by getCount, getItem and getView, and by click listeners at click
	 * time.
	 */
	private ArrayList<Phone_AdressList_AdapterBean> list;
	private Context context;
	/**
	 * Reassigned on every getView call to the holder of the row currently being bound.
	 */
	private MyHolder holder;
	/**
	 * Built over a MemoryCache created for this adapter alone, so the cache is not shared with
	 * other adapters.
	 */
	private AsyncImageLoader imageLoader;

	public Phone_AddressList_Adapter(Context context,
			ArrayList<Phone_AdressList_AdapterBean> list) {
		this.list = list;
		this.context = context;
		MemoryCache mcache = new MemoryCache();
		File sdCard = Environment.getExternalStorageDirectory();
		File directory = new File(sdCard, "lesgo");
		imageLoader = new AsyncImageLoader(context, mcache);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated and its children looked up only when there is no recycled view;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {

			convertView = View.inflate(context,
					R.layout.my_newfriends_phone_list_item, null);

			holder = new MyHolder();
			holder.btnAdd = (Button) convertView
					.findViewById(R.id.my_newfriends_phone_list_add);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.my_newfriends_phone_list_icon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.my_newfriends_phone_list_name);
			convertView.setTag(holder);

		} else {
			holder = (MyHolder) convertView.getTag();
		}
		Phone_AdressList_AdapterBean bean = list.get(position);
		// The icon and name are rebound on every call because a recycled view still shows the
		// previous row's contents.
		imageLoader.loadBitmap(holder.icon, bean.getIconPath());
		holder.tvName.setText(bean.getName());
		// Setting a new listener replaces the one from the row this view showed before, so a click
		// always uses the current position.
		holder.btnAdd.setOnClickListener(new MyOnClickListenner(position));
		return convertView;
	}

	public class MyHolder {
		private ImageView icon;
		private TextView tvName;
		private Button btnAdd;
	}
	/**
	 * 
	 * @Description  类描述: 增加好友 
	 *
	 */
	public class MyOnClickListenner implements View.OnClickListener {
		int position;

		public MyOnClickListenner(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			new Thread() {
				public void run() {

					// The bean is read from the list when the thread runs, not when the listener
					// was created.
					Phone_AdressList_AdapterBean bean = list.get(position);
					try {

						// The bean's name is the contact to add, and the reason text is "我是"
						// followed by the current user's id.
						EMContactManager.getInstance().addContact(
								bean.getName(),
								"我是" + EMChatManager.getInstance().getCurrentUser());

					} catch (EaseMobException e) {
						// A failed request is only printed, and the finally block still shows the
						// toast.
						e.printStackTrace();
					} finally {
						// Toast has to be shown on the main thread
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "请求已经发送", Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				};
			}.start();

		}
	}
}
