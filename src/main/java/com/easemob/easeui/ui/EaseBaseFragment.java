/*
 * Abstract fragment base that, once the host activity is created, calls initView and then
 * setUpView, so subclasses find their views before wiring data and listeners to them.
 */
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类：视图创建后先 initView 再 setUpView
 */
public abstract class EaseBaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 设置数据和监听
     */
    protected abstract void setUpView();
}
