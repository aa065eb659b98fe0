/*
 * Turns ViewPager pages about a vertical edge so that neighbouring pages swing like the faces of a
 * cube; pages more than one page away are hidden and unrotated.
 */
package com.lq.lesgo.lesgo.weight;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 引导页切换效果：页面像立方体的面一样绕左右边缘转动
 */
public class CubeTransformer implements ViewPager.PageTransformer {

    private static final float MAX_ROTATION = 90f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // 完全不可见的页面
            page.setAlpha(0f);
            page.setRotationY(0f);
        } else {
            page.setAlpha(1f);
            // 左边的页面绕右边缘转，右边的页面绕左边缘转
            page.setPivotX(position < 0 ? page.getWidth() : 0f);
            page.setPivotY(page.getHeight() * 0.5f);
            // Rotation is linear in position: -0.5 gives -45 degrees about the right edge, and 1
            // gives 90 degrees, edge-on.
            page.setRotationY(MAX_ROTATION * position);
        }
    }
}
