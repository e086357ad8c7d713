package com.bratatix.ui.main;

import com.bratatix.model.TopicModel;
import com.bratatix.ui.topic.HomeTopicActivity;

/**
 * Detail of a pinned topic (ThisEventItem): the topic detail screen, fed from the "msg" extra.
 */
public class TopicMessageActivity extends HomeTopicActivity {

	/**
	 * Takes the topic from the "msg" extra, which must be a TopicModel or the cast fails.
	 */
	@Override
	public TopicModel topicData() {
		return (TopicModel) getIntent().getSerializableExtra("msg");
	}
}
