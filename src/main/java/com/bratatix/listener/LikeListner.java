package com.bratatix.listener;

/**
 * Callback that reports the new like state.
 */
public interface LikeListner {
	/**
	 * 点赞
	 * @param isLike
	 */
	public void onLike(boolean isLike);

}
