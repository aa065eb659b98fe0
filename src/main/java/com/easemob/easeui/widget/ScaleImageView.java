/*
 * Adds no behaviour of its own: it exposes ScaleView's fit-and-pinch image view under this name,
 * with the two usual constructors.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.easemob.easeui.widget.image.ScaleView;

/**
 * 查看大图时每页的图片：等比缩放居中显示整张图片，可双指缩放
 */
public class ScaleImageView extends ScaleView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
