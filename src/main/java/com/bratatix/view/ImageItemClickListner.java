/*
 * Declares one click callback given the clicked item's index and its SelectImageItem.
 */
package com.bratatix.view;

import com.bratatix.model.SelectImageItem;

public interface ImageItemClickListner {
	public void imageItemClick(int index, SelectImageItem item);
}
