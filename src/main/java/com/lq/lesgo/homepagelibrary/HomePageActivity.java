/*
 * Builds the home page view for a host Activity and keeps every widget and data list in static
 * fields, so the latest getView call owns the shared state and earlier pages stop advancing their
 * banner. getView inflates the layout and calls initView, which looks up the views, wires click
 * handlers that mostly start other activities once RenZhenStatus.isIntent agrees, and then calls
 * initData. initData and loadGenTuan send asynchronous SyncUrils POST requests whose callbacks
 * parse JSON with GsonParser and fill the tour slots, the expert rows, the community rows and the
 * banner. Pull-to-refresh reruns initData and hides the spinner three seconds later through the
 * static handler.
 */
package com.lq.lesgo.homepagelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.CardBean;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.RenZhenStatus;
import com.easemob.easeui.ui.GerenZiliao;
import com.easemob.easeui.ui.SaoMaActivity;
import com.lq.lesgo.discoverlibrary.Bean.AdvertBean;
import com.lq.lesgo.discoverlibrary.Bean.NewGenTuanBean;
import com.lq.lesgo.discoverlibrary.Bean.NewGenTuanMainBean;
import com.lq.lesgo.discoverlibrary.Bean.SheQuAdapterBean;
import com.lq.lesgo.discoverlibrary.activity.DatingSquareMainActivity;
import com.lq.lesgo.discoverlibrary.activity.NewGenTuanActivity;
import com.lq.lesgo.discoverlibrary.activity.NewTuanYouInforActivity;
import com.lq.lesgo.discoverlibrary.activity.SheQuActivity;
import com.lq.lesgo.discoverlibrary.activity.SheQuXianQingActivity;
import com.lq.lesgo.homepagelibrary.adapter.BannerAdapter;
import com.lq.lesgo.homepagelibrary.adapter.DaRenAdapter;
import com.lq.lesgo.homepagelibrary.adapter.SheQuAdapter;
import com.lq.lesgo.homepagelibrary.bean.DaRenBean;
import com.lq.lesgo.homepagelibrary.bean.SheQuBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import org.json.JSONException;

/**
 * Holds no instance state: every member is static, so a second getView replaces the widgets and
 * lists that callbacks and listeners of the first one still read.
 */
public class HomePageActivity {

    /**
     * Set by each getView call and not read again inside this class.
     */
    private static Activity mactivity;
    /**
     * Set by getView and used only by Toasta, so Toasta shows its message in the context of the
     * most recent getView.
     */
    private static Context mContext;
    /**
     * Assigned in initView and read by the static handler, which stops the spinner of whichever
     * layout was inflated last.
     */
    private static WaveSwipeRefreshLayout waveSwipeRefreshLayout;
    /**
     * Recreated by every initView with a fresh MemoryCache; the banner callback loads banner pages
     * and the two shortcut tiles through it.
     */
    private static AsyncImageLoader imageLoader;

    private static ImageView saoMa, popup, saoyisao, daren_img, shequ_img, touYou_img, image1,image2;
    private static RadioButton radioButton_les, radioButton_shequ, radioButton_daren, radioButton_city;
    private static GridView gridView;

    // 添加要显示的轮播图片图片
    private static List<ImageView> mlist;
    /**
     * Besides holding the banner pager, this reference is compared by the getView thread against
     * its own layout's pager to tell whether that layout is still the current one.
     */
    private static ViewPager mViewPager;
    /**
     * Holds one dot view per banner page, added by the banner callback in the same order as mlist.
     */
    private static LinearLayout mLinearLayout;
    private static BannerAdapter mAdapter;
    /**
     * Index of the dot that is currently enabled; BannerListener disables it when another page is
     * selected, and initAction resets it to 0.
     */
    private static int pointIndex = 0;
    private static BannerListener bannerListener;
    /**
     * Never set to true within this class, so the banner loops stop only through the other two
     * conditions.
     */
    private static boolean isStop = false;
    private static TextView mTextView;
    private static ListView listviewDaRen,listViewSheQu;
    private static ScrollView mScrollView,scrollView;
    private static DaRenAdapter daRenAdapter;
    private static SheQuAdapter shequAdapter;
    /**
     * Expert entries in display order; the avatar callbacks and MyOnItemClickListener index into
     * it by list position.
     */
    private static ArrayList<DaRenBean> alist;
    private static ArrayList<DaRenBean> list;
    private static ArrayList<SheQuBean> sheQuList;
    /**
     * Every community item from the last community response, in server order, of which only
     * indices 2, 4 and 6 are shown.
     */
    private static ArrayList<SheQuAdapterBean> SheQuAlllist;
    /**
     * Recreated by initData before the banner request and filled only inside its callback.
     */
    private static ArrayList<String> imglist;
    private static TextView gentuan_content,content1,content2,jiage;
    private static boolean flag = false;
    static CardBean cardBean;
    static String card = "0";

