/*
 * Lists friend invitation notifications and lets the user accept or reject pending ones. Each
 * bean's state string picks what the row shows: "2" shows the agree and reject buttons, "1" shows
 * the refused label, and any other value shows the agreed label. Accept and reject each run the
 * SDK call on a new thread. Each then writes the new state to ContactInvitedHelper and to the
 * in-memory bean, and sends an empty message so the handler refreshes the list. Accepting also
 * runs three chained POST requests: a profile lookup, the friend-add endpoint, and a friend
 * lookup. Each stores a row in ContactInvitedListHelper, and the chain ends with an
 * "address.refersh" broadcast.
 */
package com.easemob.easeui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.FriendsBean;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.Bean.XiaoXiTongZhiBean;
import com.easemob.easeui.DB.ContactInvitedHelper;
import com.easemob.easeui.DB.ContactInvitedListHelper;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 
 * @Description  类描述: 消息通知的adpater
 */
public class XiaoXiTongZhiAdapter extends BaseAdapter {
	/**
	 * Shared with the click threads, which change bean states in place before asking the handler
	 * to refresh.
	 */
	private ArrayList<XiaoXiTongZhiBean> list;
	private Context context;
	public MyHolder holder;
	private AsyncImageLoader imageLoader;

	public XiaoXiTongZhiAdapter(Context context,
			ArrayList<XiaoXiTongZhiBean> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Row views are recycled. Children are looked up only on inflate and reached through the
		// tag afterwards.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.my_newfriends_xiaoxi_list_item, null);
			holder = new MyHolder();
			holder.argee = (Button) convertView
					.findViewById(R.id.my_newfriends_xiaoxi_list_argee);
			holder.unArgee = (Button) convertView
					.findViewById(R.id.my_newfriends_xiaoxi_list_unargee);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.my_newfriends_xiaoxi_list_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.my_newfriends_xiaoxi_list_name);
			holder.state = (TextView) convertView
					.findViewById(R.id.my_newfriends_xiaoxi_list_state);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		XiaoXiTongZhiBean xiaoXiTongZhiBean = list.get(position);

		imageLoader.loadBitmap(holder.imageView,
				xiaoXiTongZhiBean.getIconPath());
		// State "2" means still pending: the status text is hidden and both action buttons are
		// shown.
		if (xiaoXiTongZhiBean.getState().equals("2")) {
			holder.state.setVisibility(View.GONE);
			holder.argee.setVisibility(View.VISIBLE);
			holder.unArgee.setVisibility(View.VISIBLE);
		} else {

			holder.state.setVisibility(View.VISIBLE);
			holder.argee.setVisibility(View.GONE);
			holder.unArgee.setVisibility(View.GONE);
			// Only "1" is shown as refused. Every other value, including the "3" written on
			// accept, is shown as agreed.
			if (xiaoXiTongZhiBean.getState().equals("1")) {
				holder.state.setText("已拒绝");
			} else {
				holder.state.setText("已同意");
			}

		}
		holder.name.setText(xiaoXiTongZhiBean.getName());
		// Both buttons share one listener type, and onClick tells them apart by view id.
		holder.argee.setOnClickListener(new MyOnclickListener(position));
		holder.unArgee.setOnClickListener(new MyOnclickListener(position));

