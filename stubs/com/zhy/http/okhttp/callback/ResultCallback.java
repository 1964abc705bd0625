/** Stand-in for okhttp-utils' result callback; called on the main looper. */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

public abstract class ResultCallback<T> {

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
