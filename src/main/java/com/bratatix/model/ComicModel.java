package com.bratatix.model;

import java.io.Serializable;

/**
 * A comic: name, cover, status, tag, author and the URL of its chapter list.
 */
public class ComicModel implements Serializable {
    /**
     * Serializable, so a comic can be passed whole in an Intent. url leads to its chapter list,
     * not to a page.
     */
    private String name;
    private String cover;
    private String status;
    private String tag;
    private String author;
    private String url;

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }
}
