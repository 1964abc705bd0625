/*
 * Wraps one JSONObject and fills it through put overloads that each return this, so calls can be
 * chained. A JSONException from JSONObject.put, for example on a null key or a NaN or infinite
 * double, is logged and that parameter is left out. Putting the same key twice overwrites the
 * earlier value.
 */
package com.ds.scorpio.net;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NetParams {

    private static final String TAG = "NetParams";
    private final JSONObject mData;

    protected NetParams(JSONObject data) {
        mData = data;
    }

    /**
     * Returns the live object rather than a copy, so anything written to it, such as the version
     * that POSTParams adds, becomes part of these parameters.
     */
    public JSONObject toJSON() {
        return mData;
    }

    public NetParams put(String key, String value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return this;
    }

    public NetParams put(String key, int value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return this;
    }

    public NetParams put(String key, boolean value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return this;
    }

    public NetParams put(String key, long value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return this;
    }

    public NetParams put(String key, double value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return this;
    }

    @Override
    public String toString() {
        return mData.toString();
    }
}
