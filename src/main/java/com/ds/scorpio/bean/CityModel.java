/*
 * Immutable id and name pair for one city, kept in a ProvinceModel's city list.
 */
package com.ds.scorpio.bean;

/**
 * 市
 */
public class CityModel {
    private final String id;
    private final String name;

    public CityModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
