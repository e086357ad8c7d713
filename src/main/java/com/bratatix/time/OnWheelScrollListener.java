package com.bratatix.time;

/**
 * Wheel scrolled listener interface.
 * <p>Interface used for controlling scrolling of the data in a wheel. When user scrolls a data in the wheel, then onScrollingStarted() and onScrollingFinished() are called to notify the text menu scrolling has started/finished.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
