/**
 * Stand-in for okhttp-utils' request builder, upload only: posts a multipart form (params as
 * fields, pairs as file parts) through the shared client and answers on the main looper.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpClientManager;
import com.zhy.http.okhttp.callback.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

/**
 * Builds and sends the request only when upload is called. Entries with a null key or value, and
 * pairs with a null member, are skipped. A form left with no parts goes out as a zero-byte body
 * with no content type. Each file part's type is guessed from its file name, or
 * application/octet-stream when unknown. A failure to read the response body reaches onError just
 * like a network failure.
 */
public final class OkHttpRequest {

    private OkHttpRequest() {
    }

    public static class Builder {
        private String url;
        private Map<String, String> params;
        private Map<String, String> headers;
        private Pair<String, File>[] files;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        @SafeVarargs
        public final Builder files(Pair<String, File>... files) {
            this.files = files;
            return this;
        }

        public void upload(final ResultCallback<String> callback) {
            MultipartBuilder form = new MultipartBuilder().type(MultipartBuilder.FORM);
            boolean empty = true;
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        form.addFormDataPart(e.getKey(), e.getValue());
                        empty = false;
                    }
                }
            }
            if (files != null) {
                for (Pair<String, File> pair : files) {
                    if (pair == null || pair.first == null || pair.second == null) {
                        continue;
                    }
                    String name = pair.second.getName();
                    String type = URLConnection.guessContentTypeFromName(name);
                    MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                    form.addFormDataPart(pair.first, name, RequestBody.create(mediaType, pair.second));
                    empty = false;
                }
            }
            Request.Builder request = new Request.Builder().url(url)
                    .post(empty ? RequestBody.create(null, new byte[0]) : form.build());
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        request.addHeader(e.getKey(), e.getValue());
                    }
                }
            }
            final Handler main = new Handler(Looper.getMainLooper());
            OkHttpClientManager.getInstance().getOkHttpClient().newCall(request.build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(final Request req, final IOException e) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(req, e);
                                }
                            });
                        }

                        @Override
                        public void onResponse(Response response) {
                            final Request req = response.request();
                            try {
                                final String body = response.body().string();
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResponse(body);
                                    }
                                });
                            } catch (final IOException e) {
                                onFailure(req, e);
                            }
                        }
                    });
        }
    }
}
