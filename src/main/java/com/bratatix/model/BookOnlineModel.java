/*
 * Read-only record of a server-side novel: title, description, image and id. With no setters or
 * constructor, its fields are filled only by reflection, such as Gson or deserialization.
 */
package com.bratatix.model;

import java.io.Serializable;

/**
 * A novel kept on the app server.
 */
public class BookOnlineModel implements Serializable {
    private String bookTitle;
    private String bookDesc;
    private String bookImg;
    private String bookId;

    public String getBookDesc() {
        return bookDesc;
    }

    public String getBookImg() {
        return bookImg;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getBookId() {
        return bookId;
    }
}
