/*
 * Serializable record of four values: an int id and three Strings for name, time and address. Each
 * value is stored and returned as given through its own accessor pair.
 */
package com.bratatix.model;

import java.io.Serializable;

public class XuanJiangModel implements Serializable {

    private String briefingAddress;
    /**
     * Primitive int, so an unset instance reports 0, while the String fields report null.
     */
    private int briefingId;
    private String briefingName;
    /**
     * Time kept as a String, so no date validation happens. Its format is whatever was set.
     */
    private String briefingTime;

    public String getBriefingAddress() {
        return briefingAddress;
    }

    public void setBriefingAddress(String briefingAddress) {
        this.briefingAddress = briefingAddress;
    }

    public String getBriefingTime() {
        return briefingTime;
    }

    public void setBriefingTime(String briefingTime) {
        this.briefingTime = briefingTime;
    }

    public int getBriefingId() {
        return briefingId;
    }

    public void setBriefingId(int briefingId) {
        this.briefingId = briefingId;
    }

    public String getBriefingName() {
        return briefingName;
    }

    public void setBriefingName(String briefingName) {
        this.briefingName = briefingName;
    }
}
