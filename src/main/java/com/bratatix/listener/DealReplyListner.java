package com.bratatix.listener;

/**
 * Callback for opening the user page of a comment or reply.
 */
public interface DealReplyListner {
	/**
	 * 进入评论人
	 * @param pos
	 *            某条comment
	 * @param userId
	 *            the id of the comment's author
	 */
	public void intoUserPage(int pos, int userId);

}
