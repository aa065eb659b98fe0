/*
 * Shows a screen with a title bar and a list, and binds both views to fields once the layout is
 * set.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.R;

public class CreatedCampaginActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campagin_faqi);
        initView();
    }

    /**
     * Only looks up the two views, so it has to run after setContentView in onCreate.
     */
    public void initView() {
        easeTitleBar = (EaseTitleBar) findViewById(R.id.campagin_faqi_ease);
        listView = (ListView) findViewById(R.id.campagin_faqi_list);

    }
}
