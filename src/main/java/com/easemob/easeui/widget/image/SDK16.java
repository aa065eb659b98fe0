/*
 * Forwards a runnable to View.postOnAnimation, which needs API 16, behind a TargetApi annotation.
 */
package com.easemob.easeui.widget.image;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }

}
