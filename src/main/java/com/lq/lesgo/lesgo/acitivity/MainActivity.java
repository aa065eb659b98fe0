/*
 * Hosts four tab fragments in main_content and switches them from the children of main_tabs, where
 * each child's position picks the fragment. Every click builds a new fragment and replaces the one
 * shown. The clicked tab's text turns orange and the others turn grey.
 */
package com.lq.lesgo.lesgo.acitivity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.ui.EaseBaseActivity;
import com.lq.lesgo.lesgo.R;
import com.lq.lesgo.lesgo.fragment.DiscoverFragment;
import com.lq.lesgo.lesgo.fragment.HomePgerFragment;
import com.lq.lesgo.lesgo.fragment.InformationFragment;
import com.lq.lesgo.lesgo.fragment.MyFragment;

/**
 * 功能描述：主页面，底部四个标签：首页、消息、发现、我的
 */
public class MainActivity extends EaseBaseActivity implements View.OnClickListener {

    private LinearLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = (LinearLayout) findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setOnClickListener(this);
        }
        // On recreation the fragment manager restores the shown fragment itself, so the first tab
        // is selected only on a fresh start.
        if (savedInstanceState == null) {
            onClick(tabs.getChildAt(0));
        }
    }

    @Override
    public void onClick(View v) {
        int index = tabs.indexOfChild(v);
        Fragment fragment;
        if (index == 0) {
            fragment = new HomePgerFragment();
        } else if (index == 1) {
            fragment = new InformationFragment();
        } else if (index == 2) {
            fragment = new DiscoverFragment();
        } else {
            fragment = new MyFragment();
        }
        // Each child is cast to TextView, so main_tabs must contain only TextViews.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == index ? Color.rgb(255, 87, 34) : Color.rgb(102, 102, 102));
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }
}
