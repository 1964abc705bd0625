/*
 * Province with an id, a name and its cities. The city list is created empty and filled through
 * getCityList, which returns the live list.
 */
package com.ds.scorpio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省
 */
public class ProvinceModel {
    private final String id;
    private final String name;
    private final List<CityModel> cityList = new ArrayList<>();

    public ProvinceModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
