package com.bratatix.swipeRefreshLayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pull-to-refresh layout around a page's list. A gesture that starts inside the none-intercept
 * rect (the banner at the top of the list) is left to the child, so the banner pager can swipe.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
	private Rect mNoneInterceptRect;
	private boolean mDownInRect;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param rect area in this layout's coordinates where no gesture is taken over; null for none
	 */
	public void setNoneInterceptRect(Rect rect) {
		// The rect is held, not copied; changing it later moves the area.
		mNoneInterceptRect = rect;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The decision is made at the down event and kept for the rest of the gesture.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Coordinates are truncated to int, e.g. 10.7 becomes 10.
			mDownInRect = mNoneInterceptRect != null
					&& mNoneInterceptRect.contains((int) ev.getX(), (int) ev.getY());
		}
		if (mDownInRect) {
			// false hands the whole gesture to the child, so no pull-to-refresh starts.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
