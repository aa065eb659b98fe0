/*
 * Shows the signed-in user's feed of posts as a paged ListView under a header with a background
 * image, avatar and name, filled from POST requests keyed by the current chat user. On create it
 * sends a read-mark request whose success broadcasts "address.discover" with num 0, builds the
 * header, then loads page 1. Pull-to-refresh reloads page 1 and replaces the list; stopping the
 * scroll at the bottom appends the next page until the server answers status 0. The list, page
 * counter num, the flag and the adapter are shared by these callbacks and by updataHandler, which
 * the adapter uses to edit praise and res entries. After each change the ListView is resized to
 * fit every item.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.Friends_Head_TopBean;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.SharedUtils;
import com.easemob.easeui.ui.DonTaiXianQingActivity;
import com.easemob.easeui.ui.FriendsInforActivity;
import com.easemob.easeui.ui.Friends_HeadView_Image;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.FriendsAdapterBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.MyAdapter;
import com.lq.lesgo.discoverlibrary.weight.MyScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import org.json.JSONException;

public class FriendsListActivity extends Activity {

    private MyScrollView scroll;
    private ImageView TopBackGround;
    /**
     * 下拉刷新
     */
    private WaveSwipeRefreshLayout waveSwipeRefreshLayout;
    /**
     * Backing data for the adapter, without the header row, so ListView position p maps to list
     * index p - 1.
     */
    private ArrayList<FriendsAdapterBean.FriendsAdapterItemBean> list;
    private EaseTitleBar easeTitleBar;
    private ListView lv;
    /**
     * Stays null until the first page response (initial or refresh) creates it; handler, resize,
     * key and destroy code all dereference it.
     */
    private MyAdapter adapter;

    private AsyncImageLoader imageLoader;
    /**
     * Becomes true once a load-more page returns status 0, which stops further page requests and
     * repeat toasts; only a pull-to-refresh resets it to false.
     */
    private boolean flag = false;
    /**
     * Count of positions up to and including the last visible one, e.g. first visible 3 with 5
     * visible gives 8.
     */
    private int lastItem = 0;
    /**
     * Page number sent to the server: 1 for the initial load and refresh, incremented before each
     * load-more request.
     */
    int num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends_list_content);
        // Marks the feed as read for the current user; on success the broadcast with num 0 tells a
        // receiver listening on "address.discover" to clear its count.
        Map<String, String> readMap = new HashMap<>();
        readMap.put("phone", EMChatManager.getInstance().getCurrentUser());
        SyncUrils readSu = new SyncUrils("http://www.app-api.example/api21/index.php/Api/Article/is_read", readMap, "POST");
        readSu.execute();
        readSu.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                Intent intent = new Intent("address.discover");
                intent.putExtra("num", 0);
                sendBroadcast(intent);
            }

            @Override
            public void error(Object... obj) {

            }
        });
        easeTitleBar = (EaseTitleBar) this.findViewById(R.id.discover_friends_main_easetitle);
        list = new ArrayList<>();
        lv = (ListView) findViewById(R.id.discover_friends_main_list);
        MemoryCache mcache = new MemoryCache();
        File sdCard = Environment.getExternalStorageDirectory();
        File f = new File(sdCard, "lesgo");
        imageLoader = new AsyncImageLoader(this, mcache);
        // Must run after lv is assigned, since it adds the header to lv, and before any setAdapter
        // call, which older Android versions require for header views.
        initHeadView();

        waveSwipeRefreshLayout = (WaveSwipeRefreshLayout) findViewById(R.id.discover_friends_main_swipe);
        waveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        waveSwipeRefreshLayout.setWaveColor(Color.argb(100, 255, 0, 0));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(FriendsListActivity.this, FriendsInforActivity.class);
                // Position 0 is the header view, so clicks on it open nothing; other rows pass the
                // article id of list[position - 1].
                if (position == 0) {

                } else {
                    intent.putExtra("acreat_id", list.get(position - 1).getArticle_id());
                    startActivity(intent);
                }

            }
        });
        easeTitleBar.setTitle("拉圈");
        easeTitleBar.setRightImageResource(R.drawable.friends_camer);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FriendsListActivity.this, CreateNewActivity.class));
                finish();
            }
        });
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Refresh restarts paging at page 1 and clears the end flag, so scrolling to the bottom
        // loads pages again.
        waveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                num = 1;
                flag = false;
                Map<String, String> map = new HashMap<>();
                map.put("phone", EMChatManager.getInstance().getCurrentUser());
                map.put("page", num + "");
                map.put("num", "10");
                SyncUrils su = new SyncUrils("http://cms-host.example/cms/install_package/api/grdtcx.php", map, "POST");
                su.execute();
                su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                    @Override
                    public void sussce(Object obj) {
                        try {
                            FriendsAdapterBean friendsAdapterBean = GsonParser.getInstance().parserJson(obj.toString(), FriendsAdapterBean.class);
                            if (friendsAdapterBean.getStatus() == 1) {
                                // Clears only when status is 1, so a refresh that returns another
                                // status keeps the old items on screen.
                                list.clear();
                                for (int i = 0; i < friendsAdapterBean.getData().size(); i++) {
                                    FriendsAdapterBean.FriendsAdapterItemBean itemBean = friendsAdapterBean.getData().get(i);
                                    list.add(itemBean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs whether parsing succeeded or threw, so the wave spinner always
                            // stops and the list is resized.
                            waveSwipeRefreshLayout.setRefreshing(false);
                            // Creates the adapter here if the refresh answers before the initial
                            // load has set one.
                            if (adapter == null) {
                                adapter = new MyAdapter(list, FriendsListActivity.this, updataHandler);
                                lv.setAdapter(adapter);
                            }
                            adapter.setDeviceList(list);
                            setDarenLvHeight(lv);
                        }
                    }

                    @Override
                    public void error(Object... obj) {
                        waveSwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(FriendsListActivity.this, "加载失败，检查网络设置", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Initial load of page 1 with 10 items per page; the listener is attached right after
        // execute, so it depends on SyncUrils delivering its result later, not inside execute.
        Map<String, String> map = new HashMap<>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        map.put("page", num + "");
        map.put("num", "10");
        SyncUrils su = new SyncUrils("http://cms-host.example/cms/install_package/api/grdtcx.php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    FriendsAdapterBean friendsAdapterBean = GsonParser.getInstance().parserJson(obj.toString(), FriendsAdapterBean.class);
                    if (friendsAdapterBean.getStatus() == 1) {
                        for (int i = 0; i < friendsAdapterBean.getData().size(); i++) {
                            FriendsAdapterBean.FriendsAdapterItemBean itemBean = friendsAdapterBean.getData().get(i);
                            list.add(itemBean);
                        }
                        // Stores the newest post's input_time under "friendsOne"/"time";
                        // list.get(0) needs status 1 to come with at least one item.
                        SharedUtils.putValue(FriendsListActivity.this, "friendsOne", "time", list.get(0).getInput_time());
                    }
                    // The adapter is built and set even when status is not 1, so an empty list
                    // still shows the header.
                    adapter = new MyAdapter(list, FriendsListActivity.this, updataHandler);
                    lv.setAdapter(adapter);
                    setDarenLvHeight(lv);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(Object... obj) {
                Toast.makeText(FriendsListActivity.this, "加载失败，检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates the list header, loads its background through Glide and the user's avatar and name
     * through loadIcon, and installs the paging scroll listener and the background tap that opens
     * the image picker.
     */
    public void initHeadView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.friends_header, null);
        lv.addHeaderView(headView);
        final TextView tv_name = (TextView) headView.findViewById(R.id.Friends_listView_Head_userName);
        ImageView userIcon = (ImageView) headView.findViewById(R.id.Friends_listView_Head_userIcon);
        TopBackGround = (ImageView) headView.findViewById(R.id.Friends_listView_Head_Img);
        Map<String, String> backMap = new HashMap<>();
        backMap.put("phone", EMChatManager.getInstance().getCurrentUser());
        // Fetches the header background; on status 1 Glide shows the placeholder while loading and
        // the error image if the pic URL fails.
        SyncUrils backSu = new SyncUrils("http://cms-host.example/cms/install_package/api/friend_bk_get.php", backMap, "POST");
        backSu.execute();
        backSu.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    Friends_Head_TopBean bean = GsonParser.getInstance().parserJson(obj.toString(), Friends_Head_TopBean.class);
                    if (bean.getStatus() == 1) {
                        Glide.with(FriendsListActivity.this).load(bean.getPic()).error(R.drawable.loadin_error).placeholder(R.drawable.friends_morenbg).into(TopBackGround);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {

            }
        });

        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FriendsListActivity.this, DonTaiXianQingActivity.class));
            }
        });
        // Fills the avatar and name for the current user; the name falls back to the phone when no
        // nickname comes back.
        loadIcon(userIcon, EMChatManager.getInstance().getCurrentUser(), tv_name);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动停止在列表底部时加载下一页
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Paging runs only when scrolling stops with the last position visible;
                    // view.getCount() includes the header row.
                    new Thread() {
                        @Override
                        public void run() {
                            // Checked before num++, so once flag is true the page number stops
                            // growing.
                            if (!flag) {
                                num++;
                                Map<String, String> map = new HashMap<>();
                                map.put("phone", EMChatManager.getInstance().getCurrentUser());
                                map.put("page", num + "");
                                map.put("num", "10");
                                SyncUrils su = new SyncUrils("http://cms-host.example/cms/install_package/api/grdtcx.php", map, "POST");
                                su.execute();
                                su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                    @Override
                                    public void sussce(Object obj) {
                                        try {
                                            FriendsAdapterBean friendsAdapterBean = GsonParser.getInstance().parserJson(obj.toString(), FriendsAdapterBean.class);
                                            // Status 0 means no more data; the toast shows only on
                                            // the first such answer because flag is still false
                                            // then.
                                            if (friendsAdapterBean.getStatus() == 0) {
                                                if (!flag) {
                                                    Toast.makeText(FriendsListActivity.this, "已经全部加载完了哦！", Toast.LENGTH_SHORT).show();
                                                }
                                                flag = true;
                                            } else {
                                                for (int i = 0; i < friendsAdapterBean.getData().size(); i++) {
                                                    FriendsAdapterBean.FriendsAdapterItemBean itemBean = friendsAdapterBean.getData().get(i);
                                                    list.add(itemBean);
                                                }
                                                // Only refreshes the adapter here; the ListView
                                                // height is not recalculated for the appended items.
                                                adapter.notifyDataSetChanged();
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
                        }
                    }.start();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Called on every scroll frame, so keep this cheap.
                lastItem = firstVisibleItem + visibleItemCount;
            }
        });
        // Tapping the background opens the gallery with request code 1; the result arrives in
        // onActivityResult.
        TopBackGround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromLocal(1);
            }
        });
    }


    /**
     * Posts the phone to the profile endpoint and, on status 1, reads only the first data entry: a
     * non-empty tx is loaded into img by Glide, and nc, or else the phone, goes into name.
     */
    public void loadIcon(final ImageView img, String phone, final TextView name) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        SyncUrils su = new SyncUrils("http://cms-host.example/cms/install_package/api/app_grzl(2).php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    RenInformationBean renInformationBean = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                    if (renInformationBean.getStatus() == 1) {
                        // An empty or null tx leaves the ImageView's current image unchanged.
                        if (renInformationBean.getData().get(0).getTx() != null && !renInformationBean.getData().get(0).getTx().equals("")) {
                            Glide.with(FriendsListActivity.this).load(renInformationBean.getData().get(0).getTx()).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj)
                                    .into(img);
                        }
                        if (renInformationBean.getData().get(0).getNc() == null || renInformationBean.getData().get(0).getNc().equals("")) {
                            name.setText(phone);
                        } else {
                            name.setText(renInformationBean.getData().get(0).getNc());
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
     * Handles every request code and result code alike; a null data Intent, as on a cancelled
     * pick, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data) {
            getContentResolver();
            Uri originalUri = data.getData(); // 获得图片的uri
            String[] proj = {MediaStore.Images.Media.DATA};
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(originalUri, proj, null, null, null);
            // 获得图片路径所在列的索引值
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
            cursor.moveToFirst();
            // 根据索引值获取图片路径
            String path = cursor.getString(column_index);
            // Passes the file path, not a Bitmap, under the "bitmap" key to the background editor,
            // then finishes this screen.
            Intent intent = new Intent(FriendsListActivity.this, Friends_HeadView_Image.class);
            intent.putExtra("bitmap", path);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Messages come from the adapter: arg1 is the index into list and arg2 picks the action: 1
     * adds a praise by the current user, 2 removes theirs, 6 does nothing, 10 only refreshes, and
     * any other value inserts msg.obj as a res entry.
     */
    private Handler updataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For action 1, msg.obj supplies the display name and the phone is the current user,
            // e.g. arg1 2 appends to list[2]'s praise list.
            if (msg.arg2 == 1) {
                FriendsAdapterBean.FriendsAdapterItemBean.PraiseBean bean = new FriendsAdapterBean.FriendsAdapterItemBean.PraiseBean();
                bean.setName(msg.obj.toString());
                bean.setPhone(EMChatManager.getInstance().getCurrentUser());
                list.get(msg.arg1).getPraise().add(bean);
                adapter.notifyDataSetChanged();
            } else if (msg.arg2 == 2) {
                // The cast needs getPraise to return an ArrayList instance at runtime, otherwise a
                // ClassCastException is thrown.
                ArrayList<FriendsAdapterBean.FriendsAdapterItemBean.PraiseBean> praiseBeanArrayList = (ArrayList<FriendsAdapterBean.FriendsAdapterItemBean.PraiseBean>) list.get(msg.arg1).getPraise();
                for (int i = 0; i < praiseBeanArrayList.size(); i++) {
                    String phone = praiseBeanArrayList.get(i).getPhone();
                    if (phone.equals(EMChatManager.getInstance().getCurrentUser())) {
                        praiseBeanArrayList.remove(i);
                    }
                }
                list.get(msg.arg1).setPraise(praiseBeanArrayList);
                adapter.notifyDataSetChanged();
            } else if (msg.arg2 == 6) {

            } else if (msg.arg2 == 10) {
                adapter.notifyDataSetChanged();
            } else {
                // Inserts at index 0 so the newest res entry is first; msg.obj must be a ResBean
                // here.
                FriendsAdapterBean.FriendsAdapterItemBean.ResBean res = (FriendsAdapterBean.FriendsAdapterItemBean.ResBean) msg.obj;
                list.get(msg.arg1).getRes().add(0, res);
                adapter.notifyDataSetChanged();
            }
            // Every action, including 6, ends with a resize so the height follows added or removed
            // praise and res rows.
            setDarenLvHeight(lv);
        }
    };

    /**
     * 重新动态设置listview高度
     */
    private void setDarenLvHeight(ListView pull) {
        // Sums the measured heights of all adapter items, adds the dividers between the ListView's
        // rows plus 10 px, and sets that as the height. It needs adapter to be non-null. Example:
        // 3 items of 200 px, divider 2 and a ListView count of 4 with the header give 600 + 2 * 3
        // + 10 = 616.
        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, pull);
            // Passing 0 for both specs measures unconstrained (MeasureSpec.UNSPECIFIED), so each
            // row reports its full natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = pull.getLayoutParams();
        // pull.getCount() includes the header while adapter.getCount() does not, so the divider
        // term counts one more gap than there are items.
        params.height = totalHeight + pull.getDividerHeight() * (pull.getCount() - 1) + 10;

        pull.setLayoutParams(params);
    }

    protected void selectPicFromLocal(int num) {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, num);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses any dialog the adapter holds before finishing, so no window is left
        // attached to a finished activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter != null && adapter.getDialog() != null) {
                adapter.getDialog().dismiss();
            }
            FriendsListActivity.this.finish();
            // Returning false reports the key as unhandled, but finish has already been called.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver the adapter exposes and closes its dialog; both need the
        // adapter, which is null if no page response ever arrived.
        if (adapter != null) {
            if (adapter.recevier != null) {
                unregisterReceiver(adapter.recevier);
            }
            if (adapter.getDialog() != null) {
                adapter.getDialog().dismiss();
            }
        }
    }
}
