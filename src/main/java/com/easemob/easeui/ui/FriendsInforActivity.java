/*
 * Shows one social-feed post, identified by the "acreat_id" intent extra, and lets the current
 * user like it, unlike it, comment on it, reply to comments and delete it. initData fetches the
 * post and then its author's profile, and fills the name, avatar, title, timestamp, images, likers
 * and comment list. Likes and comments go through chains of SyncUrils requests: most fetch the
 * current user's profile first for a nickname, then post the action. Their success callbacks
 * change the shared zanList or resList and send a Message to handler, which refreshes the adapters
 * and redoes the visibility of the like and comment area. A broadcast with action "bb" opens the
 * comment pop-up as a reply, carrying the target from the intent extras.
 */
package com.easemob.easeui.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.FriendsInforBean;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.R;
import com.easemob.easeui.adapter.InforPinLunItemAdapter;
import com.easemob.easeui.adapter.inforImageAdapter;
import com.easemob.easeui.adapter.zanImageAdapter;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.FriendsImageDialog;
import com.easemob.easeui.widget.ImageDialog;
import com.easemob.easeui.widget.MyGridViewtwo;
import com.easemob.easeui.widget.PinLunPopWindow;
import com.easemob.easeui.widget.ScaleImageView;
import com.easemob.easeui.widget.ZanPopWindow;
import com.easemob.easeui.widget.photoview.FriendsListView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 朋友圈详情
 */
public class FriendsInforActivity extends BaseActivity {

    /**
     * name shows the author's nickname or phone, time shows a relative age from getDataCha, and
     * delete is visible only on the current user's own posts.
     */
    private TextView name, time, title, delete;
    private ImageView icon, img, zan_img, pinlun_img;
    private ImageButton btnZan;
    /**
     * Parsed post detail, assigned inside the detail request callback; the click listeners for the
     * single image and the grid read it later.
     */
    private FriendsInforBean friends;
    private MyGridViewtwo ImageGriView;
    private GridView zanGridView;
    private FriendsListView list_PinLun;
    private inforImageAdapter gridAdapter;
    private zanImageAdapter zanAdapter;
    /**
     * zanList holds the phone numbers of the users who liked the post; the like and unlike
     * callbacks change it in place, and handler reads its size for the column count and
     * visibility.
     */
    private ArrayList<String> gridList, zanList;
    private EaseTitleBar easeTitleBar;
    private View view;
    private AsyncImageLoader imageLoader;
    private ImageDialog dialog;
    private LinearLayout pinZan;
    /**
     * Cell size passed to the grid adapter when there are more than two images; the two-image case
     * passes 0 instead.
     */
    private int wight;
    ArrayList<String> list;
    /**
     * shijian is the last result of getDataCha and stays a field, so a failed parse returns the
     * previous value (null on the first call).
     */
    private String nowData, shijian;
    /**
     * Comments shown in list_PinLun; new comments are inserted at index 0 by handler case 3.
     */
    ArrayList<FriendsInforBean.DataBean.ResBean> resList;
    InforPinLunItemAdapter pinLunAdapter;
    /**
     * Set to true once the current user is found among the likers.
     */
    private boolean flag = false;
    /**
     * Image view inside the single-image dialog, loaded with the same URL as the thumbnail.
     */
    private ImageView diaimg;
    private ImageView load;

