package com.bratatix.model;

import java.io.Serializable;

/**
 * A picture of a picture list: a local path or a server URL. sid 100 marks the add-picture cell.
 */
public class SelectImageItem implements Serializable {
    /**
     * Only the value 100 is tested (ShowTopicPicturesActivity leaves that cell out); any other
     * value counts as a picture.
     */
    private int sid;
    private String url;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
