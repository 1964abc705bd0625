/*
 * Gson-filled favourite staff entry: staffId is an int and score a double, both 0 when the JSON
 * lacks them; the rest is text.
 */
package com.ds.scorpio.bean;

/**
 * 收藏的客服
 */
public class CollectionUserList {
    private int staffId;
    private String staffName;
    private String talkDuration;
    private String gender;
    private double score;
    private String address;
    private String avatar;

    public int getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getTalkDuration() {
        return talkDuration;
    }

    public String getGender() {
        return gender;
    }

    public double getScore() {
        return score;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }
}
