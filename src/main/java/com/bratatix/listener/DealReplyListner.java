package com.bratatix.listener;

/**
 * Callback for opening the user page of a comment or reply.
 */
public interface DealReplyListner {
	/**
	 * 进入评论人
	 * @param pos
	 *            某条comment
	 * @param replyPos
	 *            某条评论的某条评论
	 */
	public void intoUserPage(int pos, int replyPos);

}
