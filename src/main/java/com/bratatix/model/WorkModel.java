/*
 * Serializable record with seven fields: one int id and six Strings. Each has a plain getter and
 * setter that store values unchecked.
 */
package com.bratatix.model;

import java.io.Serializable;

public class WorkModel implements Serializable {

    /**
     * newsworkImage and newsworkImg are separate fields with separate accessors. Setting one
     * leaves the other null unless it is also set.
     */
    private String newsworkImage;
    /**
     * Another independent String, read and written only through its own accessor pair.
     */
    private String newsworkFengMian;
    /**
     * Int id that defaults to 0 when unset.
     */
    private int newsworkId;
    private String newsworkInfor;
    private String newsworkImg;
    /**
     * Time kept as text, with no parsing or ordering logic here.
     */
    private String newsworkTime;
    private String newsworkTitle;

    public String getNewsworkImage() {
        return newsworkImage;
    }

    public void setNewsworkImage(String newsworkImage) {
        this.newsworkImage = newsworkImage;
    }

    public String getNewsworkFengMian() {
        return newsworkFengMian;
    }

    public void setNewsworkFengMian(String newsworkFengMian) {
        this.newsworkFengMian = newsworkFengMian;
    }

    public int getNewsworkId() {
        return newsworkId;
    }

    public void setNewsworkId(int newsworkId) {
        this.newsworkId = newsworkId;
    }

    public String getNewsworkInfor() {
        return newsworkInfor;
    }

    public void setNewsworkInfor(String newsworkInfor) {
        this.newsworkInfor = newsworkInfor;
    }

    public String getNewsworkImg() {
        return newsworkImg;
    }

    public void setNewsworkImg(String newsworkImg) {
        this.newsworkImg = newsworkImg;
    }

    public String getNewsworkTime() {
        return newsworkTime;
    }

    public void setNewsworkTime(String newsworkTime) {
        this.newsworkTime = newsworkTime;
    }

    public String getNewsworkTitle() {
        return newsworkTitle;
    }

    public void setNewsworkTitle(String newsworkTitle) {
        this.newsworkTitle = newsworkTitle;
    }
}
