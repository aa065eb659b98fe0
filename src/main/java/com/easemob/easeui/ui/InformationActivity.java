/*
 * Builds the messages view and fills its fragment container with either the recent-conversation
 * list or a placeholder fragment, chosen by whether loadConversationList returns any
 * conversations. getView inflates the layout and returns it for the caller to attach, while replce
 * swaps the chosen fragment into the activity's information_fragment container.
 */
package com.easemob.easeui.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.easemob.chat.EMConversation;
import com.easemob.easeui.R;
import com.easemob.easeui.tools.Tools;

import java.util.List;

public class InformationActivity {

    static int count = 0;
    /**
     * Overwritten on each getView call that finds conversations; an empty result leaves it
     * pointing at the last list fragment created.
     */
    static EaseConversationListFragment conversationListFragment = null;

    public static View getView(final FragmentActivity activity, Context context) {
        View view = null;

        view = View.inflate(context, R.layout.information_activity, null);

        //最近的联系人
        List<EMConversation> list = EaseConversationListFragment.loadConversationList();
        if (list.size() != 0) {
            conversationListFragment = new EaseConversationListFragment();

            conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
                @Override
                public void onListItemClicked(EMConversation conversation) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ChatActivity.class);
                    intent.putExtra(Tools.CHAT_USER_ID, conversation.getUserName());
                    // Group conversations open the chat in group mode and all others in single
                    // mode, keyed by the conversation's user name.
                    if (conversation.getIsGroup() ==  false)
                        intent.putExtra("type", Tools.CHAT_SINGLE);
                    else
                        intent.putExtra("type", Tools.CHAT_GROUNP);
                    activity.startActivity(intent);
                }
            });

            replce(activity, conversationListFragment);
        } else {
            NoConvertion noConvertion = new NoConvertion();
            replce(activity, noConvertion);
        }

        return view;
    }

    public static void replce(FragmentActivity activity, Fragment fragment) {
        // commit is asynchronous, so the container only has to be in the activity's view hierarchy
        // when the transaction runs, which lets the view returned by getView be attached first.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.information_fragment, fragment).commit();
    }
}
