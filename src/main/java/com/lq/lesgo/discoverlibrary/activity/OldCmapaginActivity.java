/*
 * Lists past activities. On creation it posts the current chat user as phone to the past-activity
 * endpoint, turns each returned entry into an OldCampaginAdapterBean and shows them through
 * OldCampaginAdapter. Tapping a row opens CampaginDetailsActivity with that row's fields, read
 * from the same list the adapter was built on, so row positions match list indices.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.OlaCampaginBean;
import com.lq.lesgo.discoverlibrary.Bean.OldCampaginAdapterBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.OldCampaginAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 往期活动
 */

public class OldCmapaginActivity extends BaseActivity {
    ListView listView;
    EaseTitleBar easeTitleBar;
    /**
     * Assigned only inside the response callback, so it stays null until a response is parsed.
     */
    ArrayList<OldCampaginAdapterBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campagin_old);
        initView();
    }

    public void initView() {
        listView = (ListView) findViewById(R.id.old_campagin_list);//往期活动列表
        easeTitleBar = (EaseTitleBar) findViewById(R.id.old_campagin_ease);//标题导航
        easeTitleBar.setTitle("往期活动");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //先绑定数据
        Map<String, String> map = new HashMap<>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        final SyncUrils su = new SyncUrils("http://www.tourapp.example/api21/index.php/Api/PastActivity/activityList", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                OlaCampaginBean olaCampaginBean;
                try {
                    olaCampaginBean = GsonParser.getInstance().parserJson(obj.toString(), OlaCampaginBean.class);
                    // A fresh list is built for each response, and only after parsing succeeds, so
                    // a parse failure leaves list as it was.
                    list = new ArrayList<>();
                    for (int i = 0; i < olaCampaginBean.getData().getList().size(); i++) {
                        // The raw cast requires the parsed tag list to be an ArrayList at runtime;
                        // any other List type throws ClassCastException.
                        ArrayList<String> tag=(ArrayList)olaCampaginBean.getData().getList().get(i).getTag();
                        // Every entry receives the same constant 5 in this argument position,
                        // whatever the server returned.
                        OldCampaginAdapterBean oldCampaginAdapterBean = new OldCampaginAdapterBean(
                                olaCampaginBean.getData().getList().get(i).getId(),
                                olaCampaginBean.getData().getList().get(i).getTitle(),
                                olaCampaginBean.getData().getList().get(i).getType_line(),
                                olaCampaginBean.getData().getList().get(i).getCover_photo(),
                                olaCampaginBean.getData().getList().get(i).getDetail(),
                                5,tag);
                        list.add(oldCampaginAdapterBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so the adapter is attached even when parsing failed, with
                    // whatever list holds at that moment.
                    OldCampaginAdapter adapter = new OldCampaginAdapter(OldCmapaginActivity.this, list);
                    listView.setAdapter(adapter);
                }
            }

            // On a request error no adapter is ever set, and the list stays empty.
            @Override
            public void error(Object... obj) {

            }
        });

        //Item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入详细界面
                Intent intent = new Intent(OldCmapaginActivity.this, CampaginDetailsActivity.class);
                // position indexes list directly. This is in range because the tapped rows come
                // from the adapter built on this same list.
                intent.putExtra("id",list.get(position).getId());
                intent.putExtra("type",list.get(position).getType());
                intent.putExtra("img",list.get(position).getImg());
                intent.putExtra("status",list.get(position).getStatus());
                intent.putExtra("details",list.get(position).getDetail());
                startActivity(intent);
            }
        });
    }
}
