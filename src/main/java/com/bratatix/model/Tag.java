/*
 * Serializable tag holding a title and a state string. The state defaults to "1".
 */
package com.bratatix.model;

import java.io.Serializable;

public class Tag implements Serializable {

    private String title;
    /**
     * A field initializer runs before either constructor body, so both constructors leave tagState
     * at "1" until setTagState changes it.
     */
    private String tagState = "1";

    public Tag() {
    }
    /**
     * Sets the title. tagState keeps its initial "1".
     */
    public Tag(int id, String title) {
        this.title = title;
    }

    public String getTagState() {
        return tagState;
    }

    public void setTagState(String tagState) {
        this.tagState = tagState;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
