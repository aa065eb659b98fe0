/*
 * Shows the signed-in user's chat conversations as a list, newest first, with a name, avatar,
 * time, last-message preview and unread badge on each row. setUpView builds the title-bar menu and
 * the adapter, then calls refresh. refresh reloads conversations from the chat SDK into the one
 * list the adapter reads, and onResume repeats the reload once the adapter exists. Display names
 * and avatars are cached per conversation id and filled lazily while rows are bound, by a profile
 * or group-info load that redraws the list when it completes. Row taps go to an optional listener
 * set by the host.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.Bean.GrounpInforBean;
import com.easemob.easeui.R;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.InformationPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 会话列表：最近的聊天和未读条数
 */
public class EaseConversationListFragment extends EaseBaseFragment {
    private EaseTitleBar easeTitleBar;
    private ListView listView;
    private TextView emptyView;
    /**
     * The same list instance is used for the fragment's life. refresh clears and refills it in
     * place, so the adapter and the item-click handler, which both index into it, see the current
     * contents without being rebuilt.
     */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    //会话id -> 显示的名字和头像
    private Map<String, EaseUser> users = new HashMap<String, EaseUser>();
    private ConversationAdapter adapter;
    /**
     * Stays null until setConversationListItemClickListener is called; row taps do nothing while
     * it is null.
     */
    private EaseConversationListItemClickListener listItemClickListener;

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
    }

    @Override
    protected void initView() {
        easeTitleBar = (EaseTitleBar) getView().findViewById(R.id.conversation_list_ease);
        listView = (ListView) getView().findViewById(R.id.conversation_list_list);
        emptyView = (TextView) getView().findViewById(R.id.conversation_list_empty);
    }

    @Override
    protected void setUpView() {
        easeTitleBar.setTitle("消息");
        easeTitleBar.setRightImageResource(R.drawable.information_more);
        // Each tap builds a new popup, anchored under the right title-bar image, and wires its
        // five entries to their screens.
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InformationPopWindow popWindow = new InformationPopWindow(getActivity());
                popWindow.showPopupWindow(easeTitleBar.getRightImage());
                popWindow.setAddressClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), AddressListActivity.class));
                    }
                });
                popWindow.setFriendsClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), AddFriendsMainActivity.class));
                    }
                });
                popWindow.setSaoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), SaoMaActivity.class));
                    }
                });
                popWindow.setGroupClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), CreateGroupActivity.class));
                    }
                });
                popWindow.setNeedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), HelpAndReturnActivty.class));
                    }
                });
            }
        });
        // The empty-state text also works as a shortcut to the new-friends screen.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NewFriendsActivity.class));
            }
        });
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    // No header views are added to the list, so position indexes conversationList
                    // directly.
                    listItemClickListener.onListItemClicked(conversationList.get(position));
                }
            }
        });
        // First load of the list. onResume's reload waits for a non-null adapter, so it starts
        // working only after this method has run.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until setUpView runs. This guard keeps a resume before that point
        // from reloading, since setUpView loads the list itself.
        if (adapter != null) {
            refresh();
        }
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        this.listItemClickListener = listener;
    }

    /**
     * 重新读取会话
     */
    public void refresh() {
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        // A refresh before setUpView still fills the list but leaves the views untouched.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // The empty text and the list are shown one at a time: zero conversations shows only the
        // empty text, and any other count shows only the list.
        emptyView.setVisibility(conversationList.size() == 0 ? View.VISIBLE : View.GONE);
        listView.setVisibility(conversationList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 有消息的会话，最近的在前
     */
    public static List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // Conversations with no last message are dropped. The comparator below relies on this,
            // because it reads getLastMessage with no null check.
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                long ta = a.getLastMessage().getMsgTime();
                long tb = b.getLastMessage().getMsgTime();
                // Sorts descending by last-message time. If a's last message is at 2000 and b's at
                // 1000, a comes first (-1). Equal times give 0, and because Collections.sort is
                // stable, those keep the order in which the SDK map returned them.
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        return list;
    }

    //群名字和群头像
    private void loadGroup(final EaseUser user) {
        // Locally known groups are checked first, so a name can show before the server replies.
        for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
            if (group.getGroupId().equals(user.getUsername())) {
                user.setNick(group.getGroupName());
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", user.getUsername());
        // The server's group record is then requested by id. It supplies the avatar, and also the
        // name when none was found locally.
        SyncUrils su = new SyncUrils(VariableInter.GET_GROUP_INFOR, map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    GrounpInforBean bean = GsonParser.getInstance().parserJson(obj.toString(), GrounpInforBean.class);
                    // A response is used only if its status is 1 and it holds at least one record.
                    // The first record supplies the icon and, if the nick is still null or empty,
                    // the name. Any other response leaves the user unchanged.
                    if (bean.getStatus() == 1 && bean.getData().size() > 0) {
                        user.setAvatar(bean.getData().get(0).getGroup_icon());
                        if (user.getNick() == null || user.getNick().equals("")) {
                            user.setNick(bean.getData().get(0).getGroup_name());
                        }
                        // Redraws the rows so the new avatar and name appear.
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

    /**
     * Returns "HH:mm" for a time on the current calendar day in the default time zone, otherwise
     * "MM-dd". For example, a message at 09:05 today shows "09:05", and one from 3 March shows
     * "03-03", with no year.
     */
    private static String getTime(long time) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        // Two instants count as the same day when their "yyyy-MM-dd" strings match.
        if (day.format(date).equals(day.format(new Date()))) {
            return new SimpleDateFormat("HH:mm").format(date);
        }
        return new SimpleDateFormat("MM-dd").format(date);
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversationList.size();
        }

        @Override
        public Object getItem(int position) {
            return conversationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. The child views are looked up again on each bind instead
            // of being held in a view holder.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.ease_row_conversation, null);
            }
            ImageView avatar = (ImageView) convertView.findViewById(R.id.conversation_row_avatar);
            TextView name = (TextView) convertView.findViewById(R.id.conversation_row_name);
            TextView time = (TextView) convertView.findViewById(R.id.conversation_row_time);
            TextView message = (TextView) convertView.findViewById(R.id.conversation_row_message);
            TextView unread = (TextView) convertView.findViewById(R.id.conversation_row_unread);
            EMConversation conversation = conversationList.get(position);
            EaseUser user = users.get(conversation.getUserName());
            // The first bind of an id creates a placeholder user keyed by the conversation id and
            // starts a single lookup: group info for group chats, a profile for others. The
            // Runnable redraws the list when the profile arrives.
            if (user == null) {
                user = new EaseUser(conversation.getUserName());
                users.put(conversation.getUserName(), user);
                if (conversation.getIsGroup()) {
                    loadGroup(user);
                } else {
                    EaseContactListFragment.loadProfile(user, new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
            // Draws whatever the cached user holds right now, which may still be only the id
            // before its lookup finishes.
            EaseContactListFragment.showUser(getActivity(), user, avatar, name);
            EMMessage last = conversation.getLastMessage();
            if (last != null) {
                time.setText(getTime(last.getMsgTime()));
                // Only text bodies are previewed; any other body type shows the fixed "[消息]"
                // label.
                if (last.getBody() instanceof TextMessageBody) {
                    message.setText(((TextMessageBody) last.getBody()).getMessage());
                } else {
                    message.setText("[消息]");
                }
            }
            int count = conversation.getUnreadMsgCount();
            if (count > 0) {
                unread.setVisibility(View.VISIBLE);
                // Counts above 99 are capped: 150 unread shows "99+" and 7 shows "7". A count of
                // zero hides the badge.
                unread.setText(count > 99 ? "99+" : count + "");
            } else {
                unread.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
