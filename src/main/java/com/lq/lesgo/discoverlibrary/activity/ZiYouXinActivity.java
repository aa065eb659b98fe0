/*
 * Shows the travel-guide list. It POSTs a category id to the CMS, turns each returned entry into a
 * ZiYouXingAdapterBean for ZiYouXinAdapter, and stores each entry's id and title in two more lists
 * at the same index as its adapter row. The response callback fills these shared lists and then
 * posts to the handler, which refreshes the adapter. Tapping row i opens ZiYouXingInforActivity
 * with that row's id and title.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.ZiYouXingAdapterBean;
import com.lq.lesgo.discoverlibrary.Bean.ZiYouXingListBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.ZiYouXinAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 自由行页面。主页面
 */
public class ZiYouXinActivity extends BaseActivity {
    private ListView listView;
    private EaseTitleBar easetitle;
    private ZiYouXinAdapter adapter;//自由行adapter
    /**
     * list, idList and contentList stay parallel: index i in each refers to the same entry, and
     * the click handler depends on this.
     */
    private ArrayList<ZiYouXingAdapterBean> list;
    private ArrayList<String> idList;
    private ArrayList<String> contentList;
    /**
     * This Handler is created while the activity is being built on the main thread, so
     * handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The adapter was given list when it was made, so this shows the rows added to it in
            // place.
            adapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zi_you_xin);
        easetitle = (EaseTitleBar) findViewById(R.id.discover_ziyouxing_easetitle);
        easetitle.setLeftImageResource(R.drawable.leftjiaotou);
        easetitle.setTitle("畅游攻略");
        easetitle.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initView();
    }

    public void initView() {
        listView = (ListView) findViewById(R.id.discover_ziyouxing_listview);
        list = new ArrayList<>();
        idList = new ArrayList<>();
        contentList = new ArrayList<>();
        // The adapter is bound to an empty list now and fills later, when the callback adds to the
        // same list object.
        adapter = new ZiYouXinAdapter(this, list);
        listView.setAdapter(adapter);
        Map<String, String> map = new HashMap<>();
        map.put("catid", "74");
        SyncUrils su = new SyncUrils("http://cms.example/cms/install_package/api/app_zyx.php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                ZiYouXingListBean bean;
                try {
                    bean = GsonParser.getInstance().parserJson(obj.toString(), ZiYouXingListBean.class);
                    for (int i = 0; i < bean.getData().size(); i++) {
                        // Each row gets the thumbnail, an empty second field, the title and the
                        // description.
                        ZiYouXingAdapterBean item = new ZiYouXingAdapterBean(bean.getData().get(i).getThumb(), "", bean.getData().get(i).getTitle(), bean.getData().get(i).getDescription());
                        list.add(item);
                        idList.add(bean.getData().get(i).getId());
                        // The title is kept so the detail screen can use it as its title.
                        contentList.add(bean.getData().get(i).getTitle());
                    }
                    // A single refresh is sent after all entries are added. If a JSONException is
                    // thrown, no refresh is sent.
                    handler.sendMessage(new Message());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object... obj) {
                Toast.makeText(ZiYouXinActivity.this, "加载失败，检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });

        //设置点击响应
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent inetent = new Intent(ZiYouXinActivity.this, ZiYouXingInforActivity.class);
                // Row position i is used as the index into idList and contentList, which were
                // filled in the same order as list.
                inetent.putExtra("id", idList.get(i));
                inetent.putExtra("title", contentList.get(i));
                startActivity(inetent);
            }
        });
    }
}