    /**
     * initView must run before initData, because the detail callbacks write into the views and the
     * loader it sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_infor);
        initView();
        initData();

    }

    /**
     * Binds views and sets up the title bar, image loader, like/comment pop-up, reply receiver and
     * delete action; it sends no request.
     */
    public void initView() {
        name = (TextView) findViewById(R.id.friends_infor_username);
        icon = (ImageView) findViewById(R.id.friends_infor_icon);
        title = (TextView) findViewById(R.id.friends_infor_title);
        view = findViewById(R.id.friends_infor_pinlun_view);
        img = (ImageView) findViewById(R.id.friends_infor_image);
        time = (TextView) findViewById(R.id.friends_infor_publish_time);
        delete = (TextView) findViewById(R.id.friends_infor_publish_data);
        btnZan = (ImageButton) findViewById(R.id.friends_infor_imgButton);
        zanGridView = (GridView) findViewById(R.id.friends_infor_pinlun_zan);
        ImageGriView = (MyGridViewtwo) findViewById(R.id.friends_infor_gridview);
        list_PinLun = (FriendsListView) findViewById(R.id.friends_infor_pinlun_list);
        pinZan = (LinearLayout) findViewById(R.id.friends_infor_pinlun);
        zan_img = (ImageView) findViewById(R.id.friends_infor_pinlun_zan_img);
        pinlun_img = (ImageView) findViewById(R.id.friends_infor_pinlun_pinlun_img);

        //标题栏
        easeTitleBar = (EaseTitleBar) findViewById(R.id.friends_infor_easetitle);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("详情");
        // The loader takes this in-memory cache; it is used for the avatar, the single image, the
        // grid viewer and the enlarged dialog image.
        MemoryCache mcache = new MemoryCache();
        File sdCard = Environment.getExternalStorageDirectory();
        File directory = new File(sdCard, "lesgo");
        imageLoader = new AsyncImageLoader(FriendsInforActivity.this, mcache);
        // Each tap builds a new ZanPopWindow, so the like label is worked out again from zanList
        // every time the like entry is clicked.
        btnZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final ZanPopWindow zanPopWindow = new ZanPopWindow(FriendsInforActivity.this);
                zanPopWindow.showPopupWindow(view);
                zanPopWindow.setZanClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Decides like or unlike: if the current user's phone is already in
                        // zanList, the label is switched so the branch below sends the removal
                        // request.
                        if (zanList != null) {

                            for (int i = 0; i < zanList.size(); i++) {
                                if (zanList.get(i).equals(EMChatManager.getInstance().getCurrentUser())) {
                                    flag = true;
                                    zanPopWindow.setZanSetName("取消");
                                }
                            }
                        }
                        // Any label other than "赞" (here, the one set by the scan above) means
                        // unlike; otherwise the user's profile is fetched first so the like can
                        // carry a display name.
                        if (!zanPopWindow.getZanName().equals("赞")) {

                            // The removal request sends only the post id and the current user's
                            // phone.
                            Map<String, String> map = new HashMap<>();
                            map.put("article_id", getIntent().getStringExtra("acreat_id"));
                            map.put("phone", EMChatManager.getInstance().getCurrentUser());
                            final SyncUrils remove_su = new SyncUrils("http://api.example/cms/install_package/api/grdtqxdz.php", map, "POST");
                            remove_su.execute();
                            remove_su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                @Override
                                public void sussce(Object obj) {
                                    // On success the first matching phone is removed, and arg1 2
                                    // tells handler to resize and refresh the like grid.
                                    Message msg = new Message();
                                    msg.arg1 = 2;
                                    for (int i = 0; i < zanList.size(); i++) {
                                        if (zanList.get(i).equals(EMChatManager.getInstance().getCurrentUser())) {
                                            zanList.remove(i);
                                            break;
                                        }
                                    }
                                    handler.sendMessage(msg);
                                    zanPopWindow.dismiss();
                                }

                                @Override
                                public void error(Object... obj) {

                                }
                            });


                        } else {
                            // Profile lookup for the current user; its reply supplies the nickname
                            // used as username in the like request.
                            Map<String, String> map2 = new HashMap<String, String>();
                            map2.put("phone", EMChatManager.getInstance().getCurrentUser());
                            SyncUrils su2 = new SyncUrils("http://api.example/cms/install_package/api/app_grzl(2).php", map2, "POST");
                            su2.execute();
                            su2.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                @Override
                                public void sussce(Object obj) {
                                    try {
                                        final RenInformationBean renInformationBean = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                                        Map<String, String> map = new HashMap<>();
                                        map.put("article_id", getIntent().getStringExtra("acreat_id"));
                                        map.put("phone", EMChatManager.getInstance().getCurrentUser());
                                        // Falls back to the phone number when the nickname is null
                                        // or empty, so username is never blank.
                                        if (renInformationBean.getData().get(0).getNc() == null || renInformationBean.getData().get(0).getNc().equals("")) {
                                            map.put("username", EMChatManager.getInstance().getCurrentUser());
                                        } else {
                                            map.put("username", renInformationBean.getData().get(0).getNc());
                                        }

                                        // type "1" marks a like; addPinLun posts comments to the
                                        // same endpoint with type "2".
                                        map.put("type", "1");
                                        SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/grdtwztian.php", map, "POST");
                                        su.execute();
                                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {

                                            @Override
                                            public void sussce(Object obj) {
                                                Message msg = new Message();
                                                msg.arg1 = 2;
                                                // zanList is null when the post loaded with no
                                                // likes, so it is created here before the first like
                                                // is appended.
                                                if (zanList == null) {
                                                    zanList = new ArrayList<String>();
                                                }
                                                zanList.add(EMChatManager.getInstance().getCurrentUser());
                                                handler.sendMessage(msg);
                                                zanPopWindow.dismiss();
                                            }

                                            @Override
                                            public void error(Object... obj) {

                                            }
                                        });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void error(Object... obj) {

                                }
                            });

                        }
                    }
                });
                // The pop-up's comment entry opens a top-level comment, passing "0" and "" as the
                // reply target, the same values addPinLun uses when they are null.
                zanPopWindow.setPinLunClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addPinLun(getIntent().getStringExtra("acreat_id"), "0", "");

                    }
                });
            }
        });
        // Registered for action "bb"; each such broadcast opens the comment pop-up addressed to
        // the phone and name in its extras.
        inter receiver = new inter();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bb");
        registerReceiver(receiver, intentFilter);
        //删除
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request carries the current user's phone and the post id; the button
                // is shown only when the post's phone matches the current user.
                Map<String, String> map = new HashMap<>();
                map.put("phone", EMChatManager.getInstance().getCurrentUser());
                map.put("id", getIntent().getStringExtra("acreat_id"));
                SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/grdtcx_delete.php", map, "POST");
                su.execute();
                su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                        // After a successful delete, opens DonTaiXianQingActivity and closes this
                        // screen; failures are ignored and the screen stays open.
                        Intent intent = new Intent(FriendsInforActivity.this, DonTaiXianQingActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void error(Object... obj) {

                    }
                });
            }
        });
    }

    /**
     * 初始化请求数据
     */
    private void initData() {
        // Post id from the launching intent; it is sent in the detail request and also stored as
        // res_id on every comment copied below.
        final String id = getIntent().getStringExtra("acreat_id");
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/grdtcx_detail.php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    //请求数据json解析
                    friends = GsonParser.getInstance().parserJson(obj.toString(), FriendsInforBean.class);
                    // Nothing is filled in when the detail has no data block; the layout keeps its
                    // initial state.
                    if (friends.getData() != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("phone", friends.getData().getPhone());
                        // Second request for the author's profile; it fills the name and avatar on
                        // its own, while the code below fills the rest without waiting for it.
                        SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/app_grzl(2).php", map, "POST");
                        su.execute();
                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                            @Override
                            public void sussce(Object obj) {
                                try {
                                    RenInformationBean ren = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                                    String nc = ren.getData().get(0).getNc();
                                    // Shows the nickname when present, otherwise the author's
                                    // phone number.
                                    if (nc == null || nc.equals("")) {
                                        name.setText(friends.getData().getPhone());
                                    } else {
                                        name.setText(nc);
                                    }
                                    //用户头像
                                    imageLoader.loadBitmap(icon, ren.getData().get(0).getTx());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void error(Object... obj) {

                            }
                        });
                        //标题
                        if (friends.getData().getTitle() != null && !friends.getData().getTitle().equals("")) {
                            // An empty or null title hides the title view, so no blank line is
                            // left.
                            title.setText(friends.getData().getTitle());
                        } else {
                            title.setVisibility(View.GONE);
                        }
                        // Compares the author's phone with the logged-in user, so only the author
                        // sees the delete action.
                        if (friends.getData().getPhone().equals(EMChatManager.getInstance().getCurrentUser())) {
                            delete.setVisibility(View.VISIBLE);
                        } else {
                            delete.setVisibility(View.GONE);
                        }
                        // The image count selects the layout: 0 hides both image views, 1 uses the
                        // single ImageView with a tap-to-enlarge dialog, 2 uses a two-column grid,
                        // and more uses a three-column grid with computed cell width.
                        int num = friends.getData().getPic().size();
                        if (num == 0) {
                            img.setVisibility(View.GONE);
                            ImageGriView.setVisibility(View.GONE);
                        } else if (num == 1) {
                            img.setVisibility(View.VISIBLE);
                            ImageGriView.setVisibility(View.GONE);

                            //请求图片
                            imageLoader.loadBitmap(img, friends.getData().getPic().get(0));
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is kept in the field so the back key can dismiss
                                    // it; its image is loaded separately from the thumbnail.
                                    dialog = new ImageDialog(FriendsInforActivity.this, friends.getData().getPic().get(0));
                                    dialog.showAtLocation(img, Gravity.NO_GRAVITY, 0, 0);
                                    diaimg = dialog.getImage();
                                    imageLoader.loadBitmap(diaimg, friends.getData().getPic().get(0));
                                }
                            });

                        } else if (num == 2) {
                            img.setVisibility(View.GONE);
                            ImageGriView.setVisibility(View.VISIBLE);
                            // This local final list shadows the field list; only the more-than-two
                            // case below assigns the field.
                            final ArrayList<String> list = (ArrayList<String>) friends.getData().getPic();
                            ImageGriView.setNumColumns(2);
                            gridList = new ArrayList<String>();
                            for (int i = 0; i < list.size() - 1; i++) {
                                gridList.add(list.get(i));
                            }
                            gridAdapter = new inforImageAdapter(FriendsInforActivity.this, gridList, 0);
                            ImageGriView.setAdapter(gridAdapter);

                        } else if (num > 2) {
                            img.setVisibility(View.GONE);
                            ImageGriView.setVisibility(View.VISIBLE);
                            list = (ArrayList<String>) friends.getData().getPic();
                            ImageGriView.setNumColumns(3);
                            // Cell width is the screen width minus 160 pixels, split three ways;
                            // for example a 1080-pixel screen gives (1080 - 160) / 3 = 306.
                            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            int width = wm.getDefaultDisplay().getWidth();
                            wight = (width - 160) / 3;
                            gridList = new ArrayList<String>();
                            for (int i = 0; i < list.size() - 1; i++) {
                                gridList.add(list.get(i));
                            }
                            gridAdapter = new inforImageAdapter(FriendsInforActivity.this, gridList, wight);
                            ImageGriView.setAdapter(gridAdapter);

                        }
                        //查看大图
                        ImageGriView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Builds a fresh ScaleImageView for every grid entry on each tap
                                // and hands all of them to FriendsImageDialog, which opens at the
                                // tapped position.
                                ArrayList<ImageView> mlist = new ArrayList<ImageView>();
                                for (int i = 0; i < gridList.size(); i++) {
                                    ScaleImageView itemImageView = new ScaleImageView(FriendsInforActivity.this);
                                    itemImageView.setScaleType(ImageView.ScaleType.CENTER);
                                    imageLoader.loadBitmap(itemImageView, gridList.get(i));
                                    mlist.add(itemImageView);
                                }
                                // This dialog is local, not the dialog field, so the back key does
                                // not dismiss it through onKeyDown.
                                FriendsImageDialog dialog = new FriendsImageDialog(FriendsInforActivity.this, mlist, position);
                                dialog.showAtLocation(name, Gravity.NO_GRAVITY, 0, 0);
                            }
                        });
                        //时间
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The current time is formatted in the same pattern getDataCha parses, so
                        // both strings go through one format.
                        nowData = sdf.format(new Date());
                        String data = getDataCha(friends.getData().getInput_time(), nowData);
                        time.setText(data);
                        List<FriendsInforBean.DataBean.PraiseBean> parise = friends.getData().getPraise();
                        List<FriendsInforBean.DataBean.ResBean> res = friends.getData().getRes();

                        // The divider view is hidden when either likes or comments are missing,
                        // because it only separates the two sections.
                        if (parise.size() == 0 || res.size() == 0) {
                            view.setVisibility(View.GONE);
                        }
                        // The whole like/comment block is hidden only when both lists are empty;
                        // otherwise each half is shown or hidden on its own.
                        if (parise.size() == 0 && res.size() == 0) {
                            pinZan.setVisibility(View.GONE);
                        } else {
                            if (res.size() == 0) {
                                //评论
                                pinlun_img.setVisibility(View.GONE);
                                list_PinLun.setVisibility(View.GONE);
                            } else {
                                // Copies each comment into a new bean so that every entry carries
                                // the post id as res_id, which the adapter gets along with the id.
                                resList = new ArrayList<FriendsInforBean.DataBean.ResBean>();
                                for (int i = 0; i < res.size(); i++) {
                                    FriendsInforBean.DataBean.ResBean re = new FriendsInforBean.DataBean.ResBean();
                                    re.setUsername(res.get(i).getUsername());
                                    re.setPhone(res.get(i).getPhone());
                                    re.setResponse_uame(res.get(i).getResponse_uame());
                                    re.setResponse_phone(res.get(i).getResponse_phone());
                                    re.setContent(res.get(i).getContent());
                                    re.setRes_id(id);
                                    resList.add(re);
                                }
                                pinLunAdapter = new InforPinLunItemAdapter(resList, id, FriendsInforActivity.this, 0);
                                list_PinLun.setAdapter(pinLunAdapter);
                                // Fixes the list's height to the sum of its rows, since it is
                                // placed where it would not size itself to its content.
                                setDarenLvHeight(list_PinLun);
                            }
                            if (parise.size() == 0) {
                                zan_img.setVisibility(View.GONE);
                                zanGridView.setVisibility(View.GONE);
                            } else {
                                // The liker list keeps only phone numbers, which the like and
                                // unlike handlers match against the current user.
                                zanList = new ArrayList<String>();
                                for (int i = 0; i < parise.size(); i++) {
                                    zanList.add(parise.get(i).getPhone());
                                }
                                zanAdapter = new zanImageAdapter(FriendsInforActivity.this, zanList);
                                // One column per liker puts all like avatars on a single row.
                                zanGridView.setNumColumns(parise.size());
                                zanGridView.setAdapter(zanAdapter);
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
     * 评论listview高度加载
     */
    private void setDarenLvHeight(ListView pull) {
        // Measures every row produced by pinLunAdapter with unspecified constraints and adds the
        // heights; pinLunAdapter must already be set, or this throws.
        int totalHeight = 0;
        int len = pinLunAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = pinLunAdapter.getView(i, null, pull);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = pull.getLayoutParams();
        // Adds the dividers between rows plus 30 pixels of slack; for example three 100-pixel rows
        // with a 2-pixel divider give 300 + 2 * 2 + 30 = 334.
        params.height = totalHeight + (pull.getDividerHeight() * (pull.getCount() - 1)) + 30;
        pull.setLayoutParams(params);
    }

    /**
     * 处理返回数据
     */
    private Handler handler = new Handler() {
        // Created as a field with no Looper argument, so it is bound to the main thread's Looper
        // and its updates to adapters and views run there, whatever thread the request callbacks
        // use.
        @Override
        public void handleMessage(Message msg) {
            // arg1 picks the update: 1 refreshes the image grid, 2 the like grid, 3 inserts a new
            // comment; any other value only reruns the visibility logic below.
            switch (msg.arg1) {
                case 1:
                    gridAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // The like adapter is created here when the post loaded with no likes, so the
                    // first like still has an adapter to show it.
                    if (zanAdapter == null) {
                        zanAdapter = new zanImageAdapter(FriendsInforActivity.this, zanList);
                        zanGridView.setAdapter(zanAdapter);
                    }
                    // Columns track the liker count so the row grows or shrinks with each like or
                    // unlike.
                    zanGridView.setNumColumns(zanList.size());
                    zanAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    FriendsInforBean.DataBean.ResBean res = (FriendsInforBean.DataBean.ResBean) msg.obj;
                    // When the post loaded with no comments there is no list or adapter yet, so
                    // both are built before the first comment is inserted.
                    if (resList == null) {
                        resList = new ArrayList<FriendsInforBean.DataBean.ResBean>();
                        pinLunAdapter = new InforPinLunItemAdapter(resList, getIntent().getStringExtra("acreat_id"), FriendsInforActivity.this, 0);
                        list_PinLun.setAdapter(pinLunAdapter);
                    }
                    // New comments go to the top of the list rather than the end.
                    resList.add(0, res);
                    pinLunAdapter.notifyDataSetChanged();
                    break;
            }
            // Visibility is worked out again from both lists after every message, so an unlike
            // that empties zanList hides the like row and the divider.
            boolean zan = zanList != null && zanList.size() != 0, pinlun = resList != null && resList.size() != 0;
            view.setVisibility(zan && pinlun ? View.VISIBLE : View.GONE);
            pinZan.setVisibility(zan || pinlun ? View.VISIBLE : View.GONE);
            zan_img.setVisibility(zan ? View.VISIBLE : View.GONE);
            zanGridView.setVisibility(zan ? View.VISIBLE : View.GONE);
            pinlun_img.setVisibility(pinlun ? View.VISIBLE : View.GONE);
            list_PinLun.setVisibility(pinlun ? View.VISIBLE : View.GONE);
        }


    };

    /**
     * 放大图片
     */
    private static Bitmap zoomImg(Bitmap bm) {
        // 获取Bitmap资源的宽和高
        int width = bm.getWidth();
        // Scales by 2 in both directions unless the width is under 300 pixels, then by 1; for
        // example 400x300 becomes 800x600, while 200x150 stays the same size.
        int height = bm.getHeight();
        // 定义预转换的图片的宽和高
        float scaleWidth = 2;
        float scaleHeight = 2;
        if (width < 300) {
            scaleWidth = 1;
            scaleHeight = 1;

        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Stays null when either dimension is zero, so the method returns null for an empty bitmap
        // instead of calling createBitmap.
        Bitmap newbm = null;
        // 创建初始化之后的图片
        if (width > 0 && height > 0) {
            newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        }
        return newbm;
    }

    /**
     * 增加评论
     */
    public void addPinLun(final String article_id, final String response_phone, final String response_name) {
        // Opens the comment input over the activity's root layout; nothing is sent until the send
        // button is pressed.
        final PinLunPopWindow p = new PinLunPopWindow(this);
        p.showPopupWindow(findViewById(R.id.activity_friends_infor));
        // On send, the current user's profile is fetched first so the comment can carry a display
        // name, then the comment itself is posted.
        p.setfasongClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map2 = new HashMap<String, String>();
                map2.put("phone", EMChatManager.getInstance().getCurrentUser());
                SyncUrils su2 = new SyncUrils("http://api.example/cms/install_package/api/app_grzl(2).php", map2, "POST");
                su2.execute();
                su2.setOnResponseListener(new SyncUrils.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                        try {
                            final RenInformationBean renInformationBean = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                            Map<String, String> map = new HashMap<>();
                            // Appending "" turns a null article_id, such as a missing broadcast
                            // extra, into the text "null" instead of a null map value.
                            map.put("article_id", article_id + "");
                            map.put("phone", EMChatManager.getInstance().getCurrentUser());
                            // Nickname, falling back to the phone when null or empty, the same
                            // rule as for likes.
                            if (renInformationBean.getData().get(0).getNc() == null || renInformationBean.getData().get(0).getNc().equals("")) {
                                map.put("username", EMChatManager.getInstance().getCurrentUser());
                            } else {
                                map.put("username", renInformationBean.getData().get(0).getNc());
                            }

                            // type "2" marks a comment; response_phone "0" and an empty
                            // response_uame are sent when no reply target was given.
                            map.put("type", "2");
                            if (response_phone != null) {
                                map.put("response_phone", response_phone);
                            } else {
                                map.put("response_phone", "0");
                            }
                            if (response_name != null) {
                                map.put("response_uame", response_name);
                            } else {
                                map.put("response_uame", "");
                            }
                            map.put("content", p.getNeirong());
                            // Empty or null input sends nothing and just closes the pop-up.
                            if (p.getNeirong() != null && !p.getNeirong().equals("")) {
                                SyncUrils su = new SyncUrils("http://api.example/cms/install_package/api/grdtwztian.php", map, "POST");
                                su.execute();
                                su.setOnResponseListener(new SyncUrils.OnResponseListener() {

                                    @Override
                                    public void sussce(Object obj) {
                                        // Builds the local copy of the new comment from the same
                                        // values that were sent, so it can be shown without
                                        // reloading the post.
                                        FriendsInforBean.DataBean.ResBean res = new FriendsInforBean.DataBean.ResBean();
                                        res.setRes_id(article_id);
                                        res.setPhone(EMChatManager.getInstance().getCurrentUser());
                                        if (renInformationBean.getData().get(0).getNc() == null || renInformationBean.getData().get(0).getNc().equals("")) {
                                            res.setUsername(EMChatManager.getInstance().getCurrentUser());
                                        } else {
                                            res.setUsername(renInformationBean.getData().get(0).getNc());
                                        }

                                        // Reply fields are set only when given; unlike the request
                                        // map, null targets are left unset here rather than
                                        // replaced.
                                        if (response_phone != null) {
                                            res.setResponse_phone(response_phone);

                                        }
                                        if (response_name != null) {
                                            res.setResponse_uame(response_name);

                                        }
                                        res.setContent(p.getNeirong());
                                        // arg1 3 with the bean in obj makes handler insert it at
                                        // the top of the comment list.
                                        Message msg = new Message();
                                        msg.obj = res;
                                        msg.arg1 = 3;
                                        handler.sendMessage(msg);
                                        p.dismiss();

                                    }

                                    @Override
                                    public void error(Object... obj) {

                                    }
                                });
                            } else {
                                p.dismiss();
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
        });
    }

    /**
     * 时间差值
     */
    public String getDataCha(String input, String nowdata) {
        // Turns the gap between two timestamps in the given pattern into a short relative label;
        // any parse failure is swallowed and the previous shijian is returned.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = df.parse(nowdata);
            Date d2 = df.parse(input);

            // Milliseconds from the post time to now; it is negative if the post time is later
            // than now.
            long diff = d1.getTime() - d2.getTime();
            // Whole days first, then leftover hours, then leftover minutes; for example a diff of
            // 90,060,000 ms gives 1 day, 1 hour, 1 minute and so the days label.
            long days = diff / (1000 * 60 * 60 * 24);

            long hours = (diff - (days * (1000 * 60 * 60 * 24))) / (1000 * 60 * 60);
            long minutes = (diff - (days * (1000 * 60 * 60 * 24))
                    - (hours * (1000 * 60 * 60))) / (1000 * 60);
            // Largest unit wins; under an hour, fewer than 5 minutes gives the fixed label, so 2
            // minutes gives the fixed label and 50 minutes gives "50" plus the minutes suffix; a
            // negative diff also ends in the fixed label.
            if (days > 0) {
                shijian = days + "天前";
            } else if (hours > 0) {
                shijian = hours + "小时前";
            } else if (minutes < 5) {
                shijian = "刚刚";
            } else {
                shijian = minutes + "分钟前";
            }
        } catch (Exception e) {


        }


        // On a parse failure this returns whatever an earlier call left in shijian.
        return shijian;
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open single-image dialog; back with no such dialog finishes the
        // activity; other keys go to the default handling.
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            } else {
                finish();
            }
            // Back always returns false here, after it has been handled by dismissing the dialog
            // or calling finish.
            b = false;

        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Receiver registered in initView for action "bb"; it is an inner class, so it calls this
     * activity's addPinLun directly.
     */
    public class inter extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras give the comment's article id and the phone and name being replied to;
            // missing extras arrive as null, and addPinLun replaces null reply fields with "0" and
            // "".
            addPinLun(intent.getStringExtra("res_id"), intent.getStringExtra("response_phone"), intent.getStringExtra("response_name"));
        }

    }

}
