/*
 * Lists the current user's chat groups with icons from a separate group-info service, and opens a
 * group chat when one is tapped. initData fetches the groups from the chat server on a worker
 * thread. It then posts each group id and builds a GroupBean from the group's name and id plus the
 * returned icon. Each success appends to list and signals handler, which rebuilds the adapter.
 * When no groups come back, handler runs once with an empty list and repeats the lookups for the
 * SDK's locally held groups, this time notifying the existing adapter.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.Bean.GrounpInforBean;
import com.easemob.easeui.Bean.GroupBean;
import com.easemob.easeui.R;
import com.easemob.easeui.adapter.GroupItemAdapter;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.AddPopWindow;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Group list screen; rows come from list, not directly from the SDK groups.
 */
public class GounpListViewActivity extends BaseActivity {


    private ListView listView;
    private EaseTitleBar easeTitleBar;
    private List<EMGroup> grouplist;
    public GroupItemAdapter adapter;
    /**
     * Rows shown by the adapter. Position in this list is also what a tap uses to find the group
     * id.
     */
    private ArrayList<GroupBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gounp_main_activity);
        // initView must run first, because initListener uses the title bar and list view it binds.
        initView();
        initListener();
        initData();

    }

    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.gounp_main_titlebar);
        listView = (ListView) findViewById(R.id.gounp_main_listview);
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setTitle("群聊");
        easeTitleBar.setRightImageResource(R.drawable.information_more);

    }

    protected void initListener() {
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPopWindow addPopWindow = new AddPopWindow(GounpListViewActivity.this);
                addPopWindow.showPopupWindow(easeTitleBar.getRightImage());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(GounpListViewActivity.this, ChatActivity.class);
                // The group id goes in as the chat id, with type "grounp" marking a group chat.
                intent.putExtra("chat_user_id", list.get(position).getId());
                intent.putExtra("type", "grounp");
                startActivity(intent);
                finish();
            }
        });
    }
    private void initData() {
        // Starting from an empty list means a throwing server fetch leaves size 0 in the finally
        // block rather than a null.
        grouplist = new ArrayList<EMGroup>();
        new Thread() {
            @Override
            public void run() {
                try {
                    grouplist = EMGroupManager.getInstance().getGroupsFromServer();
                } catch (EaseMobException e) {
                    e.printStackTrace();
                } finally {
                    // A fresh list per load; the callbacks and the adapter then share this
                    // instance.
                    list = new ArrayList<>();
                    if (grouplist.size() != 0) {
                        for (final EMGroup e : grouplist) {
                            Map<String, String> map = new HashMap<>();
                            map.put("id", e.getGroupId());
                            // One info request per group.
                            SyncUrils su = new SyncUrils("http://www.groupserver.example/api21/index.php/Api/Group/selectGroup", map, "POST");
                            su.execute();
                            su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                                @Override
                                public void sussce(Object obj) {
                                    GroupBean groupBean = null;
                                    try {
                                        GrounpInforBean grounpInforBean = GsonParser.getInstance().
                                                parserJson(obj.toString(), GrounpInforBean.class);
                                        if (grounpInforBean.getStatus() == 1) {
                                            // The icon is concatenated with "", so a null icon
                                            // becomes the string "null".
                                            groupBean = new GroupBean(e.getGroupName(), grounpInforBean.getData().get(0).getGroup_icon() + "", e.getGroupId());
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    } finally {
                                        if (groupBean != null) {
                                            list.add(groupBean);
                                            // Each successful group posts its own message, and
                                            // handler builds a new adapter for each.
                                            handler.sendMessage(new Message());
                                        }
                                    }
                                }

                                @Override
                                public void error(Object... obj) {

                                }
                            });
                        }
                    } else {
                        // No groups: one message with an empty list sends handler into its
                        // fallback branch.
                        handler.sendMessage(new Message());
                    }

                }
            }
        }.start();
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The adapter is recreated and reattached on every message.
            adapter = new GroupItemAdapter(GounpListViewActivity.this, list);
            listView.setAdapter(adapter);
            // The list is empty only for the message sent when no groups came back, because every
            // other message follows an add.
            if (list.size() == 0) {
                // Fallback source: groups the SDK already holds locally.
                grouplist = EMGroupManager.getInstance().getAllGroups();
                if (grouplist.size() != 0) {
                    for (final EMGroup e : grouplist) {
                        Map<String, String> map = new HashMap<>();
                        map.put("id", e.getGroupId());
                        SyncUrils su = new SyncUrils("http://www.groupserver.example/api21/index.php/Api/Group/selectGroup", map, "POST");
                        su.execute();
                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                            @Override
                            public void sussce(Object obj) {
                                GroupBean groupBean = null;
                                try {
                                    GrounpInforBean grounpInforBean = GsonParser.getInstance().
                                            parserJson(obj.toString(), GrounpInforBean.class);
                                    if (grounpInforBean.getStatus() == 1) {
                                        groupBean = new GroupBean(e.getGroupName(), grounpInforBean.getData().get(0).getGroup_icon() + "", e.getGroupId());
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                } finally {
                                    if (groupBean != null) {
                                        list.add(groupBean);
                                        // Here the existing adapter already wraps list, so it is
                                        // only notified and not rebuilt.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            @Override
                            public void error(Object... obj) {

                            }
                        });
                    }
                }
            }
        }
    };
}
