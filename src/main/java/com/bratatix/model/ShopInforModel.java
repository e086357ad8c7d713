/*
 * Holds one item as strings: id, name, money, score, order number, time, flag and file. All eight
 * fields have setters, but only file, name, money and time have getters, so id, score, order
 * number and flag are set without being read back through this class. Money and score stay text,
 * so any arithmetic on them needs parsing by the caller.
 */
package com.bratatix.model;

import java.io.Serializable;

/**
 * An item to buy: source code (shopFlag "1") or paper ("2"), with its order number.
 */
public class ShopInforModel implements Serializable {
    private String shopId;
    private String shopName;
    private String shopMoney;
    private String shopScore;
    private String shopNo;
    private String shopTime;
    private String shopFlag;
    private String shopFile;

    public String getShopFile() {
        return shopFile;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopMoney() {
        return shopMoney;
    }

    public String getShopTime() {
        return shopTime;
    }

    public void setShopFile(String shopFile) {
        this.shopFile = shopFile;
    }

    public void setShopFlag(String shopFlag) {
        this.shopFlag = shopFlag;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopMoney(String shopMoney) {
        this.shopMoney = shopMoney;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public void setShopScore(String shopScore) {
        this.shopScore = shopScore;
    }

    public void setShopTime(String shopTime) {
        this.shopTime = shopTime;
    }
}
