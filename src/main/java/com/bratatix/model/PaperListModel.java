/*
 * Holds two lists side by side, one of PaperModel entries and one of TopicModel entries. The
 * setters keep the caller's list references, so later changes to those lists show through the
 * getters, and either list stays null until it is set.
 */
package com.bratatix.model;

import java.io.Serializable;
import java.util.List;

public class PaperListModel implements Serializable {

    private List<PaperModel> paperListMsg;
    private List<TopicModel> paperListTopMsg;

    public List<PaperModel> getPaperListMsg() {
        return paperListMsg;
    }

    public void setPaperListMsg(List<PaperModel> paperListMsg) {
        this.paperListMsg = paperListMsg;
    }

    public List<TopicModel> getPaperListTopMsg() {
        return paperListTopMsg;
    }

    public void setPaperListTopMsg(List<TopicModel> paperListTopMsg) {
        this.paperListTopMsg = paperListTopMsg;
    }
}
