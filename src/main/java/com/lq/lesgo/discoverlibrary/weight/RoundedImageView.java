/*
 * Clips all image drawing to a rounded-rectangle path rebuilt whenever the size changes. The
 * corner radius is half the shorter side, so a square view shows a circle. A non-square view shows
 * a capsule shape.
 */
package com.lq.lesgo.discoverlibrary.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片裁成视图内切的圆
 */
public class RoundedImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // e.g. 80x80 gives radius 40, a circle; 100x60 gives radius 30, a capsule.
        float radius = Math.min(w, h) / 2f;
        rect.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the path is still empty, so nothing is drawn.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Saving and restoring keeps the clip from affecting drawing done after this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
