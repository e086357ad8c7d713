/*
 * Serializable record for one paper entry with ten fields. Each field has a plain getter and
 * setter pair that stores or returns the value as given, with no validation, copying or derived
 * state between fields.
 */
package com.bratatix.model;

import java.io.Serializable;

public class PaperModel implements Serializable {

    /**
     * paperNumber, paperDownload, paperMoney and paperScore are all kept as Strings. The class
     * does no parsing, range or format checks on them, so any conversion to numbers falls to the
     * code that reads them.
     */
    private String paperNumber;
    private String paperDownload;
    private String paperMajor;
    private String paperMoney;
    private String paperScore;
    private String paperType;
    /**
     * The only primitive field. An instance whose id was never set reports 0 here, while every
     * String field in that state reports null.
     */
    private int  paperId;
    private String paperTitle;
    /**
     * Plain text with no date parsing, so its format is exactly what the setter was given.
     */
    private String paperTime;
    private  String paperFile;

    public String getPaperNumber() {
        return paperNumber;
    }

    public void setPaperNumber(String paperNumber) {
        this.paperNumber = paperNumber;
    }

    public String getPaperDownload() {
        return paperDownload;
    }

    public void setPaperDownload(String paperDownload) {
        this.paperDownload = paperDownload;
    }

    public String getPaperMajor() {
        return paperMajor;
    }

    public void setPaperMajor(String paperMajor) {
        this.paperMajor = paperMajor;
    }

    public String getPaperMoney() {
        return paperMoney;
    }

    public void setPaperMoney(String paperMoney) {
        this.paperMoney = paperMoney;
    }

    public String getPaperScore() {
        return paperScore;
    }

    public void setPaperScore(String paperScore) {
        this.paperScore = paperScore;
    }

    public String getPaperType() {
        return paperType;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public String getPaperTitle() {
        return paperTitle;
    }

    public void setPaperTitle(String paperTitle) {
        this.paperTitle = paperTitle;
    }

    public String getPaperTime() {
        return paperTime;
    }

    public void setPaperTime(String paperTime) {
        this.paperTime = paperTime;
    }

    public String getPaperFile() {
        return paperFile;
    }

    public void setPaperFile(String paperFile) {
        this.paperFile = paperFile;
    }
}
