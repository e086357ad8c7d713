/*
 * Serializable bean for one pay order tied to a file. It holds an int payOrderId and ten String
 * fields: file and user ids, image, title, state, order number, time, user name, money and file
 * info. Each field has a plain getter and setter.
 */
package com.bratatix.model;

import java.io.Serializable;

public class OrderFileModel implements Serializable {
    /**
     * payOrderId is the only primitive and reads 0 until set; every other field reads null.
     */
    private int payOrderId;
    /**
     * payOrderFileId and payOrderUserId are Strings even though payOrderId is an int, so comparing
     * them with numeric ids takes a conversion.
     */
    private String payOrderFileId;
    private String payOrderUserId;
    private String payOrderImg;
    private String payOrderTitle;
    /**
     * payOrderState is free text: no set of allowed states is enforced, and the setter accepts any
     * String, null included.
     */
    private String payOrderState;
    private String payOrderNo;
    private String payOrderTime;
    private String payOrderUserName;
    /**
     * payOrderMoney is a String, so totals or comparisons need a parse first.
     */
    private String payOrderMoney;
    private String fileInfor;

    public String getFileInfor() {
        return fileInfor;
    }

    public void setFileInfor(String fileInfor) {
        this.fileInfor = fileInfor;
    }

    public String getPayOrderTime() {
        return payOrderTime;
    }

    public void setPayOrderTime(String payOrderTime) {
        this.payOrderTime = payOrderTime;
    }

    public String getPayOrderUserName() {
        return payOrderUserName;
    }

    public void setPayOrderUserName(String payOrderUserName) {
        this.payOrderUserName = payOrderUserName;
    }

    public String getPayOrderMoney() {
        return payOrderMoney;
    }

    public void setPayOrderMoney(String payOrderMoney) {
        this.payOrderMoney = payOrderMoney;
    }

    public int getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(int payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getPayOrderFileId() {
        return payOrderFileId;
    }

    public void setPayOrderFileId(String payOrderFileId) {
        this.payOrderFileId = payOrderFileId;
    }

    public String getPayOrderUserId() {
        return payOrderUserId;
    }

    public void setPayOrderUserId(String payOrderUserId) {
        this.payOrderUserId = payOrderUserId;
    }

    public String getPayOrderImg() {
        return payOrderImg;
    }

    public void setPayOrderImg(String payOrderImg) {
        this.payOrderImg = payOrderImg;
    }

    public String getPayOrderTitle() {
        return payOrderTitle;
    }

    public void setPayOrderTitle(String payOrderTitle) {
        this.payOrderTitle = payOrderTitle;
    }

    public String getPayOrderState() {
        return payOrderState;
    }

    public void setPayOrderState(String payOrderState) {
        this.payOrderState = payOrderState;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }
}
