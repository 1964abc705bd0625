/*
 * SAX callback that builds provinces and their cities as elements open; end-of-element and text
 * events keep DefaultHandler's empty behaviour.
 */
package com.ds.scorpio.utils;

import com.ds.scorpio.bean.CityModel;
import com.ds.scorpio.bean.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 province_data.xml: province elements holding city elements, each with id and name
 */
public class XmlParserHandler extends DefaultHandler {
    private final List<ProvinceModel> provinceList = new ArrayList<>();

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("province")) {
            provinceList.add(new ProvinceModel(attributes.getValue("id"), attributes.getValue("name")));
        } else if (qName.equals("city")) {
            // A city joins the most recently opened province, so every city must follow a
            // province; a city before any province would call get(-1) and throw.
            provinceList.get(provinceList.size() - 1).getCityList()
                    .add(new CityModel(attributes.getValue("id"), attributes.getValue("name")));
        }
    }
}
