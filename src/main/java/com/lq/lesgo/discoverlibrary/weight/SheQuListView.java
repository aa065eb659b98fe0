/*
 * A ListView that cancels a tap when the finger is released or cancelled over a different row from
 * the one pressed. It does this by clearing the pressed state and not passing the event on, so no
 * item click fires. Move events are consumed without reaching ListView, so dragging doesn't scroll
 * the list.
 */
package com.lq.lesgo.discoverlibrary.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SheQuListView extends ListView {

	public SheQuListView(Context context) {
		super(context);
	}

	public SheQuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SheQuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 抬起时若已离开按下的条目，则取消按下状态且不分发该事件
		int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
		boolean result = true;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Records the row under the press; pointToPosition returns INVALID_POSITION when no
			// row is there.
			mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			result = super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Example: press on row 3 and release over row 4; the pressed highlight is cleared and
			// the event is consumed without a click.
			if (pointToPosition((int) ev.getX(), (int) ev.getY()) != mPosition) {
				setPressed(false);
				invalidate();
				return true;
			} else {
				result = super.dispatchTouchEvent(ev);
			}
			break;

		default:
			result = super.dispatchTouchEvent(ev);
			break;
		}

		return result;
	}

	private int mPosition;

}
