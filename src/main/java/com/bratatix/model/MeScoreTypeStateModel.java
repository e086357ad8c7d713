/*
 * Serializable container pairing a list of StoryModel, wordArray, with one String, sroceInfor.
 */
package com.bratatix.model;

import java.io.Serializable;
import java.util.List;

public class MeScoreTypeStateModel implements Serializable {
    /**
     * wordArray is null until set, and the setter keeps the caller's list.
     */
    private List<StoryModel> wordArray;
    private String sroceInfor;

    public String getSroceInfor() {
        return sroceInfor;
    }

    public void setSroceInfor(String sroceInfor) {
        this.sroceInfor = sroceInfor;
    }

    public List<StoryModel> getWordArray() {
        return wordArray;
    }

    public void setWordArray(List<StoryModel> wordArray) {
        this.wordArray = wordArray;
    }
}
