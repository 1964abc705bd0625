/*
 * Holds a list of CollectionUserList items; getData returns null until setData is called, and
 * returns the caller's own list.
 */
package com.ds.scorpio.bean;

import java.util.List;

public class CollectionUserListBean {
    private List<CollectionUserList> data;

    public List<CollectionUserList> getData() {
        return data;
    }

    public void setData(List<CollectionUserList> data) {
        this.data = data;
    }
}
