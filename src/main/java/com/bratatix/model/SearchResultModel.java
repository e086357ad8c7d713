/*
 * Groups three result lists by kind: topics, videos and presentations. Each list is stored by
 * reference and stays null until its setter runs.
 */
package com.bratatix.model;

import java.io.Serializable;
import java.util.List;

public class SearchResultModel implements Serializable {

    /**
     * The three lists are independent. One can be empty or null while the others hold entries, so
     * a reader must check each one separately before iterating.
     */
    private List<TopicModel> topicMessage;
    private List<VideoModel> videoMessage;
    private List<PresentationModel> presentationMessage;

    public List<TopicModel> getTopicMessage() {
        return topicMessage;
    }

    public void setTopicMessage(List<TopicModel> topicMessage) {
        this.topicMessage = topicMessage;
    }

    public List<VideoModel> getVideoMessage() {
        return videoMessage;
    }

    public void setVideoMessage(List<VideoModel> videoMessage) {
        this.videoMessage = videoMessage;
    }

    public List<PresentationModel> getPresentationMessage() {
        return presentationMessage;
    }

    public void setPresentationMessage(List<PresentationModel> presentationMessage) {
        this.presentationMessage = presentationMessage;
    }
}