		return convertView;
	}

	public class MyHolder {
		private ImageView imageView;
		private TextView state, name;
		private Button argee, unArgee;
	}

	public class MyOnclickListener implements View.OnClickListener {
		int pposition;

		public MyOnclickListener(int position) {
			this.pposition = position;
		}

		@Override
		public void onClick(View v) {
			// Captured as final on the UI thread so the background thread uses the bean for the
			// clicked row.
			final XiaoXiTongZhiBean xiaoXiTongZhiBean = list.get(pposition);
			// Any click that is not on the agree button is treated as a reject, since only these
			// two buttons get this listener.
			if (v.getId() == R.id.my_newfriends_xiaoxi_list_argee) {
				new Thread() {
					public void run() {
						try {
							// The inviter's phone is the user name given to the SDK.
							EMChatManager.getInstance().acceptInvitation(
									xiaoXiTongZhiBean.getPhone());
							ContactInvitedHelper invitedHelper = ContactInvitedHelper
									.getInstance(context);
							String toname = EMChatManager.getInstance()
									.getCurrentUser();
							// The invitation record for (inviter phone, current user) is set to
							// "3", which getView then shows as agreed.
							invitedHelper.update(xiaoXiTongZhiBean.getPhone(),
									toname, "3");
							list.get(pposition).setState("3");
							// The empty message has arg1 0, and the handler only calls
							// notifyDataSetChanged on its own looper.
							handler.sendMessage(new Message());

							final ContactInvitedListHelper contactInvitedListHelper = ContactInvitedListHelper
									.getInstance(context);

							Map<String, String> map = new HashMap<String, String>();

							// The first request looks up the inviter's profile by phone.
							map.put("phone", xiaoXiTongZhiBean.getPhone());
							// 查询对方的用户信息,然后存储到数据库中
							final SyncUrils su = new SyncUrils(
									"http://api.example/cms/install_package/api/app_grzl(2).php",
									map, "POST");
							su.execute();
							su.setOnResponseListener(new SyncUrils.OnResponseListener() {

								public void sussce(Object obj) {
									try {
										RenInformationBean renInformationBean = GsonParser
												.getInstance().parserJson(
														obj.toString(),
														RenInformationBean.class);
										// Only status 1 stores a row, using the first data entry's
										// tx as the icon and nc as the name.
										if (renInformationBean.getStatus() == 1) {
											contactInvitedListHelper.insert(
													xiaoXiTongZhiBean
															.getPhone(),
													renInformationBean
															.getData().get(0)
															.getTx(),
													renInformationBean
															.getData().get(0)
															.getNc());
										}

									} catch (JSONException e) {
										e.printStackTrace();
									} finally {
										// Inside finally, the friend-add request is sent even if
										// parsing the profile failed; phonea is the current user
										// and phoneb is the inviter.
										Map<String, String> map = new HashMap<String, String>();

										map.put("phonea", EMChatManager
												.getInstance()
												.getCurrentUser());
										map.put("phoneb",
												xiaoXiTongZhiBean.getPhone());

										// 走好友接口
										final SyncUrils su = new SyncUrils(
												"http://api.example/cms/install_package/api/grdtcx_add.php",
												map, "POST");
										su.execute();
										su.setOnResponseListener(new SyncUrils.OnResponseListener() {

											@Override
											public void sussce(Object obj) {
												final ContactInvitedListHelper contactInvitedListHelper = ContactInvitedListHelper
														.getInstance(context);
												// After friend-add succeeds, the friend record for
												// this user and friend pair is fetched.
												Map<String, String> map = new HashMap<String, String>();
												map.put("userPhone",
														EMChatManager
																.getInstance()
																.getCurrentUser());
												map.put("friendPhone",
														xiaoXiTongZhiBean
																.getPhone());
												final SyncUrils su = new SyncUrils(
														"http://api.example/cms/install_package/api/getFriends.php",
														map, "POST");
												su.execute();
												su.setOnResponseListener(new SyncUrils.OnResponseListener() {

													@Override
													public void sussce(
															Object obj) {
														try {
															FriendsBean friendsBean = GsonParser
																	.getInstance()
																	.parserJson(
																			obj.toString(),
																			FriendsBean.class);
															if (friendsBean
																	.getStatus() == 1) {

																// The display name is chosen in order: remarks if
																// non-empty, else nc if non-empty, else les. For
																// example, remarks "" and nc "Tom" stores "Tom".
																if (friendsBean
																		.getData()
																		.get(0)
																		.getRemarks() != null
																		&& !friendsBean
																				.getData()
																				.get(0)
																				.getRemarks()
																				.equals("")) {
																	// Concatenating with "" turns a null tx or name into
																	// the string "null".
																	contactInvitedListHelper
																			.insert(xiaoXiTongZhiBean
																					.getPhone(),
																					("" + friendsBean
																							.getData()
																							.get(0)
																							.getTx()),
																					(""
																							+ friendsBean
																									.getData()
																									.get(0)
																									.getRemarks())
																							.toString());
																} else {

																	if (friendsBean
																			.getData()
																			.get(0)
																			.getNc() != null
																			&& !friendsBean
																					.getData()
																					.get(0)
																					.getNc()
																					.equals("")) {

																		contactInvitedListHelper
																				.insert(xiaoXiTongZhiBean
																						.getPhone(),
																						("" + friendsBean
																								.getData()
																								.get(0)
																								.getTx()),
																						(""
																								+ friendsBean
																										.getData()
																										.get(0)
																										.getNc()));
																	} else {
																		contactInvitedListHelper
																				.insert(xiaoXiTongZhiBean
																						.getPhone(),
																						("" + friendsBean
																								.getData()
																								.get(0)
																								.getTx()),
																						(""
																								+ friendsBean
																										.getData()
																										.get(0)
																										.getLes()));
																	}

																}
															} else {
																// A status other than 1 stores the inviter with an
																// empty icon and the name "未知好友".
																contactInvitedListHelper
																		.insert(xiaoXiTongZhiBean
																				.getPhone(),
																				"",
																				"未知好友");
															}

														} catch (JSONException e) {
															e.printStackTrace();
														} finally {
															// The broadcast is sent after every successful
															// friend lookup, even when parsing throws.
															Intent intent = new Intent();
															intent.setAction("address.refersh");
															context.sendBroadcast(intent);
														}
													}

													// The error callbacks are empty, so a failed request
													// stops the chain and no broadcast is sent.
													@Override
													public void error(
															Object... obj) {

													}
												});

											}

											@Override
											public void error(Object... obj) {

											}
										});

									}

								}

								@Override
								public void error(Object... obj) {

								}
							});

						} catch (EaseMobException e) {
							// If accepting fails, no state is written and none of the requests are
							// made.
							e.printStackTrace();
						}
					};
				}.start();

			} else {

				new Thread() {

					public void run() {

						try {
							EMChatManager.getInstance().refuseInvitation(
									xiaoXiTongZhiBean.getPhone());
							ContactInvitedHelper invitedHelper = ContactInvitedHelper
									.getInstance(context);
							String toname = EMChatManager.getInstance()
									.getCurrentUser();
							// The invitation record is set to "1", which getView shows as refused.
							invitedHelper.update(xiaoXiTongZhiBean.getPhone(),
									toname, "1");
							list.get(pposition).setState("1");
							handler.sendMessage(new Message());
						} catch (EaseMobException e) {
							e.printStackTrace();

						}

					};
				}.start();
			}
		}
	}

	/**
	 * Created while the adapter is constructed, so it is bound to that thread's looper. The
	 * adapter must be built on the UI thread for notifyDataSetChanged to run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
			if (msg.arg1 == 1) {
			}
		};
	};

}
