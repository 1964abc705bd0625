/*
 * Holds one question together with the asker's avatar, gender, name, id and address, plus the
 * question memo, an answer flag, answer text and a list of picture strings. Setters store values
 * unchanged and getters return them, so the bean never derives one field from another.
 */
package com.ds.scorpio.bean;

import java.util.List;

public class QuestionDetailsBean {
    private String avatar;
    private String gender;
    private String userName;
    private int userId;
    private String address;
    private String memo;
    /**
     * An int flag that is independent of answerContent: setting the answer text does not change
     * isAnswer, and it stays 0 until set.
     */
    private int isAnswer;
    private String answerContent;
    /**
     * Stored as the caller's list reference and null until set, so check for null before
     * iterating.
     */
    private List<String> pictures;

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserId() {
        return userId;
    }

    public String getAddress() {
        return address;
    }

    public String getMemo() {
        return memo;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public List<String> getPictures() {
        return pictures;
    }
}
