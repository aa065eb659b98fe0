/*
 * ImageView that always draws through its own matrix. fit scales the drawable uniformly to fit
 * inside the padded view, multiplies by the pinch factor and centres the result. The factor resets
 * to 1 whenever a new drawable or resource is set. fit reruns on each size change and each pinch
 * step. Zoom always stays centred, so the image cannot be panned.
 */
package com.easemob.easeui.widget.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 显示整张图片（等比缩放居中）的ImageView，可双指缩放（1到4倍，以中心为准）
 */
public class ScaleView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private Matrix drawMatrix;
    private float scale = 1f;
    private ScaleGestureDetector detector;

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called directly because the override below ignores every ScaleType; MATRIX
        // makes the view draw with setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        drawMatrix = new Matrix();
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Each step multiplies the current factor and clamps it to [1, 4], e.g. at 3.5 a
                // pinch of 1.5 gives 5.25, which is stored as 4.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                fit();
                return true;
            }
        });
    }

    /**
     * 始终按自身的方式缩放，忽略调用者设置的ScaleType
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        scale = 1f;
        fit();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        scale = 1f;
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With two or more fingers down, the parent is told not to intercept, so the pinch is not
        // taken as its own scroll.
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        detector.onTouchEvent(event);
        super.onTouchEvent(event);
        // Returning true keeps the rest of the touch sequence coming to this view even when the
        // detector did not consume the event.
        return true;
    }

    private void fit() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // 父类构造时设置图片会先调到这里，那时还没有drawMatrix
        if (drawMatrix == null || d == null || vw <= 0 || vh <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        // Drawables without an intrinsic size, such as plain colours, report -1 and are then drawn
        // with the reset, identity matrix.
        int dh = d.getIntrinsicHeight();
        drawMatrix.reset();
        if (dw > 0 && dh > 0) {
            // Example: a 1000x500 image in a 500x500 view gives min(0.5, 1.0) = 0.5, so at factor
            // 1 it is drawn 500x250 and moved down by (500 - 250) / 2 = 125.
            float s = Math.min((float) vw / dw, (float) vh / dh) * scale;
            drawMatrix.setScale(s, s);
            drawMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
        }
        setImageMatrix(drawMatrix);
    }
}
