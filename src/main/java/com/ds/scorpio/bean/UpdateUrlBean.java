/*
 * Holds an int flag and a download address string as two independent fields; setting one never
 * changes the other.
 */
package com.ds.scorpio.bean;

public class UpdateUrlBean {

    private int isNewUrl;
    private String downloadUrl;

    public void setIsNewUrl(int isNewUrl) {
        this.isNewUrl = isNewUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getIsNewUrl() {
        return isNewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
