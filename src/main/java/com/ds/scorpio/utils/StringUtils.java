/*
 * Static, independent helpers: encode a JSONObject as a URL query string, read the app's version
 * name, check for a connected network and strip emoji from text.
 */
package com.ds.scorpio.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 参数编码: "k=v&k2=v2", each value URL-encoded
     */
    public static String encodeJson(JSONObject json) {
        StringBuilder params = new StringBuilder();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The separator goes before every pair but the first, so {"a":"1","b":"2"} gives
            // "a=1&b=2".
            if (params.length() > 0) {
                params.append('&');
            }
            try {
                // Only values are URL-encoded and keys go in as they are; URLEncoder turns a space
                // into "+", so "x y" becomes "x+y".
                params.append(key).append('=').append(URLEncoder.encode(json.optString(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params.toString();
    }

    public static String getApkVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty string instead of an exception.
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 去掉表情: returns the text without its emoji (characters outside the basic plane, the
     * symbol and dingbat blocks, and the joiners and variation selectors that build emoji).
     */
    public static String removeEmoji(String text) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            // codePointAt joins a surrogate pair into one code point, so an emoji above U+FFFF is
            // seen whole and the step below skips both of its chars; "a", U+1F600, "b" becomes
            // "ab".
            int codePoint = text.codePointAt(i);
            boolean emoji = codePoint > 0xFFFF || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                    || codePoint == 0x200D || (codePoint >= 0xFE00 && codePoint <= 0xFE0F);
            if (!emoji) {
                result.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return result.toString();
    }
}
