/*
 * Serializable bean for one job entry, with plain getters and setters over jobId, jobImg,
 * jobCompanyName, jobHeigth, jobWidth and jobUrl.
 */
package com.bratatix.model;

import java.io.Serializable;

public class JobModel implements Serializable {
    /**
     * jobId and jobWidth read 0 when unset.
     */
    private int jobId;
    private String jobImg;
    private String jobCompanyName;
    /**
     * jobHeigth is a String while jobWidth is an int, so the two need different handling before
     * they can be compared or combined.
     */
    private String jobHeigth;
    private int jobWidth;
    private String jobUrl;

    public String getJobHeigth() {
        return jobHeigth;
    }

    public void setJobHeigth(String jobHeigth) {
        this.jobHeigth = jobHeigth;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public String getJobUrl() {
        return jobUrl;
    }

    public void setJobUrl(String jobUrl) {
        this.jobUrl = jobUrl;
    }

    public int getJobWidth() {
        return jobWidth;
    }

    public void setJobWidth(int jobWidth) {
        this.jobWidth = jobWidth;
    }

    public String getJobCompanyName() {
        return jobCompanyName;
    }

    public void setJobCompanyName(String jobCompanyName) {
        this.jobCompanyName = jobCompanyName;
    }

    public String getJobImg() {
        return jobImg;
    }

    public void setJobImg(String jobImg) {
        this.jobImg = jobImg;
    }
}
