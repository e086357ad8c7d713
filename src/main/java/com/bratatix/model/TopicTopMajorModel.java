/*
 * Pairs a list of TopicModel entries with a list of WorkModel entries, both stored by reference
 * and null until set. Unlike the neighbouring models it does not implement Serializable, so Java
 * serialization of it throws NotSerializableException.
 */
package com.bratatix.model;

import java.util.List;

public class TopicTopMajorModel {

    /**
     * The field starts with a capital T, so its setter assigns TopicMsg directly. The parameter
     * name differs by case and no this. prefix is needed.
     */
    private List<TopicModel> TopicMsg;
    private List<WorkModel> bannerMessage;

    public List<TopicModel> getTopicMsg() {
        return TopicMsg;
    }

    public void setTopicMsg(List<TopicModel> topicMsg) {
        TopicMsg = topicMsg;
    }

    public List<WorkModel> getBannerMessage() {
        return bannerMessage;
    }

    public void setBannerMessage(List<WorkModel> bannerMessage) {
        this.bannerMessage = bannerMessage;
    }
}
