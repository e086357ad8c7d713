/*
 * Holds two TopicModel lists, TopicMsg and TopicTopMsg; unlike the other models here, it is not
 * Serializable.
 */
package com.bratatix.model;

import java.util.List;

public class GuideTopicModel {
    private List<TopicModel> TopicMsg;
    private List<TopicModel> TopicTopMsg;

    public List<TopicModel> getTopicMsg() {
        return TopicMsg;
    }

    /**
     * The setter stores the caller's list reference, not a copy.
     */
    public void setTopicMsg(List<TopicModel> topicMsg) {
        TopicMsg = topicMsg;
    }

    public List<TopicModel> getTopicTopMsg() {
        return TopicTopMsg;
    }

    public void setTopicTopMsg(List<TopicModel> topicTopMsg) {
        TopicTopMsg = topicTopMsg;
    }
}
