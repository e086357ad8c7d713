package com.bratatix.model;

/**
 * One chapter text of a novel kept on the app server (HTML content).
 */
public class BookOnlineInforModel {
    private String title;
    /**
     * cpContent is HTML and needs rendering as such, not as plain text.
     */
    private String cpContent;

    public String getCpContent() {
        return cpContent;
    }

    public String getTitle() {
        return title;
    }
}
