/*
 * Wraps a list of PictureHelpList items, kept and returned by reference; null until setData is
 * called.
 */
package com.ds.scorpio.bean;

import java.util.List;

public class PictureHelpListBean {
    private List<PictureHelpList> data;

    public List<PictureHelpList> getData() {
        return data;
    }

    public void setData(List<PictureHelpList> data) {
        this.data = data;
    }
}
