/*
 * Read-only record of a novel's cover, name, tag and URL. With no setters or constructor, only
 * reflection, such as Gson or deserialization, fills its fields.
 */
package com.bratatix.model;

import java.io.Serializable;

/**
 * A novel of the comic and novel board.
 */
public class BookModel implements Serializable {
    private String cover;
    private String name;
    private String tag;
    private String url;

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }
}
