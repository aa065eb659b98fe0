/*
 * Wraps a ScrollView's content in a vertical LinearLayout whose first child is a Scroll_Header,
 * hidden by giving it a negative top margin equal to its own height. While the view is scrolled to
 * the top, drags change that margin to build pull-to-refresh. A release with the margin above zero
 * starts a refresh: the header is held open and the listener's onRefresh runs three seconds later.
 * The Scroller animates the margin through computeScroll. Content must be added with
 * setupContainer so it sits below the header. Overscrolls away from offset zero are reported to a
 * separate bottom listener.
 */
package com.lq.lesgo.discoverlibrary.weight;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * <ol>
 * <b>RefershScrollView</b>
 * <p/>
 * 关于ScrollView的触底事件
 * 1、ScrollView中重写了onOverScrolled方法
 * 2、setOnScrollToBottomListener方法用于设置触底事件
 * 3、onScrollBottomListener方法中实现触底 控制
 * </ol>
 */
public class RefershScrollView extends ScrollView {

    /**
     * Length in milliseconds of every header animation.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Finger movement is divided by this value, so a 90 px drag moves the header 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f; // support iOS like pull

    /**
     * Touch y of the previous event, so each move adds only the distance since the last one.
     */
    private int lastY;
    /**
     * Stays 0 until the first layout pass; after that, -headerHeight is the margin at which the
     * header is fully hidden.
     */
    private int headerHeight = 0;

    private boolean enableRefresh = true;
    /**
     * Blocks a second refresh and freezes the header state until the refresh ends.
     */
    private boolean refreshing = false;


    private Scroller scroller = null;

    private OnRefreshScrollViewListener listener = null;

    private LinearLayout scrollContainer = null;
    private Scroll_Header headerView = null;

    private OnScrollToBottomListener onScrollToBottom;

    public RefershScrollView(Context context) {
        super(context);
        if (!isInEditMode())
            initView(context);
    }

    public RefershScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            initView(context);
    }

    public RefershScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode())
            initView(context);
    }

    /**
     * The header is added before anything else, so content added later always sits below it.
     */
    private void initView(Context context) {
        scroller = new Scroller(context);
        headerView = new Scroll_Header(context);

        LinearLayout.LayoutParams headerViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        scrollContainer = new LinearLayout(context);
        scrollContainer.addView(headerView, headerViewParams);
        scrollContainer.setOrientation(LinearLayout.VERTICAL);

        addView(scrollContainer);

        // The header's height is only known after layout, so this reads it once, hides the header,
        // then removes the listener so later layouts don't reset the margin during a pull.
        ViewTreeObserver vto = headerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = headerView.getHeight();
                headerView.updateMargin(-headerHeight);

                // remove OnGlobalLayoutListener
                ViewTreeObserver vto = headerView.getViewTreeObserver();
                vto.removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * ScrollView allows one direct child, so content must be added here, below the header.
     */
    public void setupContainer(Context context, View containerView) {
        scrollContainer.addView(containerView);
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Set when the header takes the move; super is then skipped so the content doesn't scroll
        // at the same time.
        boolean consume = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) ev.getY();
                int deltY = currentY - lastY;
                lastY = currentY;

                Log.d("aa", "getScrollY:" + getScrollY());
                // headerview may be out of display-region, keep scrollview in the top position
                if (0 == getScrollY() && (deltY > 0 || headerView.getTopMargin() > -headerHeight)) {
                    updateHeader(deltY / OFFSET_RADIO);
                    consume = true;
                    break;
                }
                break;

            // Covers ACTION_UP, ACTION_CANCEL and every other action.
            default:
                Log.d("aa", "ev.getAction: " + ev.getAction());

                // support iOS like pull feature
                if (0 == getScrollY()) { // make sure only scroll view on the top can handle refresh
                    Log.d("aa", "topMargin():" + headerView.getTopMargin());
                    // A margin above zero means the header was pulled fully into view.
                    if (headerView.getTopMargin() > 0 && enableRefresh && !refreshing) {
                        refreshing = true;
                        headerView.setState(Scroll_Header.STATE_REFRESHING);
                        // call onRefresh after a 3 second delay
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (null != listener) {
                                    listener.onRefresh();
                                    refreshing = false;
                                    resetHeaderView();
                                }
                            }
                        }, 3 * 1000);
                    }
                    Log.d("aa", "resetHeaderView...");
                    // Runs on every release at the top: while refreshing it settles the header at
                    // margin 0, otherwise it hides it.
                    resetHeaderView();
                }

                break;
        }

        return consume || super.onTouchEvent(ev);
    }

    /**
     * Example: margin -10 plus deltY 20 gives 10, which is above zero, so the header state becomes
     * READY.
     */
    public void updateHeader(float deltY) {
        int currentMargin = (int) (headerView.getTopMargin() + deltY);
        headerView.updateMargin(currentMargin);

        // only change 'state' when no refreshing
        if (enableRefresh && !refreshing) {
            if (currentMargin > 0) {
                headerView.setState(Scroll_Header.STATE_READY);
            } else {
                headerView.setState(Scroll_Header.STATE_NORMAL);
            }
        }
    }

    /**
     * Animates the value -margin toward moveTo. With headerHeight 100, margin 40 and no refresh,
     * it goes from -40 to 100, so the margin ends at -100 and the header is hidden. While
     * refreshing, it goes from -40 to 0 and the header stays fully shown.
     */
    public void resetHeaderView() {
        int margin = headerView.getTopMargin();
        // Skipped when the header is already hidden, or when a refresh is running and the header
        // is partly hidden.
        if (margin != -headerHeight && !(margin < 0 && refreshing)) {
            int moveTo = 0;
            if (!refreshing) {
                moveTo = headerHeight;
            }
            Log.d("aa", "margin: " + margin);
            Log.d("aa", "finalMargin: " + moveTo);
            scroller.startScroll(0, -margin, 0, moveTo + margin, SCROLL_DURATION);
            invalidate();
        }
    }

    // start refreshing programmatically
    public void startRefresh() {
        refreshing = true;
        headerView.setState(Scroll_Header.STATE_REFRESHING);

        if (null != listener) {
            Log.d("aa", "xxx: " + headerHeight);
            scroller.startScroll(0, headerHeight, 0, -headerHeight, SCROLL_DURATION);
            invalidate();

            listener.onRefresh();
        }
    }

    // to stop refresh and reset headerview
    public void stopRefresh() {
        // Only hides the header when a refresh is actually running.
        if (refreshing) {
            refreshing = false;
            resetHeaderView();
        }
    }

    @Override
    public void computeScroll() {
        // Each drawing frame during an animation applies the Scroller's negated current value as
        // the margin and asks for the next frame.
        if (scroller.computeScrollOffset()) {
            Log.d("aa", "getCurrY: " + scroller.getCurrY());
            headerView.updateMargin(-scroller.getCurrY());
            postInvalidate();
        }

        super.computeScroll();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
                                  boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Offset zero is skipped, so overscrolling at the top is never reported; clampedY is true
        // when the scroll hit the limit of its range.
        if (scrollY != 0 && onScrollToBottom != null) {
            onScrollToBottom.onScrollBottomListener(clampedY);
        }
    }

    public void setOnRefreshScrollViewListener(OnRefreshScrollViewListener listener) {
        this.listener = listener;
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        onScrollToBottom = listener;
    }

    public static interface OnRefreshScrollViewListener {
        void onRefresh();
    }

    //处理ScrollView的触底事件
    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }
}
