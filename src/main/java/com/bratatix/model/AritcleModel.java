/*
 * Serializable bean holding one article's int id and six String fields, each with a plain getter
 * and setter and no validation.
 */
package com.bratatix.model;

import java.io.Serializable;

/**
 * Serializable lets an instance go into an Intent or Bundle as one object, and every field type
 * here is serializable as well.
 */
public class AritcleModel implements Serializable {
    /**
     * aritcleId is a primitive int, so it reads 0 until set, while the String fields read null.
     */
    private int aritcleId;
    private String aritcleImg;
    private String aritcleTitle;
    private String aritcleInfor;

    private String aritcleTime;
    private String aritcleLaiYuan;

    private String aritcleUrl;

    public String getAritcleImg() {
        return aritcleImg;
    }

    public void setAritcleImg(String aritcleImg) {
        this.aritcleImg = aritcleImg;
    }

    public String getAritcleTime() {
        return aritcleTime;
    }

    public void setAritcleTime(String aritcleTime) {
        this.aritcleTime = aritcleTime;
    }

    public String getAritcleLaiYuan() {
        return aritcleLaiYuan;
    }

    public void setAritcleLaiYuan(String aritcleLaiYuan) {
        this.aritcleLaiYuan = aritcleLaiYuan;
    }

    public int getAritcleId() {
        return aritcleId;
    }

    public void setAritcleId(int aritcleId) {
        this.aritcleId = aritcleId;
    }

    public String getAritcleInfor() {
        return aritcleInfor;
    }

    public void setAritcleInfor(String aritcleInfor) {
        this.aritcleInfor = aritcleInfor;
    }

    public String getAritcleTitle() {
        return aritcleTitle;
    }

    public void setAritcleTitle(String aritcleTitle) {
        this.aritcleTitle = aritcleTitle;
    }

    public String getAritcleUrl() {
        return aritcleUrl;
    }

    public void setAritcleUrl(String aritcleUrl) {
        this.aritcleUrl = aritcleUrl;
    }
}
