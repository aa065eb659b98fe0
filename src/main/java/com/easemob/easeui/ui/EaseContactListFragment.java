/*
 * Contact list screen: a ListView of EaseUser rows sorted by username, with an empty-state text
 * when there are none. Its data is a map set by the host or rebuilt by refresh, which reads
 * contact names from the chat SDK on a background thread and posts the new map back to the main
 * thread. Each row shows nickname or username and avatar; the first time a username is drawn, a
 * profile request fills that EaseUser and redraws the list. loadProfile and showUser are static so
 * other screens can reuse them.
 */
package com.easemob.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.R;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 通讯录：好友列表
 */
public class EaseContactListFragment extends EaseBaseFragment {
    private EaseTitleBar easeTitleBar;
    private ListView listView;
    private TextView emptyView;
    /**
     * Username to user; the host's map is kept by reference, not copied.
     */
    private Map<String, EaseUser> contactsMap = new HashMap<String, EaseUser>();
    /**
     * Sorted snapshot of the map's values that backs the adapter; rebuilt by fillList.
     */
    private List<EaseUser> contactList = new ArrayList<EaseUser>();
    /**
     * Usernames whose profile request has started; never cleared, so each username is requested at
     * most once per fragment, even after a failed request.
     */
    private Set<String> loading = new HashSet<String>();
    private ContactAdapter adapter;
    private EaseContactListItemClickListener listItemClickListener;
    /**
     * Main-thread handler used to bring refresh results back to the UI.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface EaseContactListItemClickListener {
        void onListItemClicked(EaseUser user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_contact_list, container, false);
    }

    @Override
    protected void initView() {
        easeTitleBar = (EaseTitleBar) getView().findViewById(R.id.contact_list_ease);
        listView = (ListView) getView().findViewById(R.id.contact_list_list);
        emptyView = (TextView) getView().findViewById(R.id.contact_list_empty);
    }

    @Override
    protected void setUpView() {
        easeTitleBar.setTitle("通讯录");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(contactList.get(position));
                }
            }
        });
        fillList();
    }

    public void setContactsMap(Map<String, EaseUser> contactsMap) {
        // Null becomes an empty map so fillList can always iterate.
        this.contactsMap = contactsMap == null ? new HashMap<String, EaseUser>() : contactsMap;
        // May run before the view exists; fillList then only rebuilds the list and skips the view
        // updates.
        fillList();
    }

    public void setContactListItemClickListener(EaseContactListItemClickListener listener) {
        this.listItemClickListener = listener;
    }

    /**
     * 重新读取好友列表
     */
    public void refresh() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread; an SDK failure is only logged and the list stays
                    // as it was.
                    List<String> names = EMContactManager.getInstance().getContactUserNames();
                    final Map<String, EaseUser> map = new HashMap<String, EaseUser>();
                    for (String name : names) {
                        // Existing EaseUser objects are reused so loaded nicknames and avatars
                        // survive; names the SDK no longer returns drop out.
                        EaseUser user = contactsMap.get(name);
                        map.put(name, user != null ? user : new EaseUser(name));
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Applied on the main thread, since it touches the adapter and views.
                            setContactsMap(map);
                        }
                    });
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void fillList() {
        contactList.clear();
        contactList.addAll(contactsMap.values());
        // Plain case-sensitive String order, so "Bob" sorts before "alice".
        Collections.sort(contactList, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser a, EaseUser b) {
                return a.getUsername().compareTo(b.getUsername());
            }
        });
        // Before setUpView there is no adapter; the data is ready and setUpView's own fillList
        // call updates the views.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // Shows exactly one of the empty text and the list.
        emptyView.setVisibility(contactList.size() == 0 ? View.VISIBLE : View.GONE);
        listView.setVisibility(contactList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 从个人资料取昵称和头像，取到后执行 done
     */
    public static void loadProfile(final EaseUser user, final Runnable done) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", user.getUsername());
        // Profile is looked up with the username sent as "phone".
        SyncUrils su = new SyncUrils("http://www.cms-host.example/cms/install_package/api/app_grzl(2).php", map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    RenInformationBean bean = GsonParser.getInstance().parserJson(obj.toString(), RenInformationBean.class);
                    // A status other than 1 or empty data does nothing, and done is never run.
                    if (bean.getStatus() == 1 && bean.getData().size() > 0) {
                        String nc = bean.getData().get(0).getNc();
                        // Falls back to the les field when nc is null or empty; the nick is left
                        // unchanged if both are empty.
                        if (nc == null || nc.equals("")) {
                            nc = bean.getData().get(0).getLes();
                        }
                        if (nc != null && !nc.equals("")) {
                            user.setNick(nc);
                        }
                        // Avatar is overwritten even when the reply has none.
                        user.setAvatar(bean.getData().get(0).getTx());
                        // done runs whenever status is 1 and data exists, with or without a
                        // nickname.
                        done.run();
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
     * 显示一行的头像和名字
     */
    public static void showUser(Context context, EaseUser user, ImageView avatar, TextView name) {
        // Nickname is preferred; username is shown when it is null or empty.
        if (user.getNick() != null && !user.getNick().equals("")) {
            name.setText(user.getNick());
        } else {
            name.setText(user.getUsername());
        }
        if (user.getAvatar() != null && !user.getAvatar().equals("")) {
            Glide.with(context).load(user.getAvatar()).error(R.drawable.loadin_error).placeholder(R.drawable.moren_bj).into(avatar);
        } else {
            // Clears any pending Glide load on a recycled view so an older request cannot replace
            // the default image.
            Glide.clear(avatar);
            avatar.setImageResource(R.drawable.moren_bj);
        }
    }

    private class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contactList.size();
        }

        @Override
        public Object getItem(int position) {
            return contactList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is supplied.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.ease_row_contact, null);
            }
            ImageView avatar = (ImageView) convertView.findViewById(R.id.contact_row_avatar);
            TextView name = (TextView) convertView.findViewById(R.id.contact_row_name);
            EaseUser user = contactList.get(position);
            showUser(getActivity(), user, avatar, name);
            // The first draw of a username starts its profile request; the callback redraws every
            // row so the new nickname and avatar appear.
            if (!loading.contains(user.getUsername())) {
                loading.add(user.getUsername());
                loadProfile(user, new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }
    }
}
