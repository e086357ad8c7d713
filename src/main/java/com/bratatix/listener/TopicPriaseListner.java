package com.bratatix.listener;

import com.bratatix.model.TopicModel;

/**
 * Callbacks for like and collect state changes on a topic.
 */
public interface TopicPriaseListner {
	/**
	 * 点赞评论 某个条目点赞
	 * @param model
	 */
	public void setPriaseOk(TopicModel model );
	/**
	 * Counterpart of setPriaseOk, for an item that is not liked.
	 */
	public void setPriaseNo(TopicModel model );
	/**
	 * 已经被收藏的某个文章
	 * @param model
	 */
	public void setCollectOk(TopicModel model );
	/**
	 * Counterpart of setCollectOk, for an item that is not collected.
	 */
	public void setCollectNo(TopicModel model  );


}
