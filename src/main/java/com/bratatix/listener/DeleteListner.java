package com.bratatix.listener;

/**
 * Callback that deletes a liked article or a comment by id.
 */
public interface DeleteListner {
	/**
	 * 删除我的点赞文章或者我的评论
	 * @param topicId 点赞，评论的id
	 * @param type   点赞的是新闻资讯还是摄影
	 */
	public void setDelete(int topicId,String type);
}
