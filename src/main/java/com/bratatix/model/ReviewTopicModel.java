/*
 * Holds one reply to a topic as strings: its text, time, author name, author id, topic id and
 * author icon. Every field has a setter, but only content, time, author name and icon have
 * getters, so the user id and topic id are set but not read back through this class. Being
 * Serializable, a reply can travel in an Intent extra.
 */
package com.bratatix.model;

import java.io.Serializable;

/**
 * A reply to a topic.
 */
public class ReviewTopicModel implements Serializable {
    private String reviewContent;
    private String reviewUserName;
    private String reviewUserId;
    private String reviewTopicId;
    private String reviewTime;
    private String topicUserIcon;

    public String getReviewContent() {
        return reviewContent;
    }

    public String getReviewTime() {
        return reviewTime;
    }

    public String getReviewUserName() {
        return reviewUserName;
    }

    public String getTopicUserIcon() {
        return topicUserIcon;
    }

    public void setReviewContent(String reviewContent) {
        this.reviewContent = reviewContent;
    }

    public void setReviewTime(String reviewTime) {
        this.reviewTime = reviewTime;
    }

    public void setReviewTopicId(String reviewTopicId) {
        this.reviewTopicId = reviewTopicId;
    }

    public void setReviewUserId(String reviewUserId) {
        this.reviewUserId = reviewUserId;
    }

    public void setReviewUserName(String reviewUserName) {
        this.reviewUserName = reviewUserName;
    }

    public void setTopicUserIcon(String topicUserIcon) {
        this.topicUserIcon = topicUserIcon;
    }
}
