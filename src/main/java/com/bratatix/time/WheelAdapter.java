package com.bratatix.time;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item of text or null
     */
    public String getItem(int index);

    /**
     * Gets maximum length of text menu.
     * @return the maximum length of text menu
     */
    public int getMaximumLength();
}
