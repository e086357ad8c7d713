package com.bratatix.model;

import java.io.Serializable;

/**
 * Serializable bean for one code file entry, with an int id and nine String fields, each with a
 * plain getter and setter.
 */
public class CodeFileModel implements Serializable {
    /**
     * codeId is the only primitive and defaults to 0; the rest default to null.
     */
    private int codeId;
    private String codeImg;
    private String codeType;
    private String codeFile;
    /**
     * codeNumber, codeMoney and codeScore are Strings, so any arithmetic on them needs a parse
     * first, and that parse fails on blank or non-numeric text.
     */
    private String codeNumber;
    private String codeMoney;
    private String codeScore;
    private String codeTime;
    private String codeTitle;
    private String codeContent;

    /**
     * Setters store the given reference as is, with no trimming or null check, so each getter
     * returns exactly what was last set.
     */
    public String getCodeContent() {
        return codeContent;
    }

    public void setCodeContent(String codeContent) {
        this.codeContent = codeContent;
    }

    public String getCodeMoney() {
        return codeMoney;
    }

    public void setCodeMoney(String codeMoney) {
        this.codeMoney = codeMoney;
    }

    public String getCodeScore() {
        return codeScore;
    }

    public void setCodeScore(String codeScore) {
        this.codeScore = codeScore;
    }

    public String getCodeNumber() {
        return codeNumber;
    }

    public void setCodeNumber(String codeNumber) {
        this.codeNumber = codeNumber;
    }

    public String getCodeFile() {
        return codeFile;
    }

    public void setCodeFile(String codeFile) {
        this.codeFile = codeFile;
    }

    public String getCodeTime() {
        return codeTime;
    }

    public void setCodeTime(String codeTime) {
        this.codeTime = codeTime;
    }

    public String getCodeTitle() {
        return codeTitle;
    }

    public void setCodeTitle(String codeTitle) {
        this.codeTitle = codeTitle;
    }

    public int getCodeId() {
        return codeId;
    }

    public void setCodeId(int codeId) {
        this.codeId = codeId;
    }

    public String getCodeImg() {
        return codeImg;
    }

    public void setCodeImg(String codeImg) {
        this.codeImg = codeImg;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }
}
