package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;

/**
 * 页面的基类
 */
public class BaseActivity extends FragmentActivity {
}
