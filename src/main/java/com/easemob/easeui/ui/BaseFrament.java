package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;

/**
 * 承载 Fragment 的页面基类
 */
public class BaseFrament extends FragmentActivity {
}
