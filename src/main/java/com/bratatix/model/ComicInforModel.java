package com.bratatix.model;

import java.io.Serializable;

/**
 * One chapter of a comic: its title (num) and the URL of its pages.
 */
public class ComicInforModel implements Serializable {
    /**
     * num holds the chapter title, not a number. url points at the chapter's pages.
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
