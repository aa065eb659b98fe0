/*
 * Shows the current user's stored friend-request entries as a list of people. Entries are read
 * from ContactInvitedHelper for the logged-in user. One POST request per entry then fetches that
 * person's profile, sending the entry's name as "phone". Each successful reply adds a
 * XiaoXiTongZhiBean to renList, which backs the adapter. A shared reply counter sends one message
 * to the handler once every request has finished, and the handler refreshes the list and closes
 * the loading dialog. Tapping a row opens GerenZiliao for that row's phone.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.Bean.SelectXiaoXiTongZhiBean;
import com.easemob.easeui.Bean.XiaoXiTongZhiBean;
import com.easemob.easeui.DB.ContactInvitedHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.adapter.XiaoXiTongZhiAdapter;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class XiaoXiTongZhiActivity extends BaseActivity {

	private ListView listView;
	private EaseTitleBar easeTitleBar;
	private LoadingDialog progressDialog = null;
	private XiaoXiTongZhiAdapter adapter;
	public ArrayList<SelectXiaoXiTongZhiBean> list;
	public ArrayList<XiaoXiTongZhiBean> renList;
	/**
	 * Counts finished requests, successes and failures alike, and is compared with list.size() to
	 * find the last reply; with 3 entries, the third callback brings it to 3.
	 */
	private int replies = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_xiao_xi_tong_zhi);

		initView();
	}

	public void initView() {

		listView = (ListView) findViewById(R.id.my_newfriends_xiaoxi_list);
		easeTitleBar = (EaseTitleBar) findViewById(R.id.my_newfriends_xiaoxi_ease);
		list = new ArrayList<SelectXiaoXiTongZhiBean>();
		easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
		easeTitleBar.setTitle("请求消息");
		easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		ContactInvitedHelper ch = ContactInvitedHelper
				.getInstance(XiaoXiTongZhiActivity.this);
		String name = EMChatManager.getInstance().getCurrentUser();
		// Replaces the empty list created above; each entry's name becomes the phone sent in its
		// request.
		list = ch.getDataAll(name);

		// Rows are appended in the order replies arrive, not in stored order. An entry whose reply
		// fails or carries another status gets no row.
		renList = new ArrayList<XiaoXiTongZhiBean>();
		adapter = new XiaoXiTongZhiAdapter(this, renList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent=new Intent(XiaoXiTongZhiActivity.this, GerenZiliao.class);
				// The position indexes renList, the same list the adapter shows.
				intent.putExtra("chat_user_id", renList.get(position).getPhone());
				startActivity(intent);
			}
		});
		
		
		for (int i = 0; i < list.size(); i++) {

			// The loading dialog is made only on the first pass, so with no stored entries no
			// dialog appears, no request is sent and the handler never runs.
			if (i == 0) {
				progressDialog = LoadingDialog.createDialog(this);
				progressDialog.setMessage("小主，小子正在努力加载中");
				progressDialog.show(); // 开启等待框
			}

			SelectXiaoXiTongZhiBean bean = list.get(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", bean.getName());
			SyncUrils su = new SyncUrils(
					"http://backend.example/cms/install_package/api/app_grzl(2).php",
					map, "POST");
			su.execute();
			su.setOnResponseListener(new SyncUrils.OnResponseListener() {

				@Override
				public void sussce(Object obj) {
					
					try {
						RenInformationBean renBean = GsonParser.getInstance()
								.parserJson(obj.toString(),
										RenInformationBean.class);
						if (renBean.getStatus() == 1) {

							// Only the first data item is read, and a missing nickname falls back
							// to getLes().
							String username = renBean.getData().get(0).getNc();
							String TX = renBean.getData().get(0).getTx();
							if (username == null) {
								username = renBean.getData().get(0).getLes();
							}

							if (TX == null) {
								TX = renBean.getData().get(0).getTx();
							}

							XiaoXiTongZhiBean xiaoXiTongZhiBean = new XiaoXiTongZhiBean(
									bean.getName(), TX, username, bean.state, "人");
							renList.add(xiaoXiTongZhiBean);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					} finally {
						// The refresh fires when the responses of all stored entries have come in
						// (or failed), whichever order they come in.
						if (++replies == list.size()) {
							handler.sendMessage(new Message());
						}
					}
				}

				@Override
				public void error(Object... obj) {
					if (++replies == list.size()) {
						handler.sendMessage(new Message());
					}
				}

			});

		}

	}

	/**
	 * Created with the activity, so handleMessage runs on that thread's looper, where the adapter
	 * and dialog live.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			progressDialog.dismiss();
			progressDialog = null;
		}
	};

}
