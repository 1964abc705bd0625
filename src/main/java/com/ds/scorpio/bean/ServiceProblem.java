/*
 * Wraps a list of problemBean items, held by reference and null until setData is called.
 */
package com.ds.scorpio.bean;

import java.util.List;

public class ServiceProblem {
    private List<problemBean> data;

    public List<problemBean> getData() {
        return data;
    }

    public void setData(List<problemBean> data) {
        this.data = data;
    }
}
