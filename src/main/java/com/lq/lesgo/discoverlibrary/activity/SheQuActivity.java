/*
 * Shows a scrolling list of community boards under a header image, loaded from three POST requests
 * whose callbacks build and fill the list. The ad request loads the thumbnail of entries whose
 * catid is "91" into the header image. The phone lookup stores the ids for the current user and
 * creates an empty list and its adapter, then calls StringID. StringID appends one row per board
 * and stretches the ListView to its full content height so the surrounding ScrollView scrolls it.
 * Tapping a row opens the detail screen with that row's id, but only if RenZhenStatus.isIntent
 * allows it.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.ImageLoder.AsyncImageLoader;
import com.easemob.easeui.ImageLoder.MemoryCache;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.tools.RenZhenStatus;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.AdvertBean;
import com.lq.lesgo.discoverlibrary.Bean.GetTIDBean;
import com.lq.lesgo.discoverlibrary.Bean.SheQuAdapterBean;
import com.lq.lesgo.discoverlibrary.Bean.SheQuBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.SheQuAdapter;
import com.lq.lesgo.discoverlibrary.weight.ScrollDisabledListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SheQuActivity extends Activity {
    private EaseTitleBar easeTitleBar;
    /**
     * Static, so every call to initView replaces it with a loader bound to the newest instance of
     * this screen.
     */
    private static AsyncImageLoader imageLoader;
    private ImageView textHeader;
    private ScrollDisabledListView listView;
    /**
     * Ids returned for the current user by the phone lookup and handed to the adapter; stays an
     * empty list when the lookup fails.
     */
    ArrayList<GetTIDBean.DataBean> tidList;
    /**
     * Rows shown in the ListView; created in the phone-lookup callback, filled by StringID, and
     * indexed by click position in initListener.
     */
    ArrayList<SheQuAdapterBean> list ;
    SheQuAdapter adapter;
    private ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_she_qu);
        initView();
        initData();
    }
    public void initView() {
        //设置imageLoader
        MemoryCache mcache = new MemoryCache();
        File sdCard = Environment.getExternalStorageDirectory();
        File f = new File(sdCard, "lesgo");
        // The loader keeps decoded images in an in-memory cache.
        imageLoader = new AsyncImageLoader(this, mcache);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.discover_shequ_easetitle);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("社区");
		easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        scrollView = findViewById(R.id.discover_shequ_scroll);
        listView = findViewById(R.id.discover_shequ_listview);
        textHeader = findViewById(R.id.discover_shequ_web);
    }

    /**
     * Sends the ad request and the phone lookup at once, so their callbacks can run in either
     * order; StringID is started only from the phone-lookup callback, because it needs the list
     * and adapter created there.
     */
    public void initData() {
        Map<String,String> map = new HashMap<>();
        SyncUrils su = new SyncUrils("http://cms-api.example/cms/install_package/api/ggw.php",map,"POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    AdvertBean bean = GsonParser.getInstance().parserJson(obj.toString(), AdvertBean.class);
                    // Every ad with catid "91" is loaded into the same header view, so when
                    // several match, the last load to finish is the one shown.
                    for (int i = 0;i<bean.getData().size();i++){
                        if (bean.getData().get(i).getCatid().equals("91")){
                            imageLoader.loadBitmap(textHeader,bean.getData().get(i).getThumb());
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

        tidList = new ArrayList<>();
        map = new HashMap<>();
        // The lookup is keyed by the logged-in chat user's id.
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        su = new SyncUrils("http://cms-api.example/cms/install_package/api/cxunphone.php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    GetTIDBean bean = GsonParser.getInstance().parserJson(obj.toString(), GetTIDBean.class);
                    // On status 1 the server's id list is used, otherwise an empty one; both
                    // paths, and the parse-failure path, create a fresh empty list and adapter so
                    // StringID always has something to add to.
                    if (bean.getStatus() == 1) {
                        tidList = (ArrayList<GetTIDBean.DataBean>) bean.getData();
                        list = new ArrayList<>();
                        adapter = new SheQuAdapter(SheQuActivity.this, list, tidList);
                        listView.setAdapter(adapter);
                    } else {
                        tidList = new ArrayList<>();
                        list = new ArrayList<>();
                        adapter = new SheQuAdapter(SheQuActivity.this, list, tidList);
                        listView.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    list = new ArrayList<>();
                    adapter = new SheQuAdapter(SheQuActivity.this, list, tidList);
                    listView.setAdapter(adapter);
                }
                // the boards need the list and adapter made here
                StringID();
            }

            @Override
            public void error(Object... obj) {

            }
        });
        // Registered right away, but rows exist only after StringID's callback has filled the
        // list.
        initListener();
    }
    /**
     * Fetches every board and turns each entry into a SheQuAdapterBean appended to the shared
     * list, then redraws and resizes the ListView.
     */
    public void StringID(){
        Map<String, String> map = new HashMap<>();
        SyncUrils su = new SyncUrils("http://cms-api.example/cms/install_package/api/luntanzhutipuanbu.php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    SheQuBean bean = GsonParser.getInstance().parserJson(obj.toString(), SheQuBean.class);
                    for (int i = 0; i < bean.getData().size(); i++) {
                        // An entry with no photo or no username stops the loop at that entry; rows
                        // already added are kept and the finally block still runs.
                        if (bean.getData().get(i).getPhoto() == null || bean.getData().get(i).getUsername()==null){
                            return;
                        }
                        SheQuAdapterBean temp = new SheQuAdapterBean(bean.getData().get(i).getPhoto(), bean.getData().get(i).getUsername(), bean.getData().get(i).getJianjie(), bean.getData().get(i).getGz_count(), bean.getData().get(i).getTid(), bean.getData().get(i).getSum_count());
                        list.add(temp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    adapter.notifyDataSetChanged();
                    setPullLvHeight(listView,adapter);
                    scrollView.scrollTo(0,0);

                }
            }

            @Override
            public void error(Object... obj) {

            }
        });
    }

    /**
     * Sums the height of every row, each built through adapter.getView with no recycled view and
     * measured unconstrained, then adds one divider per gap; for example, 3 rows of 100 px with 2
     * px dividers give 300 + 2 × 2 = 304.
     */
    private static void setPullLvHeight(ListView pullLv,Adapter adapter) {
        int totalHeight = 0;
        final int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, pullLv);
            listItem.measure(0, 0); // 计算子项的高度
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = pullLv.getLayoutParams();
        params.height = totalHeight +
                (pullLv.getDividerHeight() * (pullLv.getCount() - 1));
        pullLv.setLayoutParams(params);
    }
    public void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The detail screen opens only when RenZhenStatus.isIntent returns true.
                if (RenZhenStatus.isIntent(SheQuActivity.this)) {
                    Intent intent = new Intent(SheQuActivity.this, SheQuXianQingActivity.class);
                    // With no header in this ListView, the click position maps directly to the
                    // index in list.
                    intent.putExtra("id", list.get(i).getId());
                    startActivity(intent);
                }
            }
        });
    }
}
