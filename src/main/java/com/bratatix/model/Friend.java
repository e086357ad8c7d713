package com.bratatix.model;

/**
 * A user of the message list: id, name and avatar URL.
 */
public class Friend {
    private String userId;
    private String name;
    private String portraitUri;

    /**
     * The constructor is the only place these fields are set.
     */
    public Friend(String userId, String name, String portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }
}
