/*
 * Serializable record for one presentation entry with eleven fields behind plain getter and setter
 * pairs. No method checks, converts or relates one field to another. Unset String fields read back
 * as null and the two int fields as 0.
 */
package com.bratatix.model;

import java.io.Serializable;

public class PresentationModel implements Serializable {

    /**
     * Creation time kept as a String, so no date parsing or ordering happens here. Sorting by
     * compareTo is character by character, not chronological, unless every value shares one
     * fixed-width format.
     */
    private String presentationCreatime;
    /**
     * Primitive int, so it can never be null. An instance that was never given a value reports 0.
     */
    private int presentationNumber;
    private String presentationLiterature;
    private String presentationSituation;
    private String presentationTitle;
    /**
     * The type id is a String while presentationId is an int. Compare it with equals rather than
     * ==, since two equal ids read from different sources need not be the same String object.
     */
    private String presentationTypeId;
    private String presentationSignificance;
    private String presentationContent;
    private String presentationTechnology;
    /**
     * Stored independently of presentationTypeId. Setting one leaves the other unchanged, so
     * keeping the pair consistent is up to whoever fills the object.
     */
    private String presentationTypeName;
    /**
     * Int id, defaulting to 0 when unset. It is not checked against presentationNumber or any
     * other field.
     */
    private int presentationId;

    public String getPresentationCreatime() {
        return presentationCreatime;
    }

    public void setPresentationCreatime(String presentationCreatime) {
        this.presentationCreatime = presentationCreatime;
    }

    public int getPresentationNumber() {
        return presentationNumber;
    }

    public void setPresentationNumber(int presentationNumber) {
        this.presentationNumber = presentationNumber;
    }

    public String getPresentationLiterature() {
        return presentationLiterature;
    }

    public void setPresentationLiterature(String presentationLiterature) {
        this.presentationLiterature = presentationLiterature;
    }

    public String getPresentationSituation() {
        return presentationSituation;
    }

    public void setPresentationSituation(String presentationSituation) {
        this.presentationSituation = presentationSituation;
    }

    public String getPresentationTitle() {
        return presentationTitle;
    }

    public void setPresentationTitle(String presentationTitle) {
        this.presentationTitle = presentationTitle;
    }

    public String getPresentationTypeId() {
        return presentationTypeId;
    }

    public void setPresentationTypeId(String presentationTypeId) {
        this.presentationTypeId = presentationTypeId;
    }

    public String getPresentationSignificance() {
        return presentationSignificance;
    }

    public void setPresentationSignificance(String presentationSignificance) {
        this.presentationSignificance = presentationSignificance;
    }

    public String getPresentationContent() {
        return presentationContent;
    }

    public void setPresentationContent(String presentationContent) {
        this.presentationContent = presentationContent;
    }

    public String getPresentationTechnology() {
        return presentationTechnology;
    }

    public void setPresentationTechnology(String presentationTechnology) {
        this.presentationTechnology = presentationTechnology;
    }

    public String getPresentationTypeName() {
        return presentationTypeName;
    }

    public void setPresentationTypeName(String presentationTypeName) {
        this.presentationTypeName = presentationTypeName;
    }

    public int getPresentationId() {
        return presentationId;
    }

    public void setPresentationId(int presentationId) {
        this.presentationId = presentationId;
    }
}
