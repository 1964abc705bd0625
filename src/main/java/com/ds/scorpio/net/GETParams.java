/*
 * A NetParams on a new JSONObject whose text form is StringUtils.encodeJson of the parameters, not
 * plain JSON.
 */
package com.ds.scorpio.net;

import com.ds.scorpio.utils.StringUtils;

import org.json.JSONObject;

/**
 * 请求参数格式化
 *
 */
public class GETParams extends NetParams {

    public GETParams() {
        super(new JSONObject());
    }

    @Override
    public String toString() {
        return StringUtils.encodeJson(toJSON());
    }

}
