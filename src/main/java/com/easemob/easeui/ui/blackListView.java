/*
 * Blocks or unblocks several users of one group at once. The intent supplies the group id, a
 * "type" of "into" to block (anything else unblocks) and the candidate names, and the current user
 * is left out. Tapping a row toggles its check mark. The confirm button runs the SDK call for each
 * checked name on a worker thread and reports back through the handler, which closes the screen on
 * success. While a submission is in progress, more confirm taps are ignored.
 */
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.R;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群黑名单："into" 把勾选的成员加入黑名单，"out" 把勾选的用户移出黑名单
 */
public class blackListView extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private ListView listView;
    private TextView emptyView;
    private Button btn_ok;
    /**
     * users and checked are parallel lists of equal length, filled together in onCreate:
     * checked.get(i) tells whether users.get(i) is selected.
     */
    private List<EaseUser> users = new ArrayList<EaseUser>();
    private List<Boolean> checked = new ArrayList<Boolean>();
    private BlackAdapter adapter;
    private String groupId;
    /**
     * True only when the "type" extra is exactly "into"; a missing or other value means
     * unblocking.
     */
    private boolean into;
    /**
     * Set just before the worker thread starts and cleared in handleMessage. Both happen on the
     * main thread, as does the check in the click listener.
     */
    private boolean working = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared on either outcome, so a failed attempt can be retried from the same screen.
            working = false;
            if (msg.what == 1) {
                Toast.makeText(blackListView.this, into ? "已加入黑名单" : "已移出黑名单", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(blackListView.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        groupId = getIntent().getStringExtra("groupid");
        into = "into".equals(getIntent().getStringExtra("type"));
        easeTitleBar = (EaseTitleBar) findViewById(R.id.black_list_ease);
        listView = (ListView) findViewById(R.id.black_list_list);
        emptyView = (TextView) findViewById(R.id.black_list_empty);
        btn_ok = (Button) findViewById(R.id.black_list_ok);
        easeTitleBar.setTitle(into ? "加入黑名单" : "移出黑名单");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        String me = EMChatManager.getInstance().getCurrentUser();
        if (list != null) {
            for (String name : list) {
                // The current user is never offered. Duplicate names in the extra become separate
                // rows.
                if (!name.equals(me)) {
                    users.add(new EaseUser(name));
                    checked.add(false);
                }
            }
        }
        // With no candidates, the list is hidden and the empty text explains why, worded for the
        // mode. The adapter is still attached.
        if (users.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(into ? "没有可以加入黑名单的成员" : "黑名单中没有用户");
        }
        adapter = new BlackAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the selection for this row, then redraws so its checkbox matches.
                checked.set(position, !checked.get(position));
                adapter.notifyDataSetChanged();
            }
        });
        // Starts a profile load for every candidate; each completion redraws the list.
        for (EaseUser user : users) {
            EaseContactListFragment.loadProfile(user, new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (working) {
                    return;
                }
                final List<String> names = new ArrayList<String>();
                // Collects the checked names in list order.
                for (int i = 0; i < users.size(); i++) {
                    if (checked.get(i)) {
                        names.add(users.get(i).getUsername());
                    }
                }
                if (names.size() == 0) {
                    Toast.makeText(blackListView.this, "没有选中任何成员", Toast.LENGTH_SHORT).show();
                    return;
                }
                working = true;
                new Thread() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        try {
                            // Names are handled in order, and the first EaseMobException ends the
                            // loop. Names handled before it keep their new state, the rest are
                            // untouched, and the handler reports failure.
                            for (String name : names) {
                                if (into) {
                                    EMGroupManager.getInstance().blockUser(groupId, name);
                                    // the IM service drops a blocked member from the group: so does the back end's list
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("groupid", groupId);
                                    map.put("phone", name);
                                    // The response of this back-end request is not observed here,
                                    // so its outcome does not affect msg.what.
                                    new SyncUrils(VariableInter.REMOVE_GROUNP, map, "POST").execute();
                                } else {
                                    EMGroupManager.getInstance().unblockUser(groupId, name);
                                }
                            }
                            msg.what = 1;
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                            msg.what = 0;
                        }
                        handler.sendMessage(msg);
                    }
                }.start();
            }
        });
    }

    private class BlackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(blackListView.this, R.layout.item_black_list, null);
            }
            ImageView avatar = (ImageView) convertView.findViewById(R.id.black_list_item_img);
            TextView name = (TextView) convertView.findViewById(R.id.black_list_item_name);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.black_list_item_cb);
            EaseContactListFragment.showUser(blackListView.this, users.get(position), avatar, name);
            // The checkbox is always set from checked, so a recycled row does not keep a mark from
            // another position.
            cb.setChecked(checked.get(position));
            return convertView;
        }
    }
}
