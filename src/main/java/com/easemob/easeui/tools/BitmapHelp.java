/*
 * Static factory that returns a new xUtils BitmapUtils bound to the given Context on each call;
 * the private constructor blocks instances.
 */
package com.easemob.easeui.tools;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 提供加载网络图片的BitmapUtils
 */
public class BitmapHelp {

    private BitmapHelp() {
    }

    public static BitmapUtils getBitmapUtils(Context context) {
        return new BitmapUtils(context);
    }
}
