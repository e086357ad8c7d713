package com.bratatix.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The banner's pager. BannerController cycles it, wrapping from the last page to the first.
 * With setIsLimitZero(true) an offscreen limit of 0 is accepted: no pages are kept beyond the
 * neighbours ViewPager always lays out for a swipe.
 */
public class XCCycleViewPager extends ViewPager {
	/**
	 * False by default, so a limit of 0 goes to ViewPager unchanged.
	 */
	private boolean mIsLimitZero = false;

	public XCCycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be set before setOffscreenPageLimit(0) to take effect; it does not undo a limit set
	 * earlier.
	 */
	public void setIsLimitZero(boolean isLimitZero) {
		mIsLimitZero = isLimitZero;
	}

	@Override
	public void setOffscreenPageLimit(int limit) {
		// ViewPager raises 0 to 1 and still keeps one neighbour on each side, so 0 keeps the default.
		if (mIsLimitZero && limit == 0) {
			return;
		}
		super.setOffscreenPageLimit(limit);
	}

	/**
	 * Page events of the banner; the same callbacks as ViewPager's.
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}
}
