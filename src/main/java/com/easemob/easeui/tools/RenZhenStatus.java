/*
 * Checks the current user's card status and master status against a server and caches each in
 * shared preferences, showing dialogs that lead to other screens. MyRenZhen only refreshes the
 * cached card status. isIntent and DaRen return true at once when their cached status is "2";
 * otherwise they post the user's phone to a status endpoint and, from the response callback, store
 * the new status and show a dialog for status "0" or "1". All three share the static card and
 * cardBean fields, so overlapping requests overwrite each other's values.
 */
package com.easemob.easeui.tools;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.CardBean;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.ui.AboutRenZhenActivity;
import com.easemob.easeui.ui.DaRenZhenInputActivity;
import com.easemob.easeui.ui.QualificatingActivity;
import com.easemob.easeui.widget.AlertDialog_tuichu;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RenZhenStatus {

	/**
	 * Last status string read from a response; "0" is the default, kept when the response status
	 * is not "1" or parsing fails.
	 */
	static String card = "0";
	/**
	 * Last parsed response; it stays null until a parse succeeds and is read by the dialog logic
	 * in the finally blocks.
	 */
	static CardBean cardBean;

	/**
	 * Does not reset card first, so if the response status is not "1" the value left by an earlier
	 * call is what gets written to the cache.
	 */
	public static void MyRenZhen(final Activity activity) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("phone", EMChatManager.getInstance().getCurrentUser());
		SyncUrils send = new SyncUrils("http://www.app-server.example/api21/index.php/Api/User/getCardStatus",
				params, "POST");
		send.execute();
		send.setOnResponseListener(new SyncUrils.OnResponseListener() {

			@Override
			public void sussce(Object o) {
				try {
					cardBean = GsonParser.getInstance().parserJson(o.toString(),
							CardBean.class);
					// Only a top-level status of "1" carries a usable data status; otherwise card
					// is stored unchanged.
					if (cardBean.getStatus().equals("1"))
						card = cardBean.getData().getStatus();
					SharedUtils.putValue(activity, "card", "status", card);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(Object... o) {

			}
		});
	}

	public static boolean isIntent(final Activity activity) {
		// Reset so that a failed or non-"1" response is stored and handled as status "0".
		card = "0";
		boolean isIntent = false;
		// A cached "2" skips the request entirely; the returned value depends only on this cached
		// value, not on the response.
		if (!SharedUtils.getValue(activity, "card", "status", "0").equals("2")) {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("phone", EMChatManager.getInstance().getCurrentUser());
			SyncUrils send = new SyncUrils("http://www.app-server.example/api21/index.php/Api/User/getCardStatus",
					params, "POST");
			send.execute();
			send.setOnResponseListener(new SyncUrils.OnResponseListener() {

				@Override
				public void sussce(Object o) {
					try {
						cardBean = GsonParser.getInstance().parserJson(o.toString(),
								CardBean.class);
						if (cardBean.getStatus().equals("1"))
							card = cardBean.getData().getStatus();
						SharedUtils.putValue(activity, "card", "status", card);
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// prompt the user according to the current verification status
						if (card.equals("0") && cardBean != null) {
							final AlertDialog_tuichu alertDialog = new AlertDialog_tuichu(activity);
							// A fixed info text selects a welcome prompt; any other text shows the
							// server's data info message.
							if (cardBean.getInfo().equals("获取数据失败")) {
								alertDialog
										.setTtile("Hi,honey! 欢迎来到LESGO！你可以在这里聊天、发帖、参加全是Les的旅行团......"+"\n"+"现在提交实名认证，开启更多不同体验！");
							} else {
								alertDialog.setTtile(cardBean.getData().getInfo().trim());
							}
							alertDialog.setBtn_ok(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity,
											AboutRenZhenActivity.class);
									activity.startActivity(intent);
									alertDialog.dismiss();
								}
							});
							alertDialog.setBtn_no(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
								}
							});
						} else if (card.equals("1")) {
							final AlertDialog_tuichu alertDialog = new AlertDialog_tuichu(activity);
							alertDialog.setTtile("您的数据已经提交正在等待认证");
							alertDialog.setBtn_ok(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity,
											QualificatingActivity.class);
									activity.startActivity(intent);
									alertDialog.dismiss();
								}
							});
							alertDialog.setBtn_no(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
								}
							});
						}
					}
				}

				@Override
				public void error(Object... o) {

				}
			});
		} else {
			isIntent = true;
		}
		return isIntent;
	}

	public static boolean DaRen(final Activity activity) {
		card = "0";
		boolean isIntent = false;
		// Same flow as isIntent, but against the master-status endpoint and the separate daren
		// preference key.
		if (!SharedUtils.getValue(activity, "daren", "status", "0").equals("2")) {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("phone", EMChatManager.getInstance().getCurrentUser());
			SyncUrils send = new SyncUrils("http://www.app-server.example/api21/index.php/Api/user/getMasterStatus",
					params, "POST");
			send.execute();
			send.setOnResponseListener(new SyncUrils.OnResponseListener() {

				@Override
				public void sussce(Object o) {
					try {
						cardBean = GsonParser.getInstance().parserJson(o.toString(),
								CardBean.class);
						if (cardBean.getStatus().equals("1"))
							card = cardBean.getData().getStatus();
						SharedUtils.putValue(activity, "daren", "status", card);
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// prompt the user according to the current application status
						if (card.equals("0") && cardBean != null) {
							final AlertDialog_tuichu alertDialog = new AlertDialog_tuichu(activity);
							// Unlike isIntent, both texts here are fixed; the OK button opens the
							// photo application input screen.
							if (cardBean.getInfo().equals("获取数据失败")) {
								alertDialog
										.setTtile("提交照片申请达人");
							} else {
								alertDialog.setTtile("您的达人申请未通过，请重新申请");
							}
							alertDialog.setBtn_ok(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity,
											DaRenZhenInputActivity.class);
									activity.startActivity(intent);
									alertDialog.dismiss();
								}
							});
							alertDialog.setBtn_no(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
								}
							});
						} else if (card.equals("1")) {
							final AlertDialog_tuichu alertDialog = new AlertDialog_tuichu(activity);
							alertDialog.setTtile("您的数据已经提交正在等待审核");
							alertDialog.setBtn_ok(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity,
											QualificatingActivity.class);
									activity.startActivity(intent);
									alertDialog.dismiss();
								}
							});
							alertDialog.setBtn_no(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
								}
							});
						}
					}
				}

				@Override
				public void error(Object... o) {

				}
			});
		} else {
			isIntent = true;
		}
		return isIntent;
	}
}
