package com.bratatix.model;

/**
 * The head of a novel page: name, author, introduction and cover.
 */
public class BookTopModel {
    /**
     * Read-only here: no setters, so values come only from deserialization.
     */
    private String name;
    private String author;
    private String introduce;
    private String cover;

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getName() {
        return name;
    }
}
