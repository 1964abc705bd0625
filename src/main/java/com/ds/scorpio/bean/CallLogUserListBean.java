/*
 * Wraps a list of CallLogUserList items held by reference, so later changes to that list show
 * through getData.
 */
package com.ds.scorpio.bean;

import java.util.List;

public class CallLogUserListBean {
    private List<CallLogUserList> data;

    public List<CallLogUserList> getData() {
        return data;
    }

    public void setData(List<CallLogUserList> data) {
        this.data = data;
    }
}
