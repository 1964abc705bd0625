/*
 * Carries one call record (staff name and id, money, talk duration, date, avatar, mobile) as a
 * mutable bean. Setters store each value unchanged and getters return it, with no validation or
 * derivation. Fields never set keep Java defaults: null for strings, 0 for staffId, 0.0 for money.
 */
package com.ds.scorpio.bean;

public class CallLogList {
    private String staffName;
    /**
     * Held as a binary double, so a decimal amount such as 0.1 is stored only approximately; round
     * or format it before display.
     */
    private double money;
    private String talkDuration;
    private String date;
    private int staffId;
    private String avatar;
    private String mobile;

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setTalkDuration(String talkDuration) {
        this.talkDuration = talkDuration;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStaffName() {
        return staffName;
    }

    public double getMoney() {
        return money;
    }

    public String getTalkDuration() {
        return talkDuration;
    }

    public String getDate() {
        return date;
    }

    public int getStaffId() {
        return staffId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }
}
