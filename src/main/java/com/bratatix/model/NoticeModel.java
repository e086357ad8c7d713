/*
 * A read-only holder for one notice title; nothing here sets it.
 */
package com.bratatix.model;

/**
 * A notice line.
 */
public class NoticeModel {
    private String title;

    public String getTitle() {
        return title;
    }
}
