/**
 * Stand-in for the WeChat SDK's API factory: the API it hands out reports WeChat as not
 * installed and refuses to send requests, so no payment is ever made.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.i("WXAPI", "WeChat unavailable, request for " + appId + " not sent");
                return false;
            }
        };
    }
}
