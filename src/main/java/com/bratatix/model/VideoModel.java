/*
 * Serializable record for one video entry with eleven fields: two ints and nine Strings. Each has
 * a plain getter and setter with no checks. Nothing in the class keeps fields consistent with each
 * other, such as the type id and the type name.
 */
package com.bratatix.model;

import java.io.Serializable;

public class VideoModel implements Serializable {

    /**
     * Primitive int that defaults to 0. Unlike the String fields, it can never be null.
     */
    private int videoNumber;
    /**
     * A String flag rather than a boolean, so callers compare text values. A null flag is a
     * separate case from any value they expect.
     */
    private String videoFlag;
    private String videoImage;
    private String videoFile;
    private String videoFunction;
    /**
     * Creation time stored as plain text, with no date parsing or format check.
     */
    private String videoCreatTime;
    private String videoMessage;
    private String videoTitle;
    /**
     * The video id is an int while videoTypeId is a String. Compare type ids with equals, not ==.
     */
    private int videoId;
    private String videoTypeId;
    /**
     * Set independently of videoTypeId. Updating one leaves the other as it was.
     */
    private String videoTypeName;

    public String getVideoFlag() {
        return videoFlag;
    }

    public void setVideoFlag(String videoFlag) {
        this.videoFlag = videoFlag;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getVideoFunction() {
        return videoFunction;
    }

    public void setVideoFunction(String videoFunction) {
        this.videoFunction = videoFunction;
    }

    public String getVideoCreatTime() {
        return videoCreatTime;
    }

    public void setVideoCreatTime(String videoCreatTime) {
        this.videoCreatTime = videoCreatTime;
    }

    public String getVideoMessage() {
        return videoMessage;
    }

    public void setVideoMessage(String videoMessage) {
        this.videoMessage = videoMessage;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoTypeId() {
        return videoTypeId;
    }

    public void setVideoTypeId(String videoTypeId) {
        this.videoTypeId = videoTypeId;
    }

    public String getVideoTypeName() {
        return videoTypeName;
    }

    public void setVideoTypeName(String videoTypeName) {
        this.videoTypeName = videoTypeName;
    }

    public int getVideoNumber() {
        return videoNumber;
    }

    public void setVideoNumber(int videoNumber) {
        this.videoNumber = videoNumber;
    }
}
