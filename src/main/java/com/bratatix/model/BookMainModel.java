package com.bratatix.model;

import java.util.List;

/**
 * One group of the novel board: its type and its books.
 */
public class BookMainModel {
    /**
     * bookType labels the group that bookLists belongs to.
     */
    private String bookType;
    private List<BookOnlineModel> bookLists;

    public List<BookOnlineModel> getBookLists() {
        return bookLists;
    }

    public String getBookType() {
        return bookType;
    }
}
