/*
 * Shows a party's details so the user can file a complaint against the party or against one chosen
 * participant. initView reads the "num" and "id" intent extras, binds the views, then POSTs the id
 * with the current chat user to fetch the party. On status "0" the first list entry fills the text
 * views, while separate profile requests load the creator avatars and, through getGridDate, one
 * grid cell per participant phone. Grid taps mark one entry in the shared list with status "1",
 * and the number button reads that mark to choose whom to complain about; both complaint paths
 * open a DatingReportDialog and POST the typed text.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.BaseBean;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.ReportBean;
import com.lq.lesgo.discoverlibrary.Bean.ReportGridviewBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.ReportDatingAdapter;
import com.lq.lesgo.discoverlibrary.weight.DatingReportDialog;
import com.lq.lesgo.discoverlibrary.weight.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ReportActivity extends BaseActivity{
	private EaseTitleBar easeTitleBar;
	private TextView tv_address;
	private TextView tv_addressDetail;
	private TextView tv_allP;
	private TextView shuxing;
	private TextView tv_nowP;
	private TextView tv_date;
	private TextView tv_content;
	private TextView tv_week;
	private AsyncImageLoader imageLoader;
	private TextView tv_type;
	private TextView tv_paymemt;
	private TextView tv_create_tousu;
	RoundedImageView icon;
	ImageView create_icon;
	GridView gridView;
	private TextView tv_number;
	/**
	 * Null until the party response parses; the party complaint confirm checks it before reading
	 * the complained phone from it.
	 */
	ReportBean reportBean; 
	/**
	 * Participant entries appended by getGridDate callbacks in the order responses arrive; status
	 * "1" marks the selected one, "0" the rest.
	 */
	ArrayList<ReportGridviewBean> list = new ArrayList<ReportGridviewBean>();
	/**
	 * Set false by the number button once a selected entry is found; if it is still true after the
	 * scan, a prompt asks the user to pick someone.
	 */
	boolean flag = true;
	/**
	 * Rebuilt after every participant response; grid taps call notifyDataSetChanged on it.
	 */
	ReportDatingAdapter adapter= null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		initView();
	}
	public void initView(){
		// num defaults to 0 when the extra is absent and only 2 changes behaviour; id is sent as
		// the party id in the fetch and in both complaint requests.
		int num = getIntent().getIntExtra("num", 0);
		final String id = getIntent().getStringExtra("id");
		easeTitleBar = (EaseTitleBar) findViewById(R.id.report_ease);
		easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
		easeTitleBar.setTitle("投诉");
		easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_address = (TextView) findViewById(R.id.report_address);
		tv_addressDetail = (TextView) findViewById(R.id.report_address_detail);
		tv_allP = (TextView) findViewById(R.id.report_all);
		shuxing = (TextView) findViewById(R.id.report_shuxing);
		tv_nowP = (TextView) findViewById(R.id.report_now);
		tv_date = (TextView) findViewById(R.id.report_date);
		tv_content = (TextView) findViewById(R.id.report_content);
		tv_week = (TextView) findViewById(R.id.report_week);
		tv_type = (TextView) findViewById(R.id.report_type);
		tv_paymemt = (TextView) findViewById(R.id.report_payment);
		tv_create_tousu = (TextView) findViewById(R.id.report_create_tv);
		tv_address = (TextView) findViewById(R.id.report_address);
		tv_number = (TextView) findViewById(R.id.report_number_tv);
		icon = (RoundedImageView) findViewById(R.id.report_icon);
		create_icon = (ImageView) findViewById(R.id.report_create_icon);
		gridView = (GridView) findViewById(R.id.report_dating_gridview);
		// With num 2 the party-level complaint entry is hidden, leaving only participant
		// complaints.
		if(num == 2){
			tv_create_tousu.setVisibility(View.GONE);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("myphone", EMChatManager.getInstance().getCurrentUser());
		map.put("id", id);
		// Party fetch keyed by the party id plus the logged-in user's phone; the listener handles
		// the reply asynchronously.
		SyncUrils su = new SyncUrils("http://party-api.example/api21/index.php/Api/Party/partylist", map , "POST");
		su.execute();
		su.setOnResponseListener(new SyncUrils.OnResponseListener() {
			
			@Override
			public void sussce(Object obj) {
				try {
					reportBean = GsonParser.getInstance()
							.parserJson(obj.toString(),ReportBean.class);
					// Only status "0" fills the screen; any other status leaves the views as laid
					// out.
					if(reportBean.getStatus().equals("0")){
						// Presets keep the switches below usable if reading the first entry
						// throws, e.g. on an empty list: type and pay keep their preset labels and
						// the weekday stays 0.
						int dayForWeek = 0;
						String type = "吃饭";
						String pay = "我全出";
						try {
							 dayForWeek = dayForWeek(reportBean.getData().getList().get(0).getTimes());
							 type = reportBean.getData().getList().get(0).getTheme_type();
							 pay = reportBean.getData().getList().get(0).getPay_type();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Theme codes "1" to "8" become display labels; an unknown code is shown
						// as the raw code.
						switch (type) {
						case "1":
							type = "吃饭";
							break;
						case "2":
							type = "看电影";
							break;
						case "3":
							type = "K歌";
							break;
						case "4":
							type = "喝咖啡";
							break;
						case "5":
							type = "运动";
							break;
						case "6":
							type = "逛街";
							break;
						case "7":
							type = "旅行";
							break;
						case "8":
							type = "其他";
							break;
						default:
							break;
						}
						// Payment codes "1" to "3" become labels; any other code is shown raw.
						switch (pay) {
						case "1":
							pay = "我土豪付全款";
							break;
						case "2":
							pay = "AA制";
							break;
						case "3":
							pay = "对方付款";
							break;
						default:
							break;
						}
						// dayForWeek yields 1 to 7 with Sunday as 7, so a Wednesday gives 3; a
						// failed parse leaves 0, which falls to the default and keeps the same
						// weekend label as 7.
						String string = "末";
						switch (dayForWeek) {
						case 1:
							string = "一";
							break;
						case 2:
							string = "二";
							break;
						case 3:
							string = "三";
							break;
						case 4:
							string = "四";
							break;
						case 5:
							string = "五";
							break;
						case 6:
							string = "六";
							break;
						case 7:
							string = "末";
							break;

						default:
							break;
						}
						tv_week.setText("周"+string);
						tv_type.setText(type);
						tv_content.setText(reportBean.getData().getList().get(0).getDetail());
						// Attribute codes "1" to "5" set a restriction label; an unknown code
						// leaves the view's text unchanged.
						switch (reportBean.getData().getList().get(0).getAttr()) {
						case "1":
							shuxing.setText("仅限T");
							break;
						case "2":
							shuxing.setText("仅限P");
							break;
						case "3":
							shuxing.setText("仅限H");
							break;
						case "4":
							shuxing.setText("仅限BI");
							break;
						case "5":
							shuxing.setText("不限");
							break;

						default:
							break;
						}
						// Starts one profile request per participant phone, so the grid fills
						// after this method returns.
						getGridDate();
						tv_allP.setText(reportBean.getData().getList().get(0).getLimit_nums());
						tv_addressDetail.setText(""+reportBean.getData().getList().get(0).getAddress_detail());
						tv_nowP.setText(reportBean.getData().getList().get(0).getCnum());
						tv_date.setText(reportBean.getData().getList().get(0).getTimes());
						tv_address.setText(reportBean.getData().getList().get(0).getAddress());
						tv_paymemt.setText(pay);
						
						// Fetches the profile for the first entry's phone to show its avatar in
						// both image views.
						Map<String, String> map = new HashMap<String, String>();
						map.put("phone", reportBean.getData().getList().get(0).getPhone());
						SyncUrils su = new SyncUrils("http://profile-api.example/cms/install_package/api/app_grzl(2).php", map , "POST");
						su.execute();
						su.setOnResponseListener(new SyncUrils.OnResponseListener() {
							
							@Override
							public void sussce(Object obj) {
								try {
									RenInformationBean renInformationBean = GsonParser.getInstance()
											.parserJson(obj.toString(), RenInformationBean.class);
									// The profile service reports success as the number 1, unlike
									// the party service's string "0".
									if(renInformationBean.getStatus() == 1){
										MemoryCache mcache = new MemoryCache();
										// The same avatar URL is loaded twice: into icon through
										// AsyncImageLoader with a fresh memory cache, and into
										// create_icon through Glide with placeholder and error
										// drawables.
										imageLoader = new AsyncImageLoader(ReportActivity.this, mcache);
										imageLoader.loadBitmap(icon, renInformationBean.getData().get(0).getTx());
										Glide.with(ReportActivity.this).load(""+renInformationBean.getData().get(0).getTx())
										 .error(R.drawable.loadin_error)
										 .placeholder(R.drawable.moren_bj)
										  .into(create_icon);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void error(Object... obj) {}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void error(Object... obj) {
			}
		});
		// Single selection: the tapped position gets "1" and every other entry "0", then the
		// adapter redraws.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				for (int i = 0; i < list.size(); i++) {
					if(i == position ){
						list.get(i).setStatus("1");
					}else{
						list.get(i).setStatus("0");
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		tv_create_tousu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Party complaint; cancel only dismisses, confirm validates before sending.
					final DatingReportDialog dialog = new DatingReportDialog(ReportActivity.this,ReportActivity.this);
					dialog.show();
					dialog.setNoOnClickListenner(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setSureOnClickListenner(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Null or whitespace-only text only shows a toast and keeps the
								// dialog open, so nothing is sent.
								if(dialog.getContent() == null || dialog.getContent().trim().equals("")){
									Toast.makeText(ReportActivity.this, "请输入投诉内容",Toast.LENGTH_SHORT).show();
								}else if(reportBean != null){
									Map<String, String> map = new HashMap<String, String>();
									map.put("project_id", id);
									map.put("complaint_phone", EMChatManager.getInstance().getCurrentUser());
									map.put("complained_phone", reportBean.getData().getList().get(0).getPhone());
									// Type "2" goes with the first entry's phone; participant
									// complaints below use type "1" with the selected cell's
									// phone.
									map.put("type", "2");
									map.put("detail", dialog.getContent());
									SyncUrils su = new SyncUrils("http://party-api.example/api21/index.php/Api/Party/complaintParty", map , "POST");
									su.execute();
									su.setOnResponseListener(new SyncUrils.OnResponseListener() {
										
										@Override
										public void sussce(Object obj) {
											try {
												ReportStatusBean reportStatusBean = GsonParser.getInstance()
														.parserJson(obj.toString(), ReportStatusBean.class);
												// The server's info message is shown as-is; the
												// dialog is not dismissed here, so it stays open
												// after sending.
												Toast.makeText(ReportActivity.this, reportStatusBean.getInfo(),Toast.LENGTH_SHORT).show();
											} catch (JSONException e) {
												e.printStackTrace();
											}
									
										}
										
										@Override
										public void error(Object... obj) {}
									});
								}
							}
						});
				}
		});
		tv_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Scans for the entry marked "1"; since grid taps leave at most one marked, at
					// most one dialog opens per click.
					for (int i = 0; i < list.size(); i++) {
						if(list.get(i).getStatus().equals("1")){
							flag = false;
							// Captured as final so the confirm listener sends the phone chosen
							// when the button was tapped, even if the selection changes later.
							final String complained = list.get(i).getPhone();
							final DatingReportDialog dialog = new DatingReportDialog(ReportActivity.this,ReportActivity.this);
							dialog.show();
							dialog.setNoOnClickListenner(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.setSureOnClickListenner(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if(dialog.getContent() == null || dialog.getContent().trim().equals("")){
											Toast.makeText(ReportActivity.this, "请输入投诉内容",Toast.LENGTH_SHORT).show();
										}else{
											Map<String, String> map = new HashMap<String, String>();
											map.put("project_id", id);
											map.put("complaint_phone", EMChatManager.getInstance().getCurrentUser());
											map.put("complained_phone", complained);
											// Type "1" marks a complaint against the chosen
											// participant.
											map.put("type", "1");
											map.put("detail", dialog.getContent());
											SyncUrils su = new SyncUrils("http://party-api.example/api21/index.php/Api/Party/complaintParty", map , "POST");
											su.execute();
											su.setOnResponseListener(new SyncUrils.OnResponseListener() {
												
												@Override
												public void sussce(Object obj) {
													try {
														ReportStatusBean reportStatusBean = GsonParser.getInstance()
																.parserJson(obj.toString(), ReportStatusBean.class);
														Toast.makeText(ReportActivity.this, reportStatusBean.getInfo(),Toast.LENGTH_SHORT).show();
													} catch (JSONException e) {
														e.printStackTrace();
													}
											
												}
												
												@Override
												public void error(Object... obj) {}
											});
										}
									}
								});
						}
					}
					// Still true means the scan found no selected entry, including when the list
					// is empty.
					if(flag){
						Toast.makeText(ReportActivity.this, "请选择投诉人",Toast.LENGTH_SHORT).show();
					}
				}
			
		});
	}
    /**
     * Parse target for complaint responses; only info is read, to show in a toast.
     */
    public class ReportStatusBean extends BaseBean{
		private String status;
		private String info;
		private Object data;
		
        public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getInfo() {
			return info;
		}
		public void setInfo(String info) {
			this.info = info;
		}
		public Object getData() {
			return data;
		}
		public void setData(Object data) {
			this.data = data;
		}

    }
    /** 
	 * 根据一个日期，返回星期几（1-7，周日为7）
	 *  
	 * @param pTime 日期，格式为 yyyy-MM-dd
	 * @return 星期几
	 * @throws Exception  
	 */  
	public static int dayForWeek(String pTime) throws Exception {  
	    // Parses with yyyy-MM-dd; text that doesn't start with that pattern throws ParseException,
	    // which the caller catches, while trailing text such as a time after the date is ignored.
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
	    Calendar c = Calendar.getInstance();  
	    c.setTime(format.parse(pTime));
	    // Calendar numbers Sunday 1 through Saturday 7; Sunday is mapped to 7 and the rest shifted
	    // down, so Calendar's 4 (Wednesday) returns 3 and Monday's 2 returns 1.
	    if(c.get(Calendar.DAY_OF_WEEK) == 1){
	    	return 7;
	    }else{
	    	return c.get(Calendar.DAY_OF_WEEK) - 1;
	    }
	      
	}  
    /**
     * Sends one profile POST per phone in the first entry's phonelist; replies may arrive in any
     * order and each appends at most one grid entry.
     */
    public void getGridDate(){
    	
    	for (int i = 0; i < reportBean.getData().getList().get(0).getPhonelist().size(); i++) {
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("phone", reportBean.getData().getList().get(0).getPhonelist().get(i).getPhone());
			SyncUrils su2 = new SyncUrils("http://profile-api.example/cms/install_package/api/app_grzl(2).php", map2 , "POST");
			su2.execute();
			su2.setOnResponseListener(new SyncUrils.OnResponseListener() {
				
				@Override
				public void sussce(Object obj) {
					try {
						RenInformationBean re = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
						if(re.getStatus() == 1){
							// New entries start as "0", so nothing is selected until the user taps
							// a cell.
							ReportGridviewBean gridviewBean = new ReportGridviewBean(re.getData().get(0).getTx(), "0", re.getData().get(0).getNc(), re.getData().get(0).getPhone());
							list.add(gridviewBean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						adapter = new ReportDatingAdapter(ReportActivity.this, list);
						gridView.setAdapter(adapter);
					}
				}
				
				@Override
				public void error(Object... obj) {}
			});
		}
    }
	
}
