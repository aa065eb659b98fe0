/*
 * Shows party listings (DatingSquareBean) as rows that can be expanded, and runs the sign-up flow
 * from each row. A bean status of "2" expands the row to show the detail panel and the sign-up
 * icon. MyHoClickListener switches that status and redraws the list. Tapping the avatar opens the
 * organiser's profile by phone number. Tapping the sign-up icon sends POST requests in sequence. A
 * party open to all is joined at once. For other parties the current user's profile is fetched
 * first, and the sign-up happens only if its xb value matches the party's sex code. After a
 * successful sign-up the bean is marked and its count raised here in the app, and then the rows
 * are rebound.
 */
package com.lq.lesgo.discoverlibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.RenZhenStatus;
import com.easemob.easeui.ui.GerenZiliao;
import com.lq.lesgo.discoverlibrary.Bean.DatingSquareBean;
import com.lq.lesgo.discoverlibrary.Bean.IntoDatingBean;
import com.lq.lesgo.discoverlibrary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DatingListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DatingSquareBean> list;
	/**
	 * Each adapter instance has its own loader, built over a new MemoryCache in the constructor.
	 */
	private AsyncImageLoader imageLoader;

	public DatingListAdapter(Context context, ArrayList<DatingSquareBean> list) {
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
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_datingsquare_item, null);
			holder = new MyHolder();
			holder.address = (TextView) convertView.findViewById(R.id.dating_square_list_item_address);
			holder.content = (TextView) convertView.findViewById(R.id.dating_square_list_item_content);
			holder.date = (TextView) convertView.findViewById(R.id.dating_square_list_item_date);
			holder.lable = (TextView) convertView.findViewById(R.id.dating_square_list_item_lable);
			holder.payment = (TextView) convertView.findViewById(R.id.dating_square_list_item_payment);
			holder.type = (TextView) convertView.findViewById(R.id.dating_square_list_item_type);

			holder.week = (TextView) convertView.findViewById(R.id.dating_square_list_item_week);
			holder.icon = (ImageView) convertView.findViewById(R.id.dating_square_list_item_icon);
			holder.shuxing = (TextView) convertView.findViewById(R.id.dating_square_list_item_shuxin);
			holder.alltv = (TextView) convertView.findViewById(R.id.dating_square_list_item_all);
			holder.address_detail = (TextView) convertView.findViewById(R.id.dating_square_list_item_address_deatil);
			holder.nowtv = (TextView) convertView.findViewById(R.id.dating_square_list_item_now);

			holder.imageButton = (ImageButton) convertView.findViewById(R.id.dating_square_list_item_unfold);
			holder.status = (ImageView) convertView.findViewById(R.id.dating_square_list_item_baoming);
			holder.display = (LinearLayout) convertView.findViewById(R.id.dating_square_list_item_display);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}

		final DatingSquareBean bean = list.get(position);
		holder.week.setText(bean.getWeek());
		holder.type.setText(bean.getType());
		holder.lable.setText(bean.getLable());
		holder.content.setText(bean.getContent());
		// A displayStatus of "1" marks a party the current user has joined; a successful sign-up
		// sets it. It chooses which heart image the sign-up icon shows.
		if (bean.getDisplayStatus().equals("1")) {
			holder.status.setImageResource(R.drawable.dating_love_one);
		} else {
			holder.status.setImageResource(R.drawable.dating_love_two);
		}
		// A status of "2" means the row is expanded: the detail panel and sign-up icon show, the
		// arrow points up, and payment and date are filled in. Collapsed rows hide the panel and
		// make the icon INVISIBLE, so its space stays in the layout.
		if (bean.getStatus().equals("2")) {
			holder.display.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.VISIBLE);
			holder.imageButton.setBackgroundResource(R.drawable.arrows_top);
			holder.payment.setText(bean.getPayment());
			holder.date.setText(bean.getDate());
		} else {
			holder.imageButton.setBackgroundResource(R.drawable.arrows_bottom);
			holder.display.setVisibility(View.GONE);
			holder.status.setVisibility(View.INVISIBLE);
		}
		// Turns sex codes "1" to "4" into a restriction label and "5" into unrestricted. Any other
		// code sets no text.
		switch (bean.getSex()) {
		case "1":
			holder.shuxing.setText("仅限T");
			break;
		case "2":
			holder.shuxing.setText("仅限P");
			break;
		case "3":
			holder.shuxing.setText("仅限H");
			break;
		case "4":
			holder.shuxing.setText("仅限BI");
			break;
		case "5":
			holder.shuxing.setText("不限");
			break;
		}
		holder.alltv.setText(bean.getAllNumber());
		holder.address_detail.setText(bean.getAddress_detail());
		holder.nowtv.setText(bean.getNowNumber());

		// A new listener is made on every bind so it holds this row's position.
		IconClickListener listener = new IconClickListener(position);
		holder.icon.setOnClickListener(listener);

		imageLoader.loadBitmap(holder.icon, bean.getIcon());
		holder.address.setText(bean.getAddress());

		holder.imageButton.setOnClickListener(new MyHoClickListener(position));

		holder.status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes on only when RenZhenStatus.isIntent returns true. The context must be an
				// Activity, or the cast throws.
				if (RenZhenStatus.isIntent((Activity) context)) {
					// Does nothing if the user has already joined, or if the organiser's phone is
					// the signed-in user.
					if (!list.get(position).getDisplayStatus().equals("1") && !bean.getPhone().equals(EMChatManager.getInstance().getCurrentUser())) {
						// Both counts are parsed as ints, and text that is not a number throws
						// NumberFormatException. For example, now "3" and all "5" goes on because
						// 3 < 5, while now "5" shows the full message.
						int now = Integer.parseInt(bean.getNowNumber());
						int all = Integer.parseInt(bean.getAllNumber());
						if (now < all) {
							// Sex code "5" means the party has no restriction, so the user signs
							// up directly with the party id and their phone.
							if (bean.getSex().equals("5")) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("pid", bean.getPid());
								map.put("phone", EMChatManager.getInstance().getCurrentUser());
								SyncUrils su = new SyncUrils("http://party.example/api21/index.php/Api/Party/signupparty", map, "POST");
								su.execute();
								su.setOnResponseListener(new SyncUrils.OnResponseListener() {
									@Override
									public void sussce(Object obj) {
										try {
											IntoDatingBean intobean = GsonParser.getInstance().parserJson(obj.toString(), IntoDatingBean.class);
											// A status of "0" means success. The bean is marked
											// joined and its count becomes now + 1 from the value
											// read at click time, so "3" becomes "4". Any other
											// status shows the server's info text.
											if (intobean.getStatus().equals("0")) {
												list.get(position).setDisplayStatus("1");
												list.get(position).setNowNumber((now + 1)+"");
												notifyDataSetChanged();
											} else {
												Toast.makeText(context, intobean.getInfo(), Toast.LENGTH_SHORT).show();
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
								// Restricted party: check the user's own attribute before signing up
								Map<String, String> map1 = new HashMap<String, String>();
								map1.put("phone", EMChatManager.getInstance().getCurrentUser());
								// For a restricted party, the current user's profile is fetched
								// first by phone.
								SyncUrils su1 = new SyncUrils("http://profile.example/cms/install_package/api/app_grzl(2).php", map1, "POST");
								su1.execute();
								su1.setOnResponseListener(new SyncUrils.OnResponseListener() {

									@Override
									public void sussce(Object obj) {
										try {
											RenInformationBean rbean = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
											// The profile is used only when its status is 1. The
											// xb of its first data entry must equal the party's
											// sex code as a string, so xb "2" matches sex "2". A
											// mismatch shows the "属性不符合要求" (attribute not
											// accepted) message.
											if (rbean.getStatus() == 1) {
												if (rbean.getData().get(0).getXb().equals(bean.getSex())) {
													Map<String, String> map = new HashMap<String, String>();
													map.put("pid", bean.getPid());
													map.put("phone", EMChatManager.getInstance().getCurrentUser());
													// This is the same sign-up request and success
													// handling as the unrestricted path, reached only
													// after the attribute matches.
													SyncUrils su = new SyncUrils("http://party.example/api21/index.php/Api/Party/signupparty", map, "POST");
													su.execute();
													su.setOnResponseListener(new SyncUrils.OnResponseListener() {
														@Override
														public void sussce(Object obj) {
															try {
																IntoDatingBean intobean = GsonParser.getInstance().parserJson(obj.toString(), IntoDatingBean.class);
																if (intobean.getStatus().equals("0")) {
																	list.get(position).setDisplayStatus("1");
																	list.get(position).setNowNumber((now + 1)+"");
																	notifyDataSetChanged();
																} else {
																	Toast.makeText(context, intobean.getInfo(), Toast.LENGTH_SHORT).show();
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
													Toast.makeText(context, "属性不符合要求", Toast.LENGTH_SHORT).show();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void error(Object... obj) {

									}
								});
							}
						} else {
							// The party is already full (now >= all), so nothing is sent.
							Toast.makeText(context, "人数已满", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		return convertView;
	}

	public class MyHolder {
		ImageButton imageButton;
		TextView type;
		TextView week;
		TextView lable;
		TextView date;
		TextView payment;
		TextView content;
		TextView address;
		ImageView icon;
		TextView shuxing;
		TextView alltv;
		TextView address_detail;
		TextView nowtv;
		ImageView status;
		LinearLayout display;
	}

	/**
	 * Opens GerenZiliao for the organiser, passing their phone as chat_user_id.
	 */
	public class IconClickListener implements View.OnClickListener {

		int position;

		public IconClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, GerenZiliao.class);
			intent.putExtra("chat_user_id", list.get(position).getPhone());
			context.startActivity(intent);
		}

	}

	/**
	 * Expands or collapses a row after the RenZhenStatus check.
	 */
	public class MyHoClickListener implements View.OnClickListener {

		int position;

		public MyHoClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (RenZhenStatus.isIntent((Activity) context)) {
				// A status of "1" becomes "2", and any other value, "2" included, becomes "1".
				// notifyDataSetChanged then makes getView apply the new layout.
				if (list.get(position).getStatus().equals("1")) {
					list.get(position).setStatus("2");
				} else {
					list.get(position).setStatus("1");
				}
				notifyDataSetChanged();
			}
		}

	}
}
