/*
 * Shows the list of VIP tiers that can be bought. On creation it reads the user's current tier
 * from the "num" extra and posts the current user to a price-list endpoint. The response callback
 * turns each of the first nine returned entries into a vipservice row. Each row gets its own badge
 * drawable and a status found by comparing its position with num. The rows feed a
 * VipServiceAdapter, and the ListView is then stretched to the summed height of all rows; tapping
 * the hint text opens DarenKnowActivity with num 3.
 */
package com.lq.lesgo.mylibrary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.mylibrary.Bean.VipListBean;
import com.lq.lesgo.mylibrary.R;
import com.lq.lesgo.mylibrary.adapter.VipServiceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class VipServiceActivity extends BaseActivity {
	EaseTitleBar easeTitleBar;
	ListView listView;
	TextView tishi;
	VipServiceAdapter adapter;
	/**
	 * Rows built in the response callback and handed to the adapter once parsing ends.
	 */
	ArrayList<vipservice> list = new ArrayList<>();
	/**
	 * Scratch value reused inside the loop, set to 1 or 0 just before each row is built.
	 */
	int status = 0;
	/**
	 * Current VIP level passed in by the caller; it is 0 when the extra is absent, and then every
	 * row gets status 1.
	 */
	int num = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_service_activity);
		initView();
	}

	public void initView() {
		easeTitleBar = (EaseTitleBar) findViewById(R.id.my_vip_ease);
		easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
		easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		easeTitleBar.setTitle("购买VIP");
		num = getIntent().getIntExtra("num", 0);
		listView = (ListView) findViewById(R.id.my_vip_list);
		tishi = (TextView) findViewById(R.id.my_vip_tishi);

		Map<String, String> map = new HashMap<>();
		// The request body carries only the current chat user's identifier, under the key "phone".
		map.put("phone", EMChatManager.getInstance().getCurrentUser());
		SyncUrils su = new SyncUrils("http://www.app.example/api21/index.php/Api/MyAccount/getVipPriceList", map,
				"POST");
		su.execute();
		su.setOnResponseListener(new SyncUrils.OnResponseListener() {
			
			@Override
			public void sussce(Object obj) {
				VipListBean vipListBean;
				try {
					vipListBean = (VipListBean) GsonParser.getInstance().parserJson(obj.toString(), VipListBean.class);
					// Rows are added only when the status string is "1"; any other value leaves
					// the list as it was, yet the finally block still installs the adapter.
					if(vipListBean.getStatus().equals("1")){
						for (int i = 0; i < vipListBean.getData().size(); i++) {
							// levels above the current VIP level are marked as purchasable
							if(num<i+1){
								// Worked example: with num 2, positions 0 and 1 get status 0 and
								// positions 2 onward get status 1.
								status=1;
							}else{
								status=0;
							}
							// Each position picks its own badge drawable, vip1 for position 0 up
							// to vip9 for position 8; entries at position 9 or beyond hit the
							// default branch and produce no row.
							switch (i) {
							case 0:
								// Argument order matters: type name, badge, price, level, now
								// type, then now level, which lands in the field named type.
								vipservice vipservice1 = new vipservice(vipListBean.getData().get(i).getType_name(), R.drawable.vip1,vipListBean.getData().get(i).getPrice(), vipListBean.getData().get(i).getLevel(), vipListBean.getData().get(i).getNow_type(),vipListBean.getData().get(i).getNow_level(),status);
								list.add(vipservice1);
								break;
							case 1:
								vipservice vipservice2 = new vipservice(vipListBean.getData().get(i).getType_name(), R.drawable.vip2,vipListBean.getData().get(i).getPrice(), vipListBean.getData().get(i).getLevel(), vipListBean.getData().get(i).getNow_type(),vipListBean.getData().get(i).getNow_level(),status);
								list.add(vipservice2);
								break;
							case 2:
								vipservice vipservice3 = new vipservice(vipListBean.getData().get(i).getType_name(), R.drawable.vip3,vipListBean.getData().get(i).getPrice(), vipListBean.getData().get(i).getLevel(), vipListBean.getData().get(i).getNow_type(),vipListBean.getData().get(i).getNow_level(),status);
								list.add(vipservice3);
								break;
							case 3:
								vipservice vipservice4 = new vipservice(vipListBean.getData().get(i).getType_name(), R.drawable.vip4,vipListBean.getData().get(i).getPrice(), vipListBean.getData().get(i).getLevel(), vipListBean.getData().get(i).getNow_type(),vipListBean.getData().get(i).getNow_level(),status);
								list.add(vipservice4);
								break;
							case 4:
								vipservice vipservice5 = new vipservice(vipListBean.getData().get(i).getType_name(), R.drawable.vip5,vipListBean.getData().get(i).getPrice(), vipListBean.getData().get(i).getLevel(), vipListBean.getData().get(i).getNow_type(),vipListBean.getData().get(i).getNow_level(),status);
								list.add(vipservice5);
								break;
							case 5:
								vipservice vipservice6 = new vipservice(vipListBean.getData().get(i).getType_name(), R.drawable.vip6,vipListBean.getData().get(i).getPrice(), vipListBean.getData().get(i).getLevel(), vipListBean.getData().get(i).getNow_type(),vipListBean.getData().get(i).getNow_level(),status);
								list.add(vipservice6);
								break;
							case 6:
								vipservice vipservice7 = new vipservice(vipListBean.getData().get(i).getType_name(), R.drawable.vip7,vipListBean.getData().get(i).getPrice(), vipListBean.getData().get(i).getLevel(), vipListBean.getData().get(i).getNow_type(),vipListBean.getData().get(i).getNow_level(),status);
								list.add(vipservice7);
								break;
							case 7:
								vipservice vipservice8 = new vipservice(vipListBean.getData().get(i).getType_name(), R.drawable.vip8,vipListBean.getData().get(i).getPrice(), vipListBean.getData().get(i).getLevel(), vipListBean.getData().get(i).getNow_type(),vipListBean.getData().get(i).getNow_level(),status);
								list.add(vipservice8);
								break;
								case 8:
									vipservice vipservice9 = new vipservice(vipListBean.getData().get(i).getType_name(), R.drawable.vip9,vipListBean.getData().get(i).getPrice(), vipListBean.getData().get(i).getLevel(), vipListBean.getData().get(i).getNow_type(),vipListBean.getData().get(i).getNow_level(),status);
									list.add(vipservice9);
									break;

							default:
								break;
							}
							}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs whether parsing succeeded, threw JSONException, or returned a non-"1"
					// status, so the list view gets an adapter over whatever rows exist, possibly
					// none.
					adapter = new VipServiceAdapter(VipServiceActivity.this, list);
					listView.setAdapter(adapter);
					// Must follow setAdapter, because the height calculation reads the adapter's
					// rows and the list's item count.
					setSheQuLvHeight(listView);
				}
			}
			
			@Override
			public void error(Object... obj) {
				
			}
		});
		tishi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VipServiceActivity.this, DarenKnowActivity.class);
				intent.putExtra("num", 3);
				startActivity(intent);
			}
		});
	}
	/**
	 * Sets the ListView's height to the sum of every row's measured height plus the dividers
	 * between rows, so all rows are laid out at full size instead of scrolling inside the list.
	 * Each row is built through the adapter with no recycled view and measured with an unspecified
	 * spec, which gives its natural height. Example: three rows of 120 px with a 2 px divider give
	 * 360 + 2 * 2 = 364 px.
	 */
	private void setSheQuLvHeight(ListView pull) {
		int totalHeight = 0;
		int len = adapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = adapter.getView(i, null, pull);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// 获取ListView的LayoutParams对象
		ViewGroup.LayoutParams params = pull.getLayoutParams();
		params.height = totalHeight + pull.getDividerHeight() * (pull.getCount() - 1);
		// 把计算出来的总的高度赋给ListView
		pull.setLayoutParams(params);
	}

	/**
	 * Holder for one tier row handed to VipServiceAdapter: name, badge drawable id, price, level,
	 * the now_type and now_level values from the response, and the status flag.
	 */
	public class vipservice {

		String yuefen;
		int id;
		String money;
		String level;
		String now_type;
		/**
		 * Holds the entry's now_level value, as passed by the loop in initView.
		 */
		String type;
		/**
		 * 1 when the row's position is at or above num, else 0.
		 */
		int status;
		public vipservice(String yuefen, int id, String money, String level, String now_type,
				String type,int status) {
			super();
			this.yuefen = yuefen;
			this.id = id;
			this.money = money;
			this.level = level;
			this.now_type = now_type;
			this.type = type;
			this.status = status;
		}

		public String getYuefen() {
			return yuefen;
		}

		public void setYuefen(String yuefen) {
			this.yuefen = yuefen;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public String getNow_type() {
			return now_type;
		}

		public void setNow_type(String now_type) {
			this.now_type = now_type;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
		
	}
}
