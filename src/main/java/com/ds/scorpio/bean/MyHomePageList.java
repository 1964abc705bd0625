/*
 * Holds one user's profile and account values (talk and available time, avatar, id, wallet, score,
 * address, auth flag, name, mobile, gender, city and province ids, text and audio memos) in a
 * plain mutable bean. Each setter stores its argument unchanged and each getter returns it, so no
 * value is checked, converted or derived. Until set, strings are null, int ids are 0 and doubles
 * are 0.0.
 */
package com.ds.scorpio.bean;

public class MyHomePageList {
    /**
     * Both time values are kept as text, so any arithmetic on them needs parsing first; their
     * format is whatever the setter was given.
     */
    private String talkDuration;
    private String availableTime;
    private String avatar;
    private int userId;
    /**
     * Wallet and score are doubles, so a decimal such as 0.1 is only approximated; round before
     * showing it.
     */
    private double wallet;
    private double score;
    private String address;
    /**
     * Held as a String rather than a boolean or int, so compare it as text; this class defines no
     * allowed values.
     */
    private String isAuth;
    private String userName;
    private String mobile;
    private String gender;
    /**
     * cityId and provinceId default to 0 until set, which cannot be told apart from an explicit 0.
     */
    private int cityId;
    private int provinceId;
    /**
     * memo and audioMemo are separate fields; setting one leaves the other unchanged.
     */
    private String memo;
    private String audioMemo;

    public String getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(String availableTime) {
        this.availableTime = availableTime;
    }

    public void setTalkDuration(String talkDuration) {
        this.talkDuration = talkDuration;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWallet(double wallet) {
        this.wallet = wallet;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTalkDuration() {
        return talkDuration;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUserId() {
        return userId;
    }

    public double getWallet() {
        return wallet;
    }

    public double getScore() {
        return score;
    }

    public String getAddress() {
        return address;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setAudioMemo(String audioMemo) {
        this.audioMemo = audioMemo;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getAudioMemo() {
        return audioMemo;
    }

    public int getCityId() {
        return cityId;
    }

    public String getMemo() {
        return memo;
    }
}
