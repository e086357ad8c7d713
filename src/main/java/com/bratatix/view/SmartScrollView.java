package com.bratatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when a scroll reaches the top or the bottom of its content.
 */
public class SmartScrollView extends ScrollView {
	private ISmartScrollChangedListener mSmartScrollChangedListener;

	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * There is one listener: a new one replaces the old, and null stops the calls.
	 */
	public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
		mSmartScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mSmartScrollChangedListener == null || getChildCount() == 0) {
			return;
		}
		View content = getChildAt(0);
		// t is the scroll offset, and 0 is the top.
		if (t == 0) {
			mSmartScrollChangedListener.onScrolledToTop();
		} else if (t + getHeight() - getPaddingTop() - getPaddingBottom() >= content.getHeight()) {
			mSmartScrollChangedListener.onScrolledToBottom();
		}
	}

	/** Content that fits in the view cannot scroll: once it is laid out with views in it, its bottom is reached. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View content = getChildAt(0);
		// This can fire on every layout pass while the content fits. A content group with no child
		// views is not reported.
		if (mSmartScrollChangedListener != null && content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
				&& content.getHeight() <= getHeight() - getPaddingTop() - getPaddingBottom()) {
			mSmartScrollChangedListener.onScrolledToBottom();
		}
	}

	public interface ISmartScrollChangedListener {
		void onScrolledToBottom();

		void onScrolledToTop();
	}
}
