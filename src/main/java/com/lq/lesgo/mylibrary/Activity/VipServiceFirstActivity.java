/*
 * Shows the VIP service page, which has a badge for the user's tier and eight service tiles. On
 * creation it posts the current user to a profile endpoint. The response decides whether the user
 * has VIP and sets flag and num, which the click handlers read later. Without VIP the badge and
 * service icons switch to their _ed drawables and the tiles only show a toast; with VIP each tile
 * opens WebActivity on its own titled page. The buy button passes num on to VipServiceActivity,
 * where it decides which tiers get status 1.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.mylibrary.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class VipServiceFirstActivity extends BaseActivity {

	EaseTitleBar easeTitleBar;
	Button button;
	LinearLayout one;
	LinearLayout two;
	LinearLayout three;
	LinearLayout four;
	LinearLayout five;
	/**
	 * Bound to first_sex; its click opens the 法律咨询 page.
	 */
	LinearLayout sex;
	LinearLayout seven;
	LinearLayout eight;
	ImageView ren_mother;
	ImageView certificates;
	ImageView wedding;
	ImageView emotion;
	ImageView law;
	ImageView weddingdress;
	ImageView wedimplement;
	ImageView gongyi;
	/**
	 * Text link that opens DarenKnowActivity with num 3, as the hint in VipServiceActivity does.
	 */
	TextView get;
	ImageView imageView;
	/**
	 * Current VIP level parsed from the profile response. It stays 0 until the response arrives
	 * and for non-VIP users, and it is sent as the num extra when the buy button is tapped.
	 */
	int num = 0;
	/**
	 * Set to true once the profile shows a VIP tier, and it gates every tile in MyOnClickListener;
	 * until then, taps only show the toast.
	 */
	boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_service_first_activity);
		initView();
	}

	public void initView() {
		easeTitleBar = (EaseTitleBar) findViewById(R.id.vip_first_ease);
		button = (Button) findViewById(R.id.vip_first_buy);
		imageView = (ImageView) findViewById(R.id.vip_first_top);
		get = (TextView) findViewById(R.id.vip_first_get);
		gongyi = (ImageView) findViewById(R.id.vip_first_gongyi);
		easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
		ren_mother = (ImageView) findViewById(R.id.vip_first_ren_mother);
		certificates = (ImageView) findViewById(R.id.vip_first_certificates);
		wedding = (ImageView) findViewById(R.id.vip_first_wedding);
		emotion = (ImageView) findViewById(R.id.vip_first_emotion);
		law = (ImageView) findViewById(R.id.vip_first_law);
		weddingdress = (ImageView) findViewById(R.id.vip_first_weddingdress);
		wedimplement = (ImageView) findViewById(R.id.vip_first_wedimplement);
		one = (LinearLayout) findViewById(R.id.first_one);
		two = (LinearLayout) findViewById(R.id.first_two);
		three = (LinearLayout) findViewById(R.id.first_three);
		four = (LinearLayout) findViewById(R.id.first_four);
		five = (LinearLayout) findViewById(R.id.first_five);
		sex = (LinearLayout) findViewById(R.id.first_sex);
		seven = (LinearLayout) findViewById(R.id.first_seven);
		eight = (LinearLayout) findViewById(R.id.first_eight);
		// One listener serves all eight tiles and tells them apart by view id.
		MyOnClickListener myOnClickListener = new MyOnClickListener();
		one.setOnClickListener(myOnClickListener);
		two.setOnClickListener(myOnClickListener);
		three.setOnClickListener(myOnClickListener);
		four.setOnClickListener(myOnClickListener);
		five.setOnClickListener(myOnClickListener);
		sex.setOnClickListener(myOnClickListener);
		seven.setOnClickListener(myOnClickListener);
		eight.setOnClickListener(myOnClickListener);
		easeTitleBar.setTitle("VIP服务");
		easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VipServiceFirstActivity.this, VipServiceActivity.class);
				// Passes the level known at tap time; before the profile response arrives this is
				// 0, which makes VipServiceActivity give every tier status 1.
				intent.putExtra("num", num);
				startActivity(intent);
			}
		});
		get.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VipServiceFirstActivity.this, DarenKnowActivity.class);
				intent.putExtra("num", 3);
				startActivity(intent);
			}
		});
		Map<String, String> map = new HashMap<>();
		map.put("phone", EMChatManager.getInstance().getCurrentUser());
		// Posts the current chat user's identifier as "phone"; the callback fills the fields read
		// by the click handlers.
		SyncUrils su = new SyncUrils("http://www.cms.example/cms/install_package/api/app_grzl(2).php", map, "POST");
		su.execute();
		su.setOnResponseListener(new SyncUrils.OnResponseListener() {

			@Override
			public void sussce(Object obj) {
				RenInformationBean renInformationBean;
				try {
					renInformationBean = (RenInformationBean) GsonParser.getInstance().parserJson(obj.toString(),
							RenInformationBean.class);
					// Nothing changes unless the numeric status is 1, and in that case flag stays
					// false.
					if (renInformationBean.getStatus() == 1) {
						// Compares the first data entry's VIP name with the exact non-VIP label;
						// any other name counts as VIP.
						if (renInformationBean.getData().get(0).getVip_name().equals("非VIP用户")) {
							// In this branch the badge becomes v0 and all eight service icons
							// switch to their _ed drawables, while flag and num keep their
							// defaults.
							imageView.setImageResource(R.drawable.v0);
							ren_mother.setImageResource(R.drawable.ren_mother_ed);
							wedding.setImageResource(R.drawable.wedding_ed);
							certificates.setImageResource(R.drawable.certificates_ed);
							emotion.setImageResource(R.drawable.emotion_ed);
							law.setImageResource(R.drawable.law_ed);
							weddingdress.setImageResource(R.drawable.weddingdress_ed);
							gongyi.setImageResource(R.drawable.gongyi_ed);
							wedimplement.setImageResource(R.drawable.wedimplement_ed);
						} else {
							flag = true;
							// The level arrives as a string and is parsed; for example "3" gives
							// level 3, num 3 and badge v3. A level outside 1 to 9 still sets flag
							// and num but leaves the badge image as it was.
							int level = Integer.parseInt(renInformationBean.getData().get(0).getVip_level());
							num = level;
							switch (level) {
							case 1:
								imageView.setImageResource(R.drawable.v1);
								break;
							case 2:
								imageView.setImageResource(R.drawable.v2);
								break;
							case 3:
								imageView.setImageResource(R.drawable.v3);
								break;
							case 4:
								imageView.setImageResource(R.drawable.v4);
								break;
							case 5:
								imageView.setImageResource(R.drawable.v5);
								break;
							case 6:
								imageView.setImageResource(R.drawable.v6);
								break;
							case 7:
								imageView.setImageResource(R.drawable.v7);
								break;
							case 8:
								imageView.setImageResource(R.drawable.v8);
								break;
							case 9:
								imageView.setImageResource(R.drawable.v9);
								break;

							default:
								break;
							}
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

	/**
	 * Click handler for the eight tiles; as an inner class it reads flag and starts activities
	 * from the enclosing activity.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Reads flag at tap time, so taps made before the profile response arrives, or by
			// non-VIP users, show the toast. The duration 0 equals Toast.LENGTH_SHORT.
			if (!flag) {
				Toast.makeText(VipServiceFirstActivity.this, "您还没有开启VIP专属服务", 0).show();
			} else {
				// library module: R.id values are not constants, so no switch
				int i = view.getId();
				// Each branch opens WebActivity with a "title" extra for its heading and the page
				// address under "web".
				if (i == R.id.first_one) {
					Intent intentone = new Intent(VipServiceFirstActivity.this, WebActivity.class);
					intentone.putExtra("title", "红娘牵线");
					intentone.putExtra("web", "http://www.app.example/com/vip/matchmaker.html");
					startActivity(intentone);
				} else if (i == R.id.first_two) {
					Intent intenttwo = new Intent(VipServiceFirstActivity.this, WebActivity.class);
					intenttwo.putExtra("title", "婚礼策划");
					intenttwo.putExtra("web", "http://www.app.example/com/vip/planning.html");
					startActivity(intenttwo);
				} else if (i == R.id.first_three) {
					Intent intentthree = new Intent(VipServiceFirstActivity.this, WebActivity.class);
					intentthree.putExtra("title", "婚纱摄影");
					intentthree.putExtra("web", "http://www.app.example/com/vip/photography.html");
					startActivity(intentthree);
				} else if (i == R.id.first_four) {
					Intent intentfour = new Intent(VipServiceFirstActivity.this, WebActivity.class);
					intentfour.putExtra("title", "情感咨询");
					intentfour.putExtra("web",
							"http://www.app.example/com/vip/emotional.html");
					startActivity(intentfour);
				} else if (i == R.id.first_five) {
					Intent intentfive = new Intent(VipServiceFirstActivity.this, WebActivity.class);
					intentfive.putExtra("title", "结婚注册");
					intentfive.putExtra("web", "http://www.app.example/com/vip/marry.html");
					startActivity(intentfive);
				} else if (i == R.id.first_sex) {
					Intent intentseven = new Intent(VipServiceFirstActivity.this, WebActivity.class);
					intentseven.putExtra("title", "法律咨询");
					intentseven.putExtra("web", "http://www.app.example/com/vip/law.html");
					startActivity(intentseven);
				} else if (i == R.id.first_eight) {
					Intent intenteight = new Intent(VipServiceFirstActivity.this, WebActivity.class);
					intenteight.putExtra("title", "LES公益");
					intenteight.putExtra("web", "http://www.app.example/com/vip/public.html");
					startActivity(intenteight);
				} else if (i == R.id.first_seven) {
					Intent intentsix = new Intent(VipServiceFirstActivity.this, WebActivity.class);
					intentsix.putExtra("title", "婚宴服务");
					intentsix.putExtra("web", "http://www.app.example/com/vip/feast.html");
					startActivity(intentsix);
				}
			}
		}

	}

}
