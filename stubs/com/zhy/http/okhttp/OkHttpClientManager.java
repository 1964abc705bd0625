/** Stand-in for okhttp-utils' client manager: one shared OkHttpClient for the whole app. */
package com.zhy.http.okhttp;

import com.squareup.okhttp.OkHttpClient;

public final class OkHttpClientManager {

    private static final OkHttpClientManager INSTANCE = new OkHttpClientManager();

    private final OkHttpClient client = new OkHttpClient();

    private OkHttpClientManager() {
    }

    public static OkHttpClientManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
