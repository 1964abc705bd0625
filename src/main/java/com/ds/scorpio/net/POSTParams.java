/*
 * A NetParams whose object prints itself through StringUtils.encodeJson and starts with a ver
 * entry holding the app's version name; if that put throws, the entry is simply absent.
 */
package com.ds.scorpio.net;

import android.content.Context;

import com.ds.scorpio.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * post请求参数
 *
 */
@SuppressWarnings("all")
public class POSTParams extends NetParams {

    private static class QueryJson extends JSONObject {
        @Override
        public String toString() {
            return StringUtils.encodeJson(this);
        }
    }

    public POSTParams(Context context) {
        super(new QueryJson());

        try {
            toJSON().put("ver", StringUtils.getApkVersionName(context));
        } catch (JSONException e) {
        }
    }

}
