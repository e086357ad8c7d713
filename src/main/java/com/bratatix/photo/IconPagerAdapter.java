package com.bratatix.photo;

/**
 * Lets an indicator show an icon per page; getRealCount may differ from the pager's own count.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Get the number of pages in the adapter
     */
    int getRealCount();
}
