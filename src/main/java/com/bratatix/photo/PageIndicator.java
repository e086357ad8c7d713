package com.bratatix.photo;

import android.support.v4.view.ViewPager;

/**
 * 页指针接口
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Binds the indicator to a pager so page changes reach it through the OnPageChangeListener
     * methods.
     */
    void setViewPager(ViewPager view);

    /**
     * Same binding, but also starts the indicator at initialPosition instead of the pager's
     * current item.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page of the bound ViewPager.
     *
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();

}
