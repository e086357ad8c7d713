package com.bratatix.model;

/**
 * The head of a comic page: name, author, introduction and cover.
 */
public class ComicTopInforModel {
    /**
     * This class has getters only, so the values are set when the object is built and never
     * changed here.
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
