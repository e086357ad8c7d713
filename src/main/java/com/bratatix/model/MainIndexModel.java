/*
 * Serializable container holding a list of VideoModel and a list of BannerModel.
 */
package com.bratatix.model;

import java.io.Serializable;
import java.util.List;

public class MainIndexModel implements Serializable {
    /**
     * Both fields are null until set, and the setters keep the caller's list reference.
     */
    private List<VideoModel> videoMessage;
    private List<BannerModel> bannerMessage;

    public List<BannerModel> getBannerMessage() {
        return bannerMessage;
    }

    public void setBannerMessage(List<BannerModel> bannerMessage) {
        this.bannerMessage = bannerMessage;
    }

    public List<VideoModel> getVideoMessage() {
        return videoMessage;
    }

    public void setVideoMessage(List<VideoModel> videoMessage) {
        this.videoMessage = videoMessage;
    }
}
