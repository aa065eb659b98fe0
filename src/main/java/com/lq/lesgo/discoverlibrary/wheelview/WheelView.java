/*
 * Draws a vertical picker: the adapter's current item sits between two divider lines at the
 * centre, and scrollingOffset shifts every row by a pixel amount while a finger or an animation
 * moves them. Touch goes through onTouchEvent into the GestureDetector. Drags call doScroll
 * directly, while flings start the Scroller and computeScroll feeds its position changes into
 * doScroll. doScroll turns each whole row of offset into a currentItem change through
 * setCurrentItem, which notifies listeners. When a slow drag is released or a fling ends, justify
 * animates the leftover offset to the nearest row, and finishScrolling then clears the scrolling
 * state.
 */
package com.lq.lesgo.discoverlibrary.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件：竖直排列显示适配器中的若干项，中间一项为当前值，手指拖动或甩动切换
 */
public class WheelView extends View {
    /** 可见项数 */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /** 回弹动画时长 */
    private static final int JUSTIFY_DURATION = 300;
    /**
     * The row nearest the centre uses VALUE_TEXT_COLOR, the other rows use ITEMS_TEXT_COLOR, and
     * LINE_COLOR paints the two dividers.
     */
    private static final int ITEMS_TEXT_COLOR = 0xFF999999;
    private static final int VALUE_TEXT_COLOR = 0xFF222222;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    /**
     * Tells computeScroll which animation is running: MODE_NONE makes it do nothing, a finished
     * fling is followed by justify, and a finished justify ends with finishScrolling.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_FLING = 1;
    private static final int MODE_JUSTIFY = 2;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean cyclic = false;
    private String label;
    private int textSize;

    private TextPaint itemsPaint;
    private TextPaint valuePaint;
    private Paint linePaint;

    /** 当前项相对中心的像素偏移，向下为正 */
    private int scrollingOffset;
    /**
     * Set when a drag or fling starts and cleared in finishScrolling; onDown reads it to stop an
     * animation that is still running.
     */
    private boolean isScrollingPerformed;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Scroller position seen on the previous computeScroll; the difference to the new position is
     * the pixel step handed to doScroll.
     */
    private int lastScrollY;
    private int scrollMode = MODE_NONE;

