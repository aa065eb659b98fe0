/*
 * Builds the discover tab's view and wires its navigation, using static fields shared by getView,
 * initView and the click listener. getView inflates the layout and sets up a title-bar popup whose
 * five entries each open an activity, then hands the view to initView. initView binds the rows to
 * one shared listener, shows a stored unread count once, and chains two POST requests: the first
 * fetches the latest friends-circle post, and the second, when that post is newer than the stored
 * time, fetches its author's avatar into the image view. The listener and the network callbacks
 * read the static views when they fire, so they act on whichever view was inflated last.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.CardBean;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.RenZhenStatus;
import com.easemob.easeui.tools.SharedUtils;
import com.easemob.easeui.ui.AddFriendsMainActivity;
import com.easemob.easeui.ui.AddressListActivity;
import com.easemob.easeui.ui.CreateGroupActivity;
import com.easemob.easeui.ui.HelpAndReturnActivty;
import com.easemob.easeui.ui.SaoMaActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.InformationPopWindow;
import com.lq.lesgo.discoverlibrary.Bean.OneFriendsBean;
import com.lq.lesgo.discoverlibrary.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class Discover_Main {
	/**
	 * These statics are overwritten on every getView/initView call, so callbacks registered for an
	 * earlier view act on the newest view's widgets.
	 */
	private static EaseTitleBar easeTitleBar;
	private static RelativeLayout reSaoYiSao, gengTuanYou, friendsRound,
			nearbyPeople, sheQu, datingSquare, ziYouXin, campagin;
	private static Button button;
	private static ImageView imageView;
	private static AsyncImageLoader imageLoader;
	static CardBean cardBean;
	static String card="0";

	public static View getView(Context context, final Activity activity) {
		View view = View.inflate(context, R.layout.discover_main_activity, null);
		easeTitleBar = (EaseTitleBar) view
				.findViewById(R.id.discover_main_titlebar);
		easeTitleBar.setTitle("发现");
		easeTitleBar.setRightImageResource(R.drawable.information_more);
		// A new popup is built on each tap of the right layout and anchored to the title bar's
		// right image, so its five listeners are attached afresh each time.
		easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InformationPopWindow popWindow = new InformationPopWindow(
						activity);
				popWindow.showPopupWindow(easeTitleBar.getRightImage());
				popWindow.setAddressClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each popup entry navigates only when RenZhenStatus.isIntent returns true
						// for the activity; otherwise the tap does nothing here.
						if (RenZhenStatus.isIntent(activity)) {
							Intent intent = new Intent(activity,
									AddressListActivity.class);
							activity.startActivity(intent);
						}
					}
				});
				popWindow.setFriendsClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (RenZhenStatus.isIntent(activity)) {
							Intent intent = new Intent(activity,
									AddFriendsMainActivity.class);
							activity.startActivity(intent);
						}
					}
				});
				popWindow.setSaoClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (RenZhenStatus.isIntent(activity)) {
							Intent intent = new Intent(activity,
									SaoMaActivity.class);
							activity.startActivity(intent);
						}
					}
				});
				popWindow.setGroupClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (RenZhenStatus.isIntent(activity)) {
							Intent intent = new Intent(activity,
									CreateGroupActivity.class);
							activity.startActivity(intent);
						}
					}
				});
				popWindow.setNeedClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (RenZhenStatus.isIntent(activity)) {
							Intent intent = new Intent(activity,
									HelpAndReturnActivty.class);
							activity.startActivity(intent);
						}
					}
				});
			}
		});
		// initView fills the remaining static views; the listener reads the static button, so it
		// must run before any row is tapped.
		initView(view, activity);
		return view;
	}

	public static void initView(View view, final Activity activity) {
		reSaoYiSao = (RelativeLayout) view.findViewById(R.id.discover_saoyisao);
		gengTuanYou = (RelativeLayout) view
				.findViewById(R.id.discover_gengtuanyou);
		friendsRound = (RelativeLayout) view
				.findViewById(R.id.discover_friendsround);
		nearbyPeople = (RelativeLayout) view.findViewById(R.id.discover_fujin);
		sheQu = (RelativeLayout) view.findViewById(R.id.discover_shequ);
		datingSquare = (RelativeLayout) view.findViewById(R.id.discover_dating);
		campagin = (RelativeLayout) view.findViewById(R.id.discover_campaign);
		ziYouXin = (RelativeLayout) view.findViewById(R.id.discover_ziyouxing);
		imageView = (ImageView) view.findViewById(R.id.discover_friendsround_imgmoren);
		button = (Button) view.findViewById(R.id.main_laquan_num);
		// The badge count is kept under "discover"/"num" with default "0". For example, a stored
		// "3" makes the button visible with text "3", then writes "0" back, so the count is shown
		// on only one inflation.
		String num = SharedUtils.getValue(activity, "discover", "num", "0");
		if (!num.equals("0")) {
			button.setVisibility(View.VISIBLE);
			button.setText(""+num);
			SharedUtils.putValue(activity, "discover", "num", "0");
		}
		// One listener instance serves every row and picks the target by view id.
		MyOnclickListener l = new MyOnclickListener(activity);
		reSaoYiSao.setOnClickListener(l);
		gengTuanYou.setOnClickListener(l);
		friendsRound.setOnClickListener(l);
		nearbyPeople.setOnClickListener(l);
		datingSquare.setOnClickListener(l);
		nearbyPeople.setOnClickListener(l);
		campagin.setOnClickListener(l);
		ziYouXin.setOnClickListener(l);
		sheQu.setOnClickListener(l);
		
		// Fetch the latest friends-circle post; show its author's avatar if it is newer than the stored time
		final String time=SharedUtils.getValue(activity, "friendsOne", "time", "0");
		Map<String, String> map = new HashMap<>();
		map.put("phone", EMChatManager.getInstance().getCurrentUser());
		// Page 1 with page size 1 asks for just the single latest post.
		map.put("pagesize", "1");
		map.put("page", "1");
		SyncUrils su = new SyncUrils(
				"http://api.example/cms/install_package/api/grdtcx.php", map,
				"POST");
		su.execute();
		su.setOnResponseListener(new SyncUrils.OnResponseListener() {
			
			@Override
			public void sussce(Object obj) {
				
				try {
					OneFriendsBean bean = GsonParser.getInstance().parserJson(obj.toString(), OneFriendsBean.class);
					// Only status 1 is handled; any other status leaves the image view as it is.
					// The first element of data is taken as the latest post.
					if (bean.getStatus()==1) {
						// For example, stored time "0" and input_time of the post differing leads
						// to the profile lookup; an equal time hides the avatar instead.
						if (!(bean.getData().get(0).getInput_time().equals(time))) {
							Map<String, String> map = new HashMap<>();
							map.put("phone", bean.getData().get(0).getPhone());
							// The second request looks up the post author's profile by the phone
							// from the first response.
							SyncUrils syncUrils = new SyncUrils("http://api.example/cms/install_package/api/app_grzl(2).php", map, "POST");
							syncUrils.execute();
							syncUrils.setOnResponseListener(new SyncUrils.OnResponseListener() {
								
								@Override
								public void sussce(Object obj) {
									// A fresh MemoryCache and AsyncImageLoader are made on each
									// response, replacing the static imageLoader.
									MemoryCache cache = new MemoryCache();

									File sdCard = Environment.getExternalStorageDirectory();
									new File(sdCard, "lesgo");

									imageLoader = new AsyncImageLoader(activity, cache);
									try {
										RenInformationBean bean = GsonParser.getInstance().parserJson(obj.toString(),
												RenInformationBean.class);
										// The tx field of the first profile entry is passed to the
										// loader as the image source for imageView.
										imageLoader.loadBitmap(imageView,
												bean.getData().get(0).getTx());
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void error(Object... obj) {
									
								}
							});
						}else {
							imageView.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Request errors are ignored, so the avatar area stays as laid out.
			@Override
			public void error(Object... obj) {
				
			}
		});
	}

	/**
	 * Holds the activity used both as the Intent context and to start the target screen.
	 */
	public static class MyOnclickListener implements View.OnClickListener {
		Activity activity;

		public MyOnclickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Ids not matched below fall through with no action.
			int id = v.getId();
			if (id == R.id.discover_saoyisao) {
				if (RenZhenStatus.isIntent(activity)) {
					Intent intent = new Intent(activity, SaoMaActivity.class);
					activity.startActivity(intent);
				}
			} else if (id == R.id.discover_gengtuanyou) {
				// The gengtuanyou, shequ and ziyouxing rows open their screens without the
				// RenZhenStatus.isIntent check used by the other rows.
				Intent intent = new Intent(activity, NewGenTuanActivity.class);
				activity.startActivity(intent);
			} else if (id == R.id.discover_friendsround) {
				if (RenZhenStatus.isIntent(activity)) {
					Intent intent1 = new Intent(activity,
							FriendsListActivity.class);
					activity.startActivity(intent1);
					// The badge is hidden only after the check passes and the friends list starts;
					// it is the static button, so it belongs to the most recently inflated view.
					button.setVisibility(View.GONE);
				}
			} else if (id == R.id.discover_fujin) {
				if (RenZhenStatus.isIntent(activity)) {
					Intent intent2 = new Intent(activity,
							NearbyPeopleActivity.class);
					activity.startActivity(intent2);
				}
			} else if (id == R.id.discover_shequ) {
				activity.startActivity(new Intent(activity,
						SheQuActivity.class));
			} else if (id == R.id.discover_ziyouxing) {
				activity.startActivity(new Intent(activity,
						ZiYouXinActivity.class));
			} else if (id == R.id.discover_dating) {
				if (RenZhenStatus.isIntent(activity)) {
					Intent intent3 = new Intent(activity,
							DatingSquareMainActivity.class);
					activity.startActivity(intent3);
				}
			} else if (id == R.id.discover_campaign) {
				if (RenZhenStatus.isIntent(activity)) {
					activity.startActivity(new Intent(activity,CampaginActivity.class));
				}
			}
		}

	}
}
