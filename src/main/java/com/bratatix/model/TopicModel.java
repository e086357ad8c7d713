/*
 * Serializable record for one topic. It combines the topic's own text fields, author details, a
 * list of ReviewTopicModel replies, praise and review counters, and a position number. Every
 * accessor stores or returns its field directly. No method derives one field from another, so
 * related values such as the review list and its count must be kept in step by the caller.
 */
package com.bratatix.model;

import java.io.Serializable;
import java.util.List;

public class TopicModel implements Serializable {

    /**
     * The id is a String. Compare it with equals, not ==.
     */
    private String topicId;
    private String topicTitle;
    private String topicContent;
    /**
     * Time kept as text with no date parsing. String ordering matches time ordering only if every
     * value uses one fixed-width format.
     */
    private String topicTime;
    /**
     * A String rather than a boolean, so callers compare it against whatever text values the data
     * uses. A null here is distinct from any such value.
     */
    private String topicIsTop;
    private String topicUserId;
    private String topicUserName;
    private String topicUserIcon;
    private String topicImage;
    private String topicMajor;
    /**
     * Stored by reference and null until set. Callers must null-check it before iterating.
     */
    private List<ReviewTopicModel> reviewMsg;
    /**
     * Kept as two separate Strings. setTopicChoiceType never touches topicChoiceName, and the
     * reverse holds too.
     */
    private String topicChoiceType;
    private String topicChoiceName;
    /**
     * Defaults to false. Changing it does not adjust praiseCountMsg.
     */
    private boolean praiseState;
    /**
     * Not tied to reviewMsg. After setReviewMsg with three entries, this still reads 0 until
     * setReviewCountMsg is called.
     */
    private int reviewCountMsg;
    /**
     * Independent of praiseState. Setting praiseState to true leaves this count unchanged, so any
     * increment has to be done through the setter.
     */
    private int praiseCountMsg;
    /**
     * The explicit 0 matches Java's default for int fields. It only makes the starting position
     * visible.
     */
    private int posNumber = 0;
    /**
     * Reply text and handle state are plain Strings, set and read separately with no link between
     * them.
     */
    private String topicReplyMessage;
    private String topicHandleState;


    public String getTopicMajor() {
        return topicMajor;
    }

    public void setTopicMajor(String topicMajor) {
        this.topicMajor = topicMajor;
    }

    public boolean isPraiseState() {
        return praiseState;
    }

    public void setPraiseState(boolean praiseState) {
        this.praiseState = praiseState;
    }

    public int getReviewCountMsg() {
        return reviewCountMsg;
    }

    public void setReviewCountMsg(int reviewCountMsg) {
        this.reviewCountMsg = reviewCountMsg;
    }

    public int getPraiseCountMsg() {
        return praiseCountMsg;
    }

    public void setPraiseCountMsg(int praiseCountMsg) {
        this.praiseCountMsg = praiseCountMsg;
    }

    public String getTopicReplyMessage() {
        return topicReplyMessage;
    }

    public void setTopicReplyMessage(String topicReplyMessage) {
        this.topicReplyMessage = topicReplyMessage;
    }

    public String getTopicHandleState() {
        return topicHandleState;
    }

    public void setTopicHandleState(String topicHandleState) {
        this.topicHandleState = topicHandleState;
    }

    public String getTopicIsTop() {
        return topicIsTop;
    }

    public void setTopicIsTop(String topicIsTop) {
        this.topicIsTop = topicIsTop;
    }

    public String getTopicChoiceType() {
        return topicChoiceType;
    }

    public void setTopicChoiceType(String topicChoiceType) {
        this.topicChoiceType = topicChoiceType;
    }

    public String getTopicChoiceName() {
        return topicChoiceName;
    }

    public void setTopicChoiceName(String topicChoiceName) {
        this.topicChoiceName = topicChoiceName;
    }

    public String getTopicUserIcon() {
        return topicUserIcon;
    }

    public void setTopicUserIcon(String topicUserIcon) {
        this.topicUserIcon = topicUserIcon;
    }

    public int getPosNumber() {
        return posNumber;
    }

    public void setPosNumber(int posNumber) {
        this.posNumber = posNumber;
    }

    public List<ReviewTopicModel> getReviewMsg() {
        return reviewMsg;
    }

    public void setReviewMsg(List<ReviewTopicModel> reviewMsg) {
        this.reviewMsg = reviewMsg;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getTopicTime() {
        return topicTime;
    }

    public void setTopicTime(String topicTime) {
        this.topicTime = topicTime;
    }

    public String getTopicUserId() {
        return topicUserId;
    }

    public void setTopicUserId(String topicUserId) {
        this.topicUserId = topicUserId;
    }

    public String getTopicUserName() {
        return topicUserName;
    }

    public void setTopicUserName(String topicUserName) {
        this.topicUserName = topicUserName;
    }

    public String getTopicImage() {
        return topicImage;
    }

    public void setTopicImage(String topicImage) {
        this.topicImage = topicImage;
    }
}
