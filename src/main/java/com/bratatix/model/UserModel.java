/*
 * Holds the user's id, name, image, city, major and token as strings. Only userImg has a setter,
 * so the image can be replaced locally while every other field stays as received. Being
 * Serializable, the whole object can be stored or passed as one value.
 */
package com.bratatix.model;

import java.io.Serializable;

/**
 * The signed-in user as the server sends it; stored whole by MemberUserUtils.
 */
public class UserModel implements Serializable {
    private String userId;
    private String userName;
    private String userImg;
    private String userCity;
    private String userMajor;
    private String utoken;

    public String getUserCity() {
        return userCity;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserMajor() {
        return userMajor;
    }

    public String getUserName() {
        return userName;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}