    /**
     * Inflates the home layout, stores the context and activity, binds views and starts data
     * loading through initView, then starts the banner thread for this layout and returns the view
     * for the caller to attach.
     */
    public static View getView(final Activity activity, Context context) {
        View v = View.inflate(context, R.layout.homepage_activity, null);
        mContext = context;
        mactivity = activity;
        initView(v, activity);
        // Background loop that advances the banner every 20 seconds until isStop is true, the
        // activity finishes or a later getView has replaced this page. The page change is posted
        // to the UI thread, because ViewPager must only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isStop && !activity.isFinishing() && mViewPager == v.findViewById(R.id.shouye_viewpager)) {
                    // Sleeping before the first step shows page 0 for a full 20 seconds; the loop
                    // condition is checked only after each sleep, so one last step may be posted
                    // after the page stops being current.
                    SystemClock.sleep(20000);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The banner response may not have arrived yet, in which case mlist is
                            // still null and the step is skipped.
                            if ((mViewPager != null) && (mlist != null)) {
                                // Wraps from the last page back to the first: with three banner
                                // images and page 2 showing, nextItem is 3, equals the size, and
                                // becomes 0.
                                int nextItem = mViewPager.getCurrentItem() + 1;
                                if (nextItem == mlist.size()) {
                                    nextItem = 0;
                                }
                                mViewPager.setCurrentItem(nextItem);
                            }
                        }
                    });
                }
            }
        }).start();
        return v;
    }

    /**
     * This must run after the dots have been added and the adapter set, which shows page 0 again.
     * With no banner there is no dot to enable.
     */
    private static void initAction() {
        bannerListener = new BannerListener();
        // The listener is attached before setCurrentItem(0) so that moving back to page 0 also
        // goes through its dot update.
        mViewPager.setOnPageChangeListener(bannerListener);
        mViewPager.setCurrentItem(0);
        // Resetting after setCurrentItem makes the first dot the enabled one whatever page was
        // showing, since the old dots were removed and all new ones start disabled.
        pointIndex = 0;
        if (mLinearLayout.getChildCount() > 0) {
            mLinearLayout.getChildAt(pointIndex).setEnabled(true);
        }
    }

    /**
     * Reloads every home page section when the user pulls the page down, and schedules the spinner
     * to be hidden.
     */
    public static class MyRefreshListener implements WaveSwipeRefreshLayout.OnRefreshListener {

        Activity activity;

        public MyRefreshListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            // Sends all requests again; their callbacks refill the lists and views when the
            // responses arrive.
            initData(activity);
            // The spinner is hidden after a fixed three seconds, whether or not any response has
            // arrived by then.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Sent from finally, so the spinner is hidden even if the sleep is
                        // interrupted.
                        handler.sendMessage(new Message());
                    }
                }
            }.start();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * and handleMessage runs there; any message hides the refresh spinner.
     */
    public static Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            waveSwipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Binds the widgets of one inflated layout into the static fields, wires the click handlers
     * and then loads data. initData must come last because its callbacks write into the views
     * found here.
     */
    public static void initView(View v, final Activity activity) {
        touYou_img=(ImageView)v.findViewById(R.id.homepage_gentuan_image);
        mViewPager = (ViewPager) v.findViewById(R.id.shouye_viewpager);
        mLinearLayout = (LinearLayout) v.findViewById(R.id.points);
        image1=(ImageView)v.findViewById(R.id.homepage_gentuan_image1);
        image2=(ImageView)v.findViewById(R.id.homepage_gentuan_image2);
        popup = (ImageView) v.findViewById(R.id.homepage_popup);
        saoyisao = (ImageView) v.findViewById(R.id.homepage_saoyisao);
        daren_img = (ImageView) v.findViewById(R.id.homepage_daren_image);
        // Opens DaRenActivity only when RenZhenStatus.isIntent returns true; the other gated
        // handlers below follow the same pattern.
        daren_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RenZhenStatus.isIntent(activity)) {
                    Intent intent = new Intent(activity, DaRenActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
        shequ_img = (ImageView) v.findViewById(R.id.homepage_shequ_image);
        shequ_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RenZhenStatus.isIntent(activity)) {

                    Intent intent = new Intent(activity, SheQuActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
        // These three fields are declared further down; loadGenTuan clears their click listeners
        // and sets new ones for each tour slot it fills.
        benqi=(RelativeLayout)v.findViewById(R.id.shouye_tuanyou_benqi);
        xiaqi1=(RelativeLayout)v.findViewById(R.id.shouye_tuanyou_xiaqi1);
        xiaqi2=(RelativeLayout)v.findViewById(R.id.shouye_tuanyou_xiaqi2);
        shequ_img = (ImageView) v.findViewById(R.id.homepage_shequ_image);
        saoMa = (ImageView) v.findViewById(R.id.shouye_saoyisao);
        radioButton_les = (RadioButton) v.findViewById(R.id.homepage_radio_les);
        radioButton_shequ = (RadioButton) v.findViewById(R.id.homepage_radio_shequ);
        radioButton_daren = (RadioButton) v.findViewById(R.id.homepage_radio_daren);
        radioButton_city = (RadioButton) v.findViewById(R.id.homepage_radio_city);
        saoMa = (ImageView) v.findViewById(R.id.shouye_saoyisao);
        jiage=(TextView)v.findViewById(R.id.shouye_gentuan_jiage);
        gridView = (GridView) v.findViewById(R.id.homepage_tuanyou_gridview);
        listviewDaRen = (ListView) v.findViewById(R.id.shouye_listview_daren);
        listViewSheQu = (ListView) v.findViewById(R.id.shouye_listview_shequ);
        gentuan_content=(TextView)v.findViewById(R.id.homepage_tuanyou_content);
        content1=(TextView)v.findViewById(R.id.homepage_tuanyou_content1);
        content2=(TextView)v.findViewById(R.id.homepage_tuanyou_content2);
        waveSwipeRefreshLayout = (WaveSwipeRefreshLayout) v.findViewById(R.id.refresh_root);
        scrollView=(ScrollView)v.findViewById(R.id.homepage_scrollview);
        // Both spinner colours are white, shown on a red wave of alpha 100 out of 255.
        waveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        waveSwipeRefreshLayout.setWaveColor(Color.argb(100, 255, 0, 0));

        // One listener serves the scan icon and the four radio buttons, choosing the target
        // activity from the clicked view's id.
        MyOnclickListener l = new MyOnclickListener(activity);
        saoMa.setOnClickListener(l);
        radioButton_shequ.setOnClickListener(l);
        radioButton_les.setOnClickListener(l);
        radioButton_daren.setOnClickListener(l);
        radioButton_city.setOnClickListener(l);
        waveSwipeRefreshLayout.setOnRefreshListener(new MyRefreshListener(activity));
        // A new cache for each initView, so images cached for an earlier layout are not reused.
        MemoryCache mcache = new MemoryCache();
        imageLoader = new AsyncImageLoader(activity, mcache);

        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RenZhenStatus.isIntent(activity)) {
                    Intent intent = new Intent(activity, HomeLeftActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
        saoyisao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RenZhenStatus.isIntent(activity)) {
                    Intent intent = new Intent(activity, SaoMaActivity.class);
                    activity.startActivity(intent);
                }
            }
        });

        // Starts every request for this layout; the views above must already be bound.
        initData(activity);
    }

    /**
     * Starts loading every section: tour slots through loadGenTuan, avatars for three fixed expert
     * entries, the community list and the banner. Each response fills its own section
     * independently, so sections may appear in any order and a failed request leaves its section
     * untouched.
     */
    public static void initData(final Activity activity) {
        loadGenTuan(activity);
        // A new list on each call, so a refresh drops any avatar paths filled in before.
        alist = new ArrayList<DaRenBean>();
        //第一个达人
        String imagePath = "http://media.example/cms/install_package/uploadfile/2016/0821/20160821102814104.jpg";
        String darenName = "达人一号 ";
        String dareninfor = "26岁 | 175cm | 北京市";
        String content = "一起去看世界";
        String xuanYan = "旅游宣言：一起去看世界";
        String phone = "13800000001";
        DaRenBean da = new DaRenBean(imagePath, darenName, dareninfor, content, xuanYan, phone);

        //第二个达人
        String imagePath2 = "http://media.example/cms/install_package/uploadfile/2016/0821/2016082110282167.jpg";
        String darenName2 = "达人二号";
        String dareninfor2 = "24岁 | 165cm | 石景山";
        String content2 = "想找一个一起旅游的伙伴。";
        String xuanYan2 = "旅游宣言：看海，看天，看世界";
        String phone2 = "13800000002";
        DaRenBean da2 = new DaRenBean(imagePath2, darenName2, dareninfor2, content2, xuanYan2, phone2);
        //第三个达人
        String imagePath1 = "http://media.example/cms/install_package/uploadfile/2016/0821/20160821065833407.jpg";
        String darenName1 = "达人三号";
        String dareninfor1 = "23岁 | 167cm | 北京市";
        String content1 = "陪我去大理";
        String xuanYan1 = "旅游宣言：大理游一游";
        String phone1 = "13800000003";
        DaRenBean da1 = new DaRenBean(imagePath1, darenName1, dareninfor1, content1, xuanYan1, phone1);

        // The list order is the second entry, then the third, then the first; row positions and
        // the indices captured below follow this order.
        alist.add(da2);
        alist.add(da1);
        alist.add(da);

        // Set before any adapter exists; the listener reads alist at click time, so it always uses
        // the current list.
        listviewDaRen.setOnItemClickListener(new MyOnItemClickListener(activity));
        //请求头像
        for (int i = 0; i < alist.size(); i++) {
            Map<String, String> mapIcon = new HashMap<>();
            mapIcon.put("phone", alist.get(i).getPhone());
            SyncUrils suIcon = new SyncUrils("http://media.example/cms/install_package/api/app_grzl(2).php", mapIcon, "POST");
            suIcon.execute();
            final int finalI = i;
            suIcon.setOnResponseListener(new SyncUrils.OnResponseListener() {
                @Override
                public void sussce(Object obj) {
                    try {
                        RenInformationBean re = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                        if (re.getStatus() == 1) {
                            // Only a non-empty avatar replaces the built-in image path; otherwise
                            // the entry keeps its default.
                            if (re.getData().get(0).getTx() != null && !re.getData().get(0).getTx().equals("")) {
                                alist.get(finalI).setImagePath(re.getData().get(0).getTx());
                            }

                            // The adapter is rebuilt with the whole list on every successful
                            // response, so the rows appear after the first one with status 1 and
                            // are redrawn as later avatars arrive. If no response has status 1 the
                            // list gets no adapter.
                            daRenAdapter = new DaRenAdapter(activity, alist);
                            listviewDaRen.setAdapter(daRenAdapter);
                            // Must follow setAdapter, because the height is measured from
                            // daRenAdapter.
                            setDarenLvHeight(listviewDaRen);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed avatar request leaves that entry's image path and the list unchanged.
                @Override
                public void error(Object... obj) {

                }
            });
        }

        /**
         * 请求社区
         */
        Map<String, String> map3 = new HashMap<>();
        SyncUrils su3 = new SyncUrils("http://media.example/cms/install_package/api/luntanzhutipuanbu.php", map3, "POST");
        su3.execute();
        su3.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    // Replaced on every response; the click listener below reads the newest list.
                    SheQuAlllist = new ArrayList<SheQuAdapterBean>();
                    com.lq.lesgo.discoverlibrary.Bean.SheQuBean bean = GsonParser.getInstance().parserJson(obj.toString(), com.lq.lesgo.discoverlibrary.Bean.SheQuBean.class);
                    for (int i = 0; i < bean.getData().size(); i++) {
                        SheQuAdapterBean bean1 = new SheQuAdapterBean(bean.getData().get(i).getPhoto(), bean.getData().get(i).getUsername(), bean.getData().get(i).getJianjie(), bean.getData().get(i).getGz_count(), bean.getData().get(i).getTid(),bean.getData().get(i).getSum_count());
                        SheQuAlllist.add(bean1);
                    }


                    // Entries 2, 4 and 6 of SheQuAlllist are shown, so the response needs at least
                    // seven items. The click handler below reads the same three indices, so with
                    // fewer the list shows no rows.
                    if (SheQuAlllist.size() < 7) {
                        listViewSheQu.setAdapter(null);
                        return;
                    }
                    sheQuList = new ArrayList<SheQuBean>();
                    String logoImage = SheQuAlllist.get(2).getImaPath();
                    String title = SheQuAlllist.get(2).getTitle();
                    String guanzhu = "关注量"+SheQuAlllist.get(2).getGuanzhu();
                    String con=SheQuAlllist.get(2).getContent();
                    String yuedu="帖子: "+ SheQuAlllist.get(2).getYuedu();
                    SheQuBean s = new SheQuBean(logoImage, title, guanzhu,con,yuedu);

                    String logoImage1 = SheQuAlllist.get(4).getImaPath();
                    String title1 = SheQuAlllist.get(4).getTitle();
                    String guanzhu1 = "关注量"+SheQuAlllist.get(4).getGuanzhu();
                    String con1=SheQuAlllist.get(4).getContent();
                    String yuedu1="帖子: "+ SheQuAlllist.get(4).getYuedu();
                    SheQuBean s1 = new SheQuBean(logoImage1, title1, guanzhu1,con1,yuedu1);

                    String logoImage2 = SheQuAlllist.get(6).getImaPath();
                    String title2 = SheQuAlllist.get(6).getTitle();
                    String guanzhu2 ="关注量: "+ SheQuAlllist.get(6).getGuanzhu();
                    String con2=SheQuAlllist.get(6).getContent();
                    String yuedu2="帖子: "+SheQuAlllist.get(6).getYuedu();

                    SheQuBean s2 = new SheQuBean(logoImage2, title2, guanzhu2,con2,yuedu2);
                    sheQuList.add(s);
                    sheQuList.add(s1);
                    sheQuList.add(s2);
                    shequAdapter = new SheQuAdapter(activity, sheQuList);
                    listViewSheQu.setAdapter(shequAdapter);
                    setSheQuLvHeight(listViewSheQu);
                    // Returns the outer scroll view to the top after the community list has grown
                    // to its full height.
                    scrollView.smoothScrollTo(0,0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request keeps the previous community rows and SheQuAlllist.
            @Override
            public void error(Object... obj) {

            }
        });

        // Positions 0, 1 and 2 map to SheQuAlllist entries 2, 4 and 6, the same entries the rows
        // were built from. The adapter holds exactly three rows, so no other position occurs.
        listViewSheQu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (RenZhenStatus.isIntent(activity)) {
                    Intent intent = new Intent(activity, SheQuXianQingActivity.class);

                    if (position == 0) {
                        intent.putExtra("id", SheQuAlllist.get(2).getId());
                    } else if (position == 1) {
                        intent.putExtra("id", SheQuAlllist.get(4).getId());
                    } else if (position == 2) {
                        intent.putExtra("id", SheQuAlllist.get(6).getId());
                    }
                    activity.startActivity(intent);
                }
            }
        });

        /**
         * 首页轮播
         */
        imglist = new ArrayList<String>();
        Map<String, String> map5 = new HashMap<>();
        SyncUrils su5 = new SyncUrils("http://media.example/cms/install_package/api/ggw.php", map5, "POST");
        su5.execute();
        su5.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                String bitPath2 = null;
                String bitPath3 = null;
                try {
                    AdvertBean adver = GsonParser.getInstance().parserJson(obj.toString(), AdvertBean.class);
                    // Sorts items by catid: "88" items become banner pages in response order,
                    // while the last "101" and "102" items give the images of the expert and
                    // community tiles.
                    for (int i = 0; i < adver.getData().size(); i++) {
                        if (adver.getData().get(i).getCatid().equals("88")) {
                            imglist.add(adver.getData().get(i).getThumb());
                        } else if (adver.getData().get(i).getCatid().equals("101")) {
                            bitPath2 = adver.getData().get(i).getThumb();
                        } else if (adver.getData().get(i).getCatid().equals("102")) {
                            bitPath3 = adver.getData().get(i).getThumb();
                        }
                    }

                    // One FIT_XY ImageView per banner URL; loadBitmap fills each one
                    // asynchronously through the shared cache.
                    mlist = new ArrayList<ImageView>();
                    for (int i = 0; i < imglist.size(); i++) {
                        ImageView image = new ImageView(activity);
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageLoader.loadBitmap(image, imglist.get(i));
                        mlist.add(image);
                    }
                    //需要给动态添加的圆标加属性
                    mLinearLayout.removeAllViews();

                    for (int i = 0; i < mlist.size(); i++) {
                        View view = new View(activity);
                        // LinearLayout.LayoutParams takes pixels: each dot is 13 by 13 px with a
                        // 10 px gap on its left.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(13, 13);
                        params.leftMargin = 10;
                        view.setBackgroundResource(R.drawable.point_state);
                        view.setAlpha(Float.parseFloat("0.3"));
                        view.setLayoutParams(params);
                        // Every dot starts disabled; initAction enables the first one after the
                        // adapter is set.
                        view.setEnabled(false);
                        mLinearLayout.addView(view);
                    }

                    // The adapter must be set before initAction, which moves to page 0 and reads
                    // the dots.
                    mAdapter = new BannerAdapter(activity, mlist);
                    mViewPager.setAdapter(mAdapter);
                    initAction();
                    // The tile images come from the same response, so they change only when the
                    // banner request succeeds.
                    imageLoader.loadBitmap(daren_img, bitPath2);
                    imageLoader.loadBitmap(shequ_img, bitPath3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed request keeps the previous banner pages, dots and tile images.
            @Override
            public void error(Object... obj) {

            }
        });
    }



    /**
     * Gives the list a height that fits every row at once: the sum of the measured row heights
     * plus one divider between each pair of rows. With three rows of 120 px and a 2 px divider
     * that is 360 + 2 × 2 = 364 px. measure(0, 0) passes UNSPECIFIED for both sides, so each row
     * takes its natural size. It reads daRenAdapter, so that adapter must already be set on the
     * list.
     */
    private static void setDarenLvHeight(ListView pull) {
        int totalHeight = 0;
        int len = daRenAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = daRenAdapter.getView(i, null, pull);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = pull.getLayoutParams();
        params.height = totalHeight + (pull.getDividerHeight() * (pull.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        pull.setLayoutParams(params);
    }

    /**
     * Same sizing as setDarenLvHeight, using shequAdapter for the community list, which must be
     * set on the list first.
     */
    private static void setSheQuLvHeight(ListView pull) {
        int totalHeight = 0;
        int len = shequAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = shequAdapter.getView(i, null, pull);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = pull.getLayoutParams();
        params.height = totalHeight + (pull.getDividerHeight() * (pull.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        pull.setLayoutParams(params);
    }


    /**
     * Starts the activity that belongs to the clicked view's id; ids not listed here do nothing.
     */
    public static class MyOnclickListener implements View.OnClickListener {
        Activity activity;

        public MyOnclickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.shouye_saoyisao) {
                if (RenZhenStatus.isIntent(activity)) {
                    Intent intent = new Intent(activity, SaoMaActivity.class);
                    activity.startActivity(intent);
                }
            } else if (viewId == R.id.homepage_radio_les) {
                // The group tour radio button is the only target here opened without the
                // RenZhenStatus.isIntent check.
                Intent intent = new Intent(activity, NewGenTuanActivity.class);
                activity.startActivity(intent);
            } else if (viewId == R.id.homepage_radio_daren) {
                if (RenZhenStatus.isIntent(activity)) {
                    Intent intent1 = new Intent(activity, DaRenActivity.class);
                    activity.startActivity(intent1);
                }
            } else if (viewId == R.id.homepage_radio_shequ) {
                if (RenZhenStatus.isIntent(activity)){
                    Intent intent2=new Intent(activity,SheQuActivity.class);
                    activity.startActivity(intent2);
                }
            } else if (viewId == R.id.homepage_radio_city) {
                if (RenZhenStatus.isIntent(activity)){
                    Intent intent3=new Intent(activity,DatingSquareMainActivity.class);
                    activity.startActivity(intent3);
                }
            }
        }
    }

    /**
     * Opens the profile of the tapped expert, passing that entry's phone as chat_user_id.
     */
    public static class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        Activity activity;

        public MyOnItemClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (RenZhenStatus.isIntent(activity)) {
                Intent intent = new Intent(activity, GerenZiliao.class);
                // The row index equals the alist index because the adapter was built from the same
                // list.
                intent.putExtra("chat_user_id", alist.get(i).getPhone());
                activity.startActivity(intent);
            }
        }
    }


    /**
     * Keeps the dot row in step with the banner page: when a page is selected, its dot is enabled
     * and the previous one disabled.
     */
    static class BannerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // 获得要显示的图片索引
            int newPosition = position % mlist.size();
            // 把新的点设置可用
            mLinearLayout.getChildAt(newPosition).setEnabled(true);
            // 把旧的点设置为不可用
            mLinearLayout.getChildAt(pointIndex).setEnabled(false);

            pointIndex = newPosition;
        }

    }

    /**
     * The three tour slots: benqi shows entry 0, xiaqi1 entry 1 and xiaqi2 entry 2 of gentuanlist.
     */
    private static RelativeLayout benqi,xiaqi1,xiaqi2;

    /**
     * Shows a short toast in the context stored by the latest getView.
     */
    public static void Toasta(String s) {
        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
    }
    /**
     * Both lists are created once, when the class loads. loadGenTuan refills them on each answer,
     * and the display reads only indices 0 to 2.
     */
    private static ArrayList<NewGenTuanBean> gentuanlist=new ArrayList<NewGenTuanBean>();
    /**
     * Holds one price per entry of gentuanlist at the same index, so moneyList.get(0) is the price
     * of gentuanlist.get(0).
     */
    private static ArrayList<String> moneyList=new ArrayList<String>();
    /**
     * Asks for the tour list of the current chat user, whose id is sent under "phone", and fills
     * at most three tour slots from the answer. Each answer first clears both lists and all three
     * slots, then refills them.
     */
    public static void loadGenTuan(final Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        SyncUrils su = new SyncUrils("http://tour-api.example/api21/index.php/Api/GroupTour/GroupTourList", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                String type = "";
                gentuanlist.clear();
                moneyList.clear();
                // A slot that gets no row from this answer shows its layout content again and takes
                // no tap, as on a first load with fewer rows.
                touYou_img.setImageDrawable(null);
                gentuan_content.setText("");
                jiage.setText("");
                benqi.setOnClickListener(null);
                image1.setImageDrawable(null);
                content1.setText("");
                xiaqi1.setOnClickListener(null);
                image2.setImageDrawable(null);
                content2.setText("");
                xiaqi2.setOnClickListener(null);
                try {
                    // If parsing throws, the finally block below still runs and shows any entries
                    // that were added before the failure.
                    NewGenTuanMainBean newGenTuanMainBean= GsonParser.getInstance().parserJson(obj.toString(), NewGenTuanMainBean.class);
                    for (int i=0;i<newGenTuanMainBean.getData().getList().size();i++){
                        // Collects the phone of every member of this tour; the list is passed on
                        // to the detail screen when the tour is tapped.
                        ArrayList<String> phoneList=new ArrayList<>();//电话列表
                        for (int j=0;j<newGenTuanMainBean.getData().getList().get(i).getPhonelist().size();j++){
                            phoneList.add(newGenTuanMainBean.getData().getList().get(i).getPhonelist().get(j).getPhone());
                        }
                        // Added for every row, before the bean is built, which keeps the index
                        // match with gentuanlist.
                        moneyList.add(newGenTuanMainBean.getData().getList().get(i).getPrice());
                        NewGenTuanBean gentuan;
                        // The two branches differ only in the status text: "false" when num is "0"
                        // and "true" otherwise. The address gets the suffix 出发 in both.
                        if (newGenTuanMainBean.getData().getList().get(i).getNum().equals("0")){
                            gentuan=new NewGenTuanBean(newGenTuanMainBean.getData().getList().get(i).getTitle(),
                                    newGenTuanMainBean.getData().getList().get(i).getShort_detail(),
                                    newGenTuanMainBean.getData().getList().get(i).getStart_time(),
                                    newGenTuanMainBean.getData().getList().get(i).getCode(),
                                    newGenTuanMainBean.getData().getList().get(i).getPrice(),
                                    newGenTuanMainBean.getData().getList().get(i).getAddress()+"出发",
                                    newGenTuanMainBean.getData().getList().get(i).getDetail(),
                                    "false",
                                    newGenTuanMainBean.getData().getList().get(i).getLimit_nums(),
                                    newGenTuanMainBean.getData().getList().get(i).getCnum(),
                                    newGenTuanMainBean.getData().getList().get(i).getId(),
                                    phoneList,
                                    "" + newGenTuanMainBean.getData().getList().get(i).getCover_photo(),
                                    newGenTuanMainBean.getData().getList().get(i).getLabel_type()
                            );
                            gentuanlist.add(gentuan);
                        }else {
                            gentuan=new NewGenTuanBean(newGenTuanMainBean.getData().getList().get(i).getTitle(),
                                    newGenTuanMainBean.getData().getList().get(i).getShort_detail(),
                                    newGenTuanMainBean.getData().getList().get(i).getStart_time(),
                                    newGenTuanMainBean.getData().getList().get(i).getCode(),
                                    newGenTuanMainBean.getData().getList().get(i).getPrice(),
                                    newGenTuanMainBean.getData().getList().get(i).getAddress()+"出发",
                                    newGenTuanMainBean.getData().getList().get(i).getDetail(),
                                    "true",
                                    newGenTuanMainBean.getData().getList().get(i).getLimit_nums(),
                                    newGenTuanMainBean.getData().getList().get(i).getCnum(),
                                    newGenTuanMainBean.getData().getList().get(i).getId(),
                                    phoneList,
                                    "" + newGenTuanMainBean.getData().getList().get(i).getCover_photo(),
                                    newGenTuanMainBean.getData().getList().get(i).getLabel_type()
                            );
                            gentuanlist.add(gentuan);
                        }

                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // With no entries all three slots stay cleared from the start of this answer.
                    if (gentuanlist.size()==0){
                        return;
                    }
                    // The prefix comes from getType: "1" to "4" each get their own bracketed
                    // label, and any other value gets no prefix.
                    if (gentuanlist.get(0).getType().equals("1")) {
                        type="【 主题游 】 ";
                    }else if (gentuanlist.get(0).getType().equals("2")) {
                        type="【 周边游 】 ";
                    }else if (gentuanlist.get(0).getType().equals("3")) {
                        type="【 自驾游 】 ";
                    }else if (gentuanlist.get(0).getType().equals("4")) {
                        type="【 跟团游 】 " ;
                    }
                    // Glide shows moren_bj while loading and loadin_error if the load fails.
                    Glide.with(activity).load(gentuanlist.get(0).getPhoto()).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(touYou_img);
                    gentuan_content.setText(type+gentuanlist.get(0).getTitle());
                    // Only the first slot shows a price.
                    jiage.setText("￥"+moneyList.get(0));
                    // The click handler reads gentuanlist when tapped, not now, so after a later
                    // answer it opens whichever entry is then at index 0.
                    benqi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (RenZhenStatus.isIntent(activity)) {
                                Intent intent=new Intent(activity,NewTuanYouInforActivity.class);
                                intent.putExtra("id",gentuanlist.get(0).getId());
                                intent.putExtra("list",gentuanlist.get(0).getPhoneList());
                                intent.putExtra("url",gentuanlist.get(0).getPath());
                                intent.putExtra("boolean",gentuanlist.get(0).getStatus());
                                intent.putExtra("allnum",gentuanlist.get(0).getAllNum());
                                intent.putExtra("nownum",gentuanlist.get(0).getNowNum());
                                activity.startActivity(intent);
                            }
                        }
                    });
                    // The second slot is filled only when at least two entries exist, using the
                    // same label rule as the first.
                    if (gentuanlist.size()>1){
                        type="";
                        if (gentuanlist.get(1).getType().equals("1")) {
                            type="【 主题游 】 ";
                        }else if (gentuanlist.get(1).getType().equals("2")) {
                            type="【 周边游 】 ";
                        }else if (gentuanlist.get(1).getType().equals("3")) {
                            type="【 自驾游 】 ";
                        }else if (gentuanlist.get(1).getType().equals("4")) {
                            type="【 跟团游 】 " ;
                        }
                        Glide.with(activity).load(gentuanlist.get(1).getPhoto()).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(image1);
                        content1.setText(type+gentuanlist.get(1).getTitle());
                        xiaqi1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (RenZhenStatus.isIntent(activity)) {
                                    Intent intent=new Intent(activity,NewTuanYouInforActivity.class);
                                    intent.putExtra("id",gentuanlist.get(1).getId());
                                    intent.putExtra("list",gentuanlist.get(1).getPhoneList());
                                    intent.putExtra("url",gentuanlist.get(1).getPath());
                                    intent.putExtra("boolean",gentuanlist.get(1).getStatus());
                                    intent.putExtra("allnum",gentuanlist.get(1).getAllNum());
                                    intent.putExtra("nownum",gentuanlist.get(1).getNowNum());
                                    activity.startActivity(intent);
                                }
                            }
                        });
                        // The third slot needs at least three entries; any entries past index 2
                        // are kept in the lists but not shown.
                        if (gentuanlist.size()>2){
                            type="";
                            if (gentuanlist.get(2).getType().equals("1")) {
                                type="【 主题游 】 ";
                            }else if (gentuanlist.get(2).getType().equals("2")) {
                                type="【 周边游 】 ";
                            }else if (gentuanlist.get(2).getType().equals("3")) {
                                type="【 自驾游 】 ";
                            }else if (gentuanlist.get(2).getType().equals("4")) {
                                type="【 跟团游 】 " ;
                            }
                            Glide.with(activity).load(gentuanlist.get(2).getPhoto()).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(image2);
                            content2.setText(type+gentuanlist.get(2).getTitle());
                            xiaqi2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (RenZhenStatus.isIntent(activity)) {
                                        Intent intent=new Intent(activity,NewTuanYouInforActivity.class);
                                        intent.putExtra("id",gentuanlist.get(2).getId());
                                        intent.putExtra("list",gentuanlist.get(2).getPhoneList());
                                        intent.putExtra("url",gentuanlist.get(2).getPath());
                                        intent.putExtra("boolean",gentuanlist.get(2).getStatus());
                                        intent.putExtra("allnum",gentuanlist.get(2).getAllNum());
                                        intent.putExtra("nownum",gentuanlist.get(2).getNowNum());
                                        activity.startActivity(intent);
                                    }
                                }
                            });
                        }
                    }

                }
            }

            // A failed request leaves the lists and all three slots as the last successful answer
            // left them.
            @Override
            public void error(Object... obj) {

            }
        });

    }
}
