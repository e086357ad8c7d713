/*
 * Callback for a click on a Tag, receiving the clicked tag.
 */
package com.bratatix.listener;

import com.bratatix.model.Tag;

public interface DealSearchListner {
	/**
	 * 点击话题
	 *
	 * @param tag
	 */

	public void onClickTagview(Tag tag);

}
