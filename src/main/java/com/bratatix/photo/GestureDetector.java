/*
 * Contract for a touch handler that consumes MotionEvents, reports gestures to an
 * OnGestureListener, and exposes its scaling state.
 */
package com.bratatix.photo;

import android.view.MotionEvent;

public interface GestureDetector {

    /**
     * 进行触摸事件的处理
     *
     * @param ev 触摸事件
     */
    boolean onTouchEvent(MotionEvent ev);
    
	void setOnGestureListener(OnGestureListener listener);

	/**
	 * 判断是否处于缩放状态
	 */
	boolean isScaling();
}
