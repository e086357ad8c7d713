/*
 * Serializable record of three Strings, a title, an image and a URI, each stored exactly as set.
 */
package com.bratatix.model;

import java.io.Serializable;

public class SchoolJobModel implements Serializable {

    private String jobTitle;
    private String jobImg;
    /**
     * Kept as a raw String. It is never parsed as a java.net.URI, so malformed values are
     * accepted.
     */
    private String jobUri;

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getJobImg() {
        return jobImg;
    }

    public void setJobImg(String jobImg) {
        this.jobImg = jobImg;
    }

    public String getJobUri() {
        return jobUri;
    }

    public void setJobUri(String jobUri) {
        this.jobUri = jobUri;
    }
}