    /**
     * Called in registration order each time currentItem changes; a listener added twice is called
     * twice.
     */
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    private void initData(Context context) {
        // The default text size is 18 scaled pixels converted to pixels, e.g. 54 at a scaled
        // density of 3, which makes rows 108 pixels high.
        textSize = (int) (18 * context.getResources().getDisplayMetrics().scaledDensity);
        itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        itemsPaint.setColor(ITEMS_TEXT_COLOR);
        itemsPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(VALUE_TEXT_COLOR);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(2);
        applyTextSize();
        gestureDetector = new GestureDetector(context, gestureListener);
        // Long press is off so that holding the finger still before dragging does not stop the
        // later scroll and fling callbacks.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    private void applyTextSize() {
        // Side rows are drawn at 85% of the centre value's size, e.g. 45.9 pixels beside a 54
        // pixel value.
        itemsPaint.setTextSize(textSize * 0.85f);
        valuePaint.setTextSize(textSize);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Keeps currentItem inside the new range, e.g. item 12 with 10 items becomes 9; an empty
        // adapter gives 0.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        // A partial drag offset belongs to the old data, so it is dropped; requestLayout is needed
        // because the measured width depends on the adapter's maximum length.
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    /**
     * 文字大小（像素）
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        applyTextSize();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项，越界时循环滚轮取模，非循环滚轮忽略
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (cyclic) {
                // Wraps into 0..count-1 even for negative input: with 10 items, -1 becomes 9 and
                // 23 becomes 3.
                index = ((index % count) + count) % count;
            } else {
                return;
            }
        }
        // Only a real change resets the offset and fires listeners, so setting the same index
        // again does nothing.
        if (index != currentItem) {
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemHeight() {
        // Row height is twice the text size; the floor of 1 keeps the division in doScroll from
        // dividing by zero when the text size is 0.
        return Math.max(1, textSize * 2);
    }

    /**
     * 第index项的文字，越界（非循环）时为null
     */
    private String getTextItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return null;
        }
        int count = adapter.getItemsCount();
        // Outside the range a plain wheel has no row, which onDraw leaves blank, while a cyclic
        // wheel wraps the index.
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return null;
            }
            index = ((index % count) + count) % count;
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
        if (maxLength <= 0) {
            maxLength = 4;
        }
        // One digit width per character plus one spare, with 4 characters assumed when the adapter
        // reports no positive maximum; a label's width is counted twice.
        float width = valuePaint.measureText("0") * (maxLength + 1);
        if (label != null) {
            width += valuePaint.measureText(label) * 2;
        }
        int desiredWidth = (int) width + getPaddingLeft() + getPaddingRight();
        // Height fits visibleItems rows: 5 rows of 108 pixels ask for 540 plus padding.
        int desiredHeight = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // 中间选中区域的上下分隔线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (adapter == null) {
            return;
        }
        // One extra row beyond each edge is drawn so that rows sliding in during a drag are
        // visible: 5 visible items draw rows -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = getTextItem(currentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // The value paint goes to whichever row is now nearest the centre: with 100 pixel rows
            // and an offset of 60, row -1 sits 40 pixels above the centre and is highlighted
            // instead of row 0.
            boolean isValue = i == 0 && Math.abs(scrollingOffset) < itemHeight / 2
                    || i == -1 && scrollingOffset > itemHeight / 2
                    || i == 1 && scrollingOffset < -itemHeight / 2;
            TextPaint paint = isValue ? valuePaint : itemsPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, centerX, baseline, paint);
        }
        if (label != null) {
            // 单位显示在中间值的右侧
            String value = getTextItem(currentItem);
            float valueWidth = value != null ? valuePaint.measureText(value) : 0;
            float labelWidth = valuePaint.measureText(label);
            Paint.FontMetrics fm = valuePaint.getFontMetrics();
            float baseline = centerY - (fm.ascent + fm.descent) / 2f;
            // The paint is centre aligned, so x is the label's centre: half the value width plus
            // half the label width plus 4 leaves a 4 pixel gap after the value.
            canvas.drawText(label, centerX + valueWidth / 2f + labelWidth / 2f + 4, baseline, valuePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // A fling is reported as handled and animates on its own; a release the detector leaves
        // unhandled, such as the end of a slow drag, is snapped to the nearest row here.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (isScrollingPerformed) {
                // A touch during a fling or snap halts it where it is, so the finger takes over
                // from that offset.
                scroller.forceFinished(true);
                scrollMode = MODE_NONE;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the finger's upward travel since the last event, so its negation is the
            // downward content movement doScroll expects.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int itemHeight = getItemHeight();
            // 以“当前项 * 行高 - 偏移”为位置甩动，位置减小时内容向下移动
            lastScrollY = currentItem * itemHeight - scrollingOffset;
            // A plain wheel stops at item 0 and at the last item; a cyclic one gets a range wide
            // enough to spin freely, with doScroll wrapping each row.
            int maxY = cyclic ? Integer.MAX_VALUE / 2 : (adapter.getItemsCount() - 1) * itemHeight;
            int minY = cyclic ? -maxY : 0;
            scrollMode = MODE_FLING;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
            startScrolling();
            invalidate();
            return true;
        }
    };

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
        }
    }

    private void finishScrolling() {
        scrollMode = MODE_NONE;
        if (scrollingOffset != 0) {
            scrollingOffset = 0;
            postInvalidate();
        }
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
        }
    }

    /**
     * 内容移动 delta 像素（向下为正），跨过整行时切换当前项
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = adapter.getItemsCount();
        scrollingOffset += delta;
        // Integer division truncates toward zero, so whole rows are taken and the remainder keeps
        // its sign: with 100 pixel rows an offset of -150 gives steps -1, which moves to the next
        // item and leaves -50.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        // setCurrentItem zeroes scrollingOffset, so the value is saved first and the consumed rows
        // are subtracted afterwards.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset - steps * itemHeight;
        // 非循环时越过两端最多拉出半屏
        int limit = getHeight() / 2;
        if (!cyclic && limit > 0) {
            if (scrollingOffset > limit) {
                scrollingOffset = limit;
            } else if (scrollingOffset < -limit) {
                scrollingOffset = -limit;
            }
        }
        invalidate();
    }

    /**
     * 松手后回弹到最近的一项
     */
    private void justify() {
        if (adapter == null) {
            return;
        }
        int itemHeight = getItemHeight();
        int target = 0;
        // A full row snap up or down is allowed only when a neighbour exists on that side.
        boolean canUp = cyclic || currentItem > 0;
        boolean canDown = cyclic || currentItem < adapter.getItemsCount() - 1;
        // Past half a row the move to the neighbour is completed; otherwise target stays 0 and the
        // offset springs back, as do offsets of a full row or more.
        if (scrollingOffset > itemHeight / 2 && scrollingOffset < itemHeight && canUp) {
            target = itemHeight;
        } else if (scrollingOffset < -itemHeight / 2 && scrollingOffset > -itemHeight && canDown) {
            target = -itemHeight;
        }
        if (scrollingOffset == target && target == 0) {
            finishScrolling();
            return;
        }
        scroller.forceFinished(true);
        scrollMode = MODE_JUSTIFY;
        // 位置从 -offset 走到 -target，每步内容移动 last - curr
        lastScrollY = -scrollingOffset;
        scroller.startScroll(0, lastScrollY, 0, scrollingOffset - target, JUSTIFY_DURATION);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; in MODE_NONE there is no animation to advance.
        if (scrollMode == MODE_NONE) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
        }
        if (scroller.isFinished()) {
            // A finished fling usually stops between rows, so it is followed by a snap; a finished
            // snap ends the scrolling.
            if (scrollMode == MODE_FLING) {
                justify();
            } else {
                finishScrolling();
            }
        } else {
            postInvalidate();
        }
    }
}
