/*
 * Serializable record with seven fields: one int id and six Strings. Each field has a plain getter
 * and setter that store values unchecked. The accessors are declared in a different order from the
 * fields, which has no effect on behaviour or serialization.
 */
package com.bratatix.model;

import java.io.Serializable;

public class SoftUpdateModel implements Serializable {

    /**
     * Primitive int, so an instance that was never given an id reports 0.
     */
    private int softId;
    private String softUrl;
    private String softNote;
    private String softTime;
    /**
     * Kept as a String, so any ordering by compareTo is by characters, not numeric value. For
     * example, "10" sorts before "9" because '1' comes before '9'.
     */
    private String softCode;
    private String softName;
    /**
     * Stored as text. The class attaches no unit or numeric meaning to it.
     */
    private String softSize;

    public String getSoftSize() {
        return softSize;
    }

    public void setSoftSize(String softSize) {
        this.softSize = softSize;
    }

    public String getSoftName() {
        return softName;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public int getSoftId() {
        return softId;
    }

    public void setSoftId(int softId) {
        this.softId = softId;
    }

    public String getSoftUrl() {
        return softUrl;
    }

    public void setSoftUrl(String softUrl) {
        this.softUrl = softUrl;
    }

    public String getSoftNote() {
        return softNote;
    }

    public void setSoftNote(String softNote) {
        this.softNote = softNote;
    }

    public String getSoftTime() {
        return softTime;
    }

    public void setSoftTime(String softTime) {
        this.softTime = softTime;
    }

    public String getSoftCode() {
        return softCode;
    }

    public void setSoftCode(String softCode) {
        this.softCode = softCode;
    }
}
