/*
 * Read-only holder for one board: six string fields, each with a getter and none with a setter.
 * The counts lookNumber and topicTopicNumber are kept as strings, not numbers, so callers parse
 * them before any arithmetic.
 */
package com.bratatix.model;

import java.io.Serializable;

/**
 * A topic board (story): id, name, image, description and counts.
 */
public class StoryModel implements Serializable {
    private String storyId;
    private String storyName;
    private String storyImage;
    private String storyMessage;
    private String lookNumber;
    private String topicTopicNumber;

    public String getLookNumber() {
        return lookNumber;
    }

    public String getStoryId() {
        return storyId;
    }

    public String getStoryImage() {
        return storyImage;
    }

    public String getStoryMessage() {
        return storyMessage;
    }

    public String getStoryName() {
        return storyName;
    }

    public String getTopicTopicNumber() {
        return topicTopicNumber;
    }
}
