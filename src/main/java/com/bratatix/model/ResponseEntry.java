/*
 * Carries the fields of one server reply as plain strings, set through setters and read through
 * getters. Being Serializable, an instance can be put into an Intent or Bundle extra.
 */
package com.bratatix.model;

import java.io.Serializable;

/**
 * One parsed server reply: its code, message and data text (see BaseVideoActivity.httpPost).
 */
public class ResponseEntry implements Serializable {
    private String repCode;
    private String repMsg;
    private String data;
    private String dataInfor;
    /**
     * num can be set, but no getter here reads it back.
     */
    private String num;

    public String getRepCode() {
        return repCode;
    }

    public void setRepCode(String repCode) {
        this.repCode = repCode;
    }

    public String getRepMsg() {
        return repMsg;
    }

    public void setRepMsg(String repMsg) {
        this.repMsg = repMsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDataInfor() {
        return dataInfor;
    }

    public void setDataInfor(String dataInfor) {
        this.dataInfor = dataInfor;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
