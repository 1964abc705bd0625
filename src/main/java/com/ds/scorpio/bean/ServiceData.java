/*
 * Pairs a user name with a list of StaffListEntity rows, each holding one staff member's talk
 * duration, score, address, gender, id, avatar, mobile and name. The outer and nested classes are
 * plain mutable beans: setters store values unchanged and getters return them. The staff list is
 * kept by reference, so edits to it after setStaffList show through getStaffList.
 */
package com.ds.scorpio.bean;

import java.util.List;

public class ServiceData {
    private String userName;
    /**
     * Null until setStaffList is called; an empty list and an unset field are different states.
     */
    private List<StaffListEntity> staffList;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setStaffList(List<StaffListEntity> staffList) {
        this.staffList = staffList;
    }

    public String getUserName() {
        return userName;
    }

    public List<StaffListEntity> getStaffList() {
        return staffList;
    }

    /**
     * Declared static, so rows can be created without a ServiceData instance and then added to the
     * list passed to setStaffList.
     */
    public static class StaffListEntity {
        /**
         * Talk duration is text here while score is a double; only score can be used in arithmetic
         * without parsing.
         */
        private String talkDuration;
        private double score;
        private String address;
        private String gender;
        /**
         * staffId defaults to 0 when never set.
         */
        private int staffId;
        private String avatar;
        private String mobile;
        private String staffName;

        public void setTalkDuration(String talkDuration) {
            this.talkDuration = talkDuration;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setGender(String gender) {
            this.gender = gender;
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

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTalkDuration() {
            return talkDuration;
        }

        public double getScore() {
            return score;
        }

        public String getGender() {
            return gender;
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

        public String getStaffName() {
            return staffName;
        }

        public String getAddress() {
            return address;
        }
    }
}
