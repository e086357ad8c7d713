/*
 * Serializable holder for three String values, an id, a name and an image reference. Each is set
 * and read through its own accessor pair with no checks.
 */
package com.bratatix.model;

import java.io.Serializable;

public class QQUserModel implements Serializable {

    /**
     * The id is a String, so compare ids with equals, not ==.
     */
    private String qqUserId;
    private String qqUserName;
    private String qqUserImg;

    public String getQqUserId() {
        return qqUserId;
    }

    public void setQqUserId(String qqUserId) {
        this.qqUserId = qqUserId;
    }

    public String getQqUserName() {
        return qqUserName;
    }

    public void setQqUserName(String qqUserName) {
        this.qqUserName = qqUserName;
    }

    public String getQqUserImg() {
        return qqUserImg;
    }

    public void setQqUserImg(String qqUserImg) {
        this.qqUserImg = qqUserImg;
    }
}
