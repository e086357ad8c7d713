/*
 * ViewPager that declines to intercept touches falling inside a rectangle supplied by a
 * HeaderInterface, so a child view there can handle its own swipes. All other touches go through
 * InterceptTouchEvent, which runs the normal ViewPager interception.
 */
package com.bratatix.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 基本viewpager,滑动区域获取
 * 
 */
public class MViewPager extends ViewPager {
	private HeaderInterface mHeaderInterface;

	public void setHeaderInterface(HeaderInterface headerInterface) {
		this.mHeaderInterface = headerInterface;
	}

	public MViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MViewPager(Context context) {
		super(context);
	}

	public interface HeaderInterface {
		public Rect getChildViewPageRect();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With no HeaderInterface set, this empty Rect contains no point, so the default
		// interception still applies.
		Rect mRect = new Rect();
		if (mHeaderInterface != null) {
			mRect = mHeaderInterface.getChildViewPageRect();
		}
		// 没有子视图区域时,按viewpager的特性返回
		if (mRect == null) {
			return InterceptTouchEvent(ev);
		}
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		// 当滑动事件包含在当前子视图中时,不在父视图中使用
		if (mRect.contains(x, y)) {
			return false;
		} else {
			// 否则根据viewpager的特性返回
			return InterceptTouchEvent(ev);
		}
	}

	/**
	 * Any exception from ViewPager's own interception is swallowed, and the touch is then reported
	 * as not intercepted.
	 */
	public boolean InterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		try {
			ret = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
		}
		return ret;
	}
}
