/*
 * Holds one question entry: the asker's name, id and avatar, a memo, an answer flag, an ask date,
 * a picture help id and a single picture string. The setters store values unchanged and the
 * getters return them, so nothing is validated or derived. Unset strings are null and unset ints
 * are 0.
 */
package com.ds.scorpio.bean;

public class problemBean {
    private String userName;
    private int userId;
    private String memo;
    /**
     * The answer flag is an int, like QuestionDetailsBean.isAnswer, and defaults to 0 when never
     * set.
     */
    private int isAnswer;
    /**
     * Kept as text with no date parsing, so comparisons by it follow string order.
     */
    private String askDate;
    private String userAvatar;
    /**
     * Defaults to 0 when never set, which matches an explicit id of 0.
     */
    private int pictureHelpId;
    /**
     * A single picture string, unlike the list of pictures in QuestionDetailsBean, so only one
     * picture value fits here.
     */
    private String picture;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    public void setAskDate(String askDate) {
        this.askDate = askDate;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setPictureHelpId(int pictureHelpId) {
        this.pictureHelpId = pictureHelpId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserId() {
        return userId;
    }


    public String getAskDate() {
        return askDate;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public int getPictureHelpId() {
        return pictureHelpId;
    }

    public String getMemo() {
        return memo;
    }

    public int getIsAnswer() {
        return isAnswer;
    }
}
