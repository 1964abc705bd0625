/*
 * Gson-filled call-log row with avatar, name, date and talk duration as text, and money as a
 * double (0.0 when absent).
 */
package com.ds.scorpio.bean;

/**
 * 客服的通话记录
 */
public class CallLogUserList {
    private String avatar;
    private String userName;
    private String date;
    private String talkDuration;
    private double money;

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getDate() {
        return date;
    }

    public String getTalkDuration() {
        return talkDuration;
    }

    public double getMoney() {
        return money;
    }
}
