/*
 * Shows the screen used when there are no conversations yet and wires its two entry points to
 * other screens. The layout is inflated in onCreateView, and initView then looks its views up
 * through getView(), so initView relies on being called after the view exists. The title bar's
 * right button opens a popup menu whose entries each start a separate activity. Tapping the
 * empty-state text opens the new-friends screen.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.easeui.R;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.InformationPopWindow;

public class NoConvertion extends EaseBaseFragment {
    private EaseTitleBar easeTitleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.no_conversation, container, false);
    }

    @Override
    protected void initView() {
        easeTitleBar = (EaseTitleBar) getView().findViewById(R.id.information_titlebar);
        easeTitleBar.setTitle("消息");
        easeTitleBar.setRightImageResource(R.drawable.information_more);
        // A new popup is built on every tap, so its five item listeners must be attached each time
        // after it is created.
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InformationPopWindow popWindow = new InformationPopWindow(getActivity());
                // The popup is anchored to the title bar's right image, so it appears under the
                // icon that opened it.
                popWindow.showPopupWindow(easeTitleBar.getRightImage());
                popWindow.setAddressClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AddressListActivity.class);
                        startActivity(intent);
                    }
                });
                popWindow.setFriendsClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AddFriendsMainActivity.class);
                        startActivity(intent);
                    }
                });
                popWindow.setSaoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SaoMaActivity.class);
                        startActivity(intent);
                    }
                });
                popWindow.setGroupClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CreateGroupActivity.class);
                        startActivity(intent);
                    }
                });
                popWindow.setNeedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HelpAndReturnActivty.class);
                        startActivity(intent);
                    }
                });
            }
        });
        // Tapping the empty-state text leads to the new-friends list, which is the route for
        // starting a first conversation.
        TextView textView = (TextView) getView().findViewById(R.id.no_converstion_text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewFriendsActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Empty because every view of this screen is fully set up in initView.
     */
    @Override
    protected void setUpView() {

    }
}
