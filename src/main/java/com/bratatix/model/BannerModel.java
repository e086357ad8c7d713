/*
 * Serializable bean for one banner entry, with three int fields and seven String fields. Each
 * field has a plain getter and setter that make no checks.
 */
package com.bratatix.model;

import java.io.Serializable;

public class BannerModel implements Serializable {
    /**
     * bannerId, bannerNumber and sourceType are primitive ints, so an unset value reads 0 rather
     * than null; the seven String fields read null until set.
     */
    private int bannerId;
    private String bannerImage;
    private String bannerTitle;
    private String bannerTime;
    private String bannerMessage;
    private int bannerNumber;
    /**
     * bannerType is a String while sourceType is an int, and both are stored and returned exactly
     * as given.
     */
    private String bannerType;
    private String bannerTip;
    private int sourceType;
    /**
     * bannerArrImages is held as one String, not a list, and this class does no splitting of it.
     */
    private String bannerArrImages;

    public String getBannerArrImages() {
        return bannerArrImages;
    }

    public void setBannerArrImages(String bannerArrImages) {
        this.bannerArrImages = bannerArrImages;
    }

    public String getBannerTip() {
        return bannerTip;
    }

    public void setBannerTip(String bannerTip) {
        this.bannerTip = bannerTip;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public String getBannerTime() {
        return bannerTime;
    }

    public void setBannerTime(String bannerTime) {
        this.bannerTime = bannerTime;
    }

    public String getBannerMessage() {
        return bannerMessage;
    }

    public void setBannerMessage(String bannerMessage) {
        this.bannerMessage = bannerMessage;
    }

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public int getBannerNumber() {
        return bannerNumber;
    }

    public void setBannerNumber(int bannerNumber) {
        this.bannerNumber = bannerNumber;
    }
}
