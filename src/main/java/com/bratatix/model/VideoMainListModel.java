/*
 * Serializable container for six separate lists of VideoModel entries. The lists are distinguished
 * only by which setter filled them. Each is stored by reference, stays null until set, and is read
 * back unchanged.
 */
package com.bratatix.model;

import java.io.Serializable;
import java.util.List;

public class VideoMainListModel implements Serializable {

    /**
     * The six lists share one element type, so a VideoModel can sit in several lists at once. The
     * class does not prevent duplicates across lists.
     */
    private List<VideoModel> androidCode;
    private List<VideoModel> playCode;
    private List<VideoModel> likeCode;
    /**
     * Holds VideoModel entries here, while TopicTopMajorModel's field of the same name holds
     * WorkModel entries. The shared name does not mean the same element type.
     */
    private List<VideoModel> bannerMessage;
    /**
     * Accessors for codeMore and javaCode come first even though these fields are declared last.
     * Order has no effect on behaviour.
     */
    private List<VideoModel> codeMore;
    private List<VideoModel> javaCode;

    public List<VideoModel> getCodeMore() {
        return codeMore;
    }

    public void setCodeMore(List<VideoModel> codeMore) {
        this.codeMore = codeMore;
    }

    public List<VideoModel> getJavaCode() {
        return javaCode;
    }

    public void setJavaCode(List<VideoModel> javaCode) {
        this.javaCode = javaCode;
    }

    public List<VideoModel> getAndroidCode() {
        return androidCode;
    }

    public void setAndroidCode(List<VideoModel> androidCode) {
        this.androidCode = androidCode;
    }

    public List<VideoModel> getPlayCode() {
        return playCode;
    }

    public void setPlayCode(List<VideoModel> playCode) {
        this.playCode = playCode;
    }

    public List<VideoModel> getLikeCode() {
        return likeCode;
    }

    public void setLikeCode(List<VideoModel> likeCode) {
        this.likeCode = likeCode;
    }

    public List<VideoModel> getBannerMessage() {
        return bannerMessage;
    }

    public void setBannerMessage(List<VideoModel> bannerMessage) {
        this.bannerMessage = bannerMessage;
    }
}
