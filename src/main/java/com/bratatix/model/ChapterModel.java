package com.bratatix.model;

import java.io.Serializable;

/**
 * A chapter of a novel kept on the app server.
 */
public class ChapterModel implements Serializable {
    /**
     * The only chapter field. Serializable, so it can be passed between screens.
     */
    private String chapterId;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
}
