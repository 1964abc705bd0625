/*
 * Combines one StaffEntity profile with a list of EvalsEntity evaluations in a serializable bean.
 * The outer class and both nested classes implement Serializable, so the whole graph can pass
 * through Java serialization. Setters store values unchanged and getters return them. Nothing
 * links the two parts: the evaluations are not checked against the staff id, and the staff score
 * is not derived from the evaluation scores.
 */
package com.ds.scorpio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object also needs the runtime List given to setEvals to be
 * serializable, because the List interface itself does not implement Serializable.
 */
public class ServiceDetailsBean implements Serializable {
    private StaffEntity staff;
    /**
     * Kept by reference and null until set.
     */
    private List<EvalsEntity> evals;

    public void setStaff(StaffEntity staff) {
        this.staff = staff;
    }

    public void setEvals(List<EvalsEntity> evals) {
        this.evals = evals;
    }

    public StaffEntity getStaff() {
        return staff;
    }

    public List<EvalsEntity> getEvals() {
        return evals;
    }

    /**
     * Static nested class, so it can be built on its own and attached with setStaff; it holds both
     * a userName and a staffName as separate fields.
     */
    public static class StaffEntity implements Serializable {
        private String userName;
        /**
         * An int flag whose default is 0 until set; this class gives no meaning to other values.
         */
        private int iscollect;
        /**
         * The staff score is a double while EvalsEntity.score is an int, so copying between them
         * needs an explicit conversion that drops any fraction; 4.5 cast to int gives 4.
         */
        private double score;
        private String address;
        private String gender;
        /**
         * Kept as a String apart from the other text fields; the bean does not interpret its
         * contents.
         */
        private String audioMemo;
        private String staffName;
        private String mobile;
        private String talkDuration;
        private String avatar;
        /**
         * Defaults to 0 when never set.
         */
        private int staffId;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setIscollect(int iscollect) {
            this.iscollect = iscollect;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setAudioMemo(String audioMemo) {
            this.audioMemo = audioMemo;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setTalkDuration(String talkDuration) {
            this.talkDuration = talkDuration;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setStaffId(int staffId) {
            this.staffId = staffId;
        }

        public int getIscollect() {
            return iscollect;
        }

        public double getScore() {
            return score;
        }

        public String getAddress() {
            return address;
        }

        public String getGender() {
            return gender;
        }

        public String getAudioMemo() {
            return audioMemo;
        }

        public String getStaffName() {
            return staffName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTalkDuration() {
            return talkDuration;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getStaffId() {
            return staffId;
        }
    }

    /**
     * One evaluation row: content, date as text, an int score, the evaluator's uname, avatar and
     * userId.
     */
    public static class EvalsEntity implements Serializable {
        private String content;
        /**
         * The date is stored as the String given, with no parsing, so ordering evaluations by it
         * depends on its text format.
         */
        private String date;
        private int score;
        /**
         * The evaluator's name is held under uname, unlike StaffEntity, which uses userName and
         * staffName.
         */
        private String uname;
        private String avatar;
        private int userId;

        public void setDate(String date) {
            this.date = date;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDate() {
            return date;
        }

        public int getScore() {
            return score;
        }

        public String getUname() {
            return uname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getUserId() {
            return userId;
        }

        public String getContent() {
            return content;
        }
    }
}
