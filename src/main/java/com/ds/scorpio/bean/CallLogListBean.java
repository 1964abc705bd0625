/*
 * Wraps a list of CallLogList records, storing and returning the caller's list reference as is.
 */
package com.ds.scorpio.bean;

import java.util.List;

public class CallLogListBean {
    private List<CallLogList> data;

    public List<CallLogList> getData() {
        return data;
    }

    public void setData(List<CallLogList> data) {
        this.data = data;
    }
}
