package com.bratatix.model;

import java.io.Serializable;

/**
 * One chapter of a novel: its title (num) and the URL of its text.
 */
public class BookJiShuModel implements Serializable {
    /**
     * num holds the chapter title, not a number. Serializable, so it can be put in an Intent.
     */
    private String num;
    private String url;

    public String getNum() {
        return num;
    }

    public String getUrl() {
        return url;
    }
}
