/*
 * Inflates the scroll_header layout into itself and exposes a small state machine. setState
 * switches the hint text and the progress bar between the normal, ready and refreshing states. The
 * state does not touch the margin. The top-margin accessors let the enclosing scroll view reveal
 * or hide the header by changing its margin.
 */
package com.lq.lesgo.discoverlibrary.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lq.lesgo.discoverlibrary.R;

/**
 * RefershScrollView 的下拉头：用上边距控制露出的高度，
 * 状态 0 下拉刷新，1 松开刷新，2 正在刷新
 */
public class Scroll_Header extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private TextView hint;
    private ProgressBar progress;
    /**
     * Starts as normal, so setState(STATE_NORMAL) returns early and the hint keeps the layout's
     * own text until another state is set.
     */
    private int state = STATE_NORMAL;

    public Scroll_Header(Context context) {
        super(context);
        initView(context);
    }

    public Scroll_Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.scroll_header, this);
        hint = (TextView) findViewById(R.id.scroll_header_text);
        progress = (ProgressBar) findViewById(R.id.scroll_header_progress);
    }

    public void setState(int state) {
        // Repeated calls with the same state, as during a drag, do not reset the text.
        if (this.state == state) {
            return;
        }
        this.state = state;
        switch (state) {
            case STATE_READY:
                progress.setVisibility(View.GONE);
                hint.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                progress.setVisibility(View.VISIBLE);
                hint.setText("正在刷新...");
                break;
            // Any value other than 1 or 2 lands here, and it is still stored as the state.
            default:
                progress.setVisibility(View.GONE);
                hint.setText("下拉刷新");
                break;
        }
    }

    public int getTopMargin() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // This only works when the parent supplies margin layout params; otherwise the margin
        // reads as 0 and updateMargin does nothing.
        if (lp instanceof MarginLayoutParams) {
            return ((MarginLayoutParams) lp).topMargin;
        }
        return 0;
    }

    public void updateMargin(int margin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).topMargin = margin;
            // Setting the params again is what triggers a new layout with the changed margin.
            setLayoutParams(lp);
        }
    }
}
