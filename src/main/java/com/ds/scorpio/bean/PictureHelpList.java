/*
 * Gson-filled picture-help entry combining staff details (name, gender, address, score), the
 * request memo and the answer fields. isAnswer is read as an int, so it defaults to 0 when the key
 * is absent.
 */
package com.ds.scorpio.bean;

/**
 * 图片求助: picture is the first picture's URL
 */
public class PictureHelpList {
    private String staffName;
    private String gender;
    private String staffAddress;
    private double score;
    private String memo;
    private int isAnswer;
    private String answer;
    private String answerDate;
    private String picture;

    public String getStaffName() {
        return staffName;
    }

    public String getGender() {
        return gender;
    }

    public String getStaffAddress() {
        return staffAddress;
    }

    public double getScore() {
        return score;
    }

    public String getMemo() {
        return memo;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerDate() {
        return answerDate;
    }

    public String getPicture() {
        return picture;
    }
}
