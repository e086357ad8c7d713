/*
 * Read-only comment record: author name, logo and id, creation time, text, and the int fields
 * auth, islz, isVip, artist and position. With no setters or constructor, only reflection such as
 * Gson fills its fields.
 */
package com.bratatix.model;

/**
 * One comment of a topic, as the comment list shows it.
 */
public class CommentInfo {
    private String logo;
    private String username;
    private int auth;
    private int islz;
    private int isVip;
    private int artist;
    private int position;
    private String createTime;
    private String content;
    private int userId;

    public int getArtist() {
        return artist;
    }

    public int getAuth() {
        return auth;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getIslz() {
        return islz;
    }

    public String getLogo() {
        return logo;
    }

    public int getPosition() {
        return position;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
