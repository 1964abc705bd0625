/*
 * Wraps one Volley request queue that serves JSON calls, file uploads and images. JSON requests go
 * through NetJsonRequest with a ResponseListener that maps the server's errcode to onSuccessful or
 * onFailed. Image calls go through an ImageLoader backed by an LRU memory cache whose size is
 * measured in bytes. getRequest and postRequest tag each request with its URL so that cancel can
 * find it, and cancelAll stops everything and empties the cache.
 */
package com.ds.scorpio.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络连接
 *
 */

public class NetworkRequester {
    private static final String TAG = "NetworkRequester";
    private final RequestQueue mQueue;
    private final ImageLoader mImageLoader;
    private final LruCache<String, Bitmap> mMemoryCache;
    /**
     * The cache budget is one eighth of the heap limit, in bytes; for example, a limit of
     * 268435456 bytes gives 33554432. sizeOf below counts in the same unit.
     */
    private static final int MEM_MAX_SIZE = (int) Runtime.getRuntime().maxMemory() / 8;

    private static final String REQUEST_HEADER_COOKIE = "Cookie";
    private static final String REQUEST_HEADER_COOKIE_NAME = "sid";
    private static final String RESPONSE_HEADER_COOKIE = "Set-Cookie";
    public Bitmap imageBitMap;

    /**
     * 获取图片加载到的图片
     * @return
     */
    public Bitmap getImageBitMap(){
        return imageBitMap;
    }

    /**
     * 设置加载到的图片
     * @param bitmap
     */
    public void setImageBitMap(Bitmap bitmap){
        this.imageBitMap=bitmap;
    }

    public NetworkRequester(Context context) {
        mMemoryCache = new LruCache<String, Bitmap>(MEM_MAX_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // A bitmap costs its bytes per row times its rows; for example, a 100x100
                // ARGB_8888 bitmap uses 400 x 100 = 40000 bytes of the budget.
                return value.getRowBytes() * value.getHeight();
            }

            // Left empty, so removal, eviction or replacement only drops the cache's reference to
            // the bitmap.
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            }
        };

        mQueue = Volley.newRequestQueue(context);
        // The loader reads and stores bitmaps only through this cache, under whatever key string
        // ImageLoader passes in.
        mImageLoader = new ImageLoader(mQueue, new ImageLoader.ImageCache() {

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mMemoryCache.put(url, bitmap);
            }

            @Override
            public Bitmap getBitmap(String url) {
                Bitmap bitmap = mMemoryCache.get(url);
                // A recycled bitmap can no longer be drawn, so it is removed and reported as a
                // miss, which makes ImageLoader fetch the image again.
                if (bitmap != null && bitmap.isRecycled()) {
                    mMemoryCache.remove(url);
                    bitmap = null;
                }
                return bitmap;
            }
        });
    }

    /**
     * 利用get请求封装来的对象，向服务器发送请求
     * @param url 访问服务器的url
     * @param listener     加载成功或失败后在此方法中进行数据操作
     */
    public void getRequest(String url, ResponseListener listener) {
        // A null JSON body makes JsonObjectRequest send a GET; the URL also serves as the tag that
        // cancel compares with equals.
        JsonObjectRequest jsonObjectRequest = new NetJsonRequest(url, null, listener);
        jsonObjectRequest.setTag(url);
        mQueue.add(jsonObjectRequest);
    }

    /**
     * 利用post请求封装来的对象，向服务器发送请求
     * @param url 访问服务器的url
     * @param data     post请求的数据
     * @param listener     加载成功或失败后在此方法中进行数据操作
     */
    public void postRequest(String url, POSTParams data, ResponseListener listener) {
        // A non-null JSON body makes JsonObjectRequest send a POST with the live parameter object
        // from data.
        JsonObjectRequest jsonObjectRequest = new NetJsonRequest(url, data.toJSON(), listener);
        jsonObjectRequest.setTag(url);
        mQueue.add(jsonObjectRequest);
    }

    /**
     * 发送文件上传请求（不缓存）
     * @param jsonObjectRequest 文件上传请求
     */
    public void multipartRequest(MultipartJsonRequest jsonObjectRequest) {
        // Uploads sent this way have response caching turned off; multiparRequest below adds the
        // request with the queue's default caching.
        jsonObjectRequest.setShouldCache(false);
        mQueue.add(jsonObjectRequest);
    }

    public void multiparRequest(MultipartJsonRequest request){
        mQueue.add(request);

    }

    public void cancel(final String tag) {
        // Volley's cancelAll(tag) compares tags by identity; the same URL built again is another string.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // A request whose tag is null never matches, so only requests tagged with a URL
                // are cancelled here.
                return tag.equals(request.getTag());
            }
        });
    }

    public void cancelAll() {
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Matching every request cancels all work in this queue, image loads included; a
                // cancelled request delivers no callback.
                return true;
            }
        });

        // The cached bitmaps are only dropped, not recycled: views may still be showing them.
        mMemoryCache.evictAll();
    }

    /**
     * 加载网络图片
     *
     */
    public ImageLoader.ImageContainer setNetworkImage(final String url, final ImageView imageView) {
        // A null or empty URL returns null and sends nothing; otherwise the four-argument overload
        // runs with no fallback image and no progress bar.
        if (!TextUtils.isEmpty(url))
            return setNetworkImage(url, imageView, 0, null);
        else
            return null;
    }

    /**
     * 加载网络图片，仅在ImageView的tag与url一致时显示
     *
     */
    public ImageLoader.ImageContainer setNetworkImageByTag(final String url, final ImageView imageView,
                                                           final int def_id) {
        // The view's current width and height are the decode limits; before layout both are 0,
        // which leaves the image unscaled.
        return mImageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // An immediate answer comes from the cache during get itself. Calling back with
                // false sends it through the same check, and a null bitmap there, which means a
                // miss, is ignored until the network answer arrives. The bitmap is set only if the
                // view's tag still reads as this URL, so a view reused for another URL meanwhile
                // is not given an old image.
                if (isImmediate)
                    onResponse(response, false);
                else if (bitmap != null && !bitmap.isRecycled()
                        && imageView.getTag() != null
                        && TextUtils.equals(imageView.getTag().toString(), url))
                    imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A def_id of zero means no fallback, so the view keeps whatever it already shows.
                if (def_id != 0)
                    imageView.setImageResource(def_id);
            }
        }, imageView.getWidth(), imageView.getHeight());
    }

    public ImageLoader.ImageContainer setNetworkImage(final String url, final ImageView imageView, final ProgressBar progressBar) {
        return setNetworkImage(url, imageView, 0, progressBar);
    }

    // 加载网络图片
    public ImageLoader.ImageContainer setNetworkImageWatermark(final String url, final ImageView imageView,
                                                               final ImageView watermark) {
        return mImageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // Uses the same immediate-then-recall pattern as setNetworkImageByTag, without the
                // tag check.
                if (isImmediate)
                    onResponse(response, false);
                else if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load hides the watermark and leaves the main image as it is.
                watermark.setVisibility(View.GONE);
            }
        }, imageView.getWidth(), imageView.getHeight());
    }

    // 加载网络图片
    public ImageLoader.ImageContainer setNetworkImage(final String url, final ImageView imageView,
                                                       final int def_id, final ProgressBar progressBar) {
        return mImageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (isImmediate)
                    onResponse(response, false);
                else if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                }
                // imageBitMap is recorded only when a progress bar is given, once the bitmap is
                // there; a cache miss first answers at once without one.
                if (progressBar != null && bitmap != null) {
                    progressBar.setVisibility(View.GONE);
                    setImageBitMap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the fallback image is shown if def_id is not zero, the progress bar
                // is hidden, and imageBitMap keeps its previous value.
                if (def_id != 0)
                    imageView.setImageResource(def_id);
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
        }, imageView.getWidth(), imageView.getHeight());
    }

    /**
     * 加载网络图片作为背景
     *
     */
    public ImageLoader.ImageContainer setNetworkImageBackground(final String url, final View view,
                                                                final int def_id) {
        return mImageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (isImmediate)
                    onResponse(response, false);
                else if (bitmap != null && !bitmap.isRecycled()) {
                    // The bitmap is wrapped as a BitmapDrawable and set as the background, so it
                    // is drawn to the view's bounds.
                    Drawable drawable = new BitmapDrawable(bitmap);
                    view.setBackgroundDrawable(drawable);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (def_id != 0)
                    view.setBackgroundResource(def_id);
            }
        }, view.getWidth(), view.getHeight());
    }

    public void requestImage(String url, ImageResponseListener listener) {
        // Passing 0 for both limits makes ImageRequest decode at full size.
        requestImage(url, listener, 0, 0);
    }

    public void requestImage(String url, ImageResponseListener listener, int maxWidth, int maxHeight) {
        // Decodes with RGB_565, which uses two bytes per pixel and has no alpha; this path
        // bypasses both the ImageLoader and the memory cache.
        NetImageRequest imageRequest = new NetImageRequest(url, listener, maxWidth, maxHeight);
        mQueue.add(imageRequest);
    }

    public boolean isBitmapCached(String url) {
        // Checks at 0 by 0. The loader's key includes the size, so a bitmap loaded at a view's
        // measured size is found only through the three-argument form with that same size.
        return isBitmapCached(url, 0, 0);
    }

    public boolean isBitmapCached(String url, int width, int height) {
        return mImageLoader.isCached(url, width, height);
    }

    private static class NetJsonRequest extends JsonObjectRequest {

        public NetJsonRequest(String url, JSONObject jsonRequest, ResponseListener listener) {
            // The same listener is passed as both the success and the error callback, so its
            // errcode handling and error text apply to every JSON request.
            super(url, jsonRequest, listener, listener);
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            // Parsing is left to JsonObjectRequest; a parse error is only logged here and is still
            // returned, so Volley delivers it to onErrorResponse.
            Response<JSONObject> ret = super.parseNetworkResponse(response);
            if (null != ret.error)
                Log.d(TAG, "hnetwork response error: " + ret.error);
            return ret;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Returns a new mutable HashMap built from the parent headers, so callers can add
            // entries to it.
            return new HashMap<>(super.getHeaders());
        }

        @Override
        public String getBodyContentType() {
            // Replaces the JSON content type that JsonObjectRequest would declare with a
            // form-encoded type in the request's parameter encoding.
            return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
        }

    }


    private static class NetImageRequest extends ImageRequest {
        public NetImageRequest(String url, ImageResponseListener listener, int maxWidth, int maxHeight) {
            super(url, listener, maxWidth, maxHeight, Bitmap.Config.RGB_565, listener);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return new HashMap<>(super.getHeaders());
        }

    }

    public static abstract class ResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        public abstract void onSuccessful(JSONObject data);

        public abstract void onFailed(String errormsg);

        @Override
        public void onResponse(JSONObject response) {
            // errcode 0, or no errcode at all, counts as success. For example,
            // {"errcode":0,"data":{"a":1}} gives onSuccessful({"a":1}), and {"errcode":0} gives
            // onSuccessful with the whole reply. {"errcode":5,"message":"x"} gives onFailed("x"),
            // or an empty string if message is missing.
            int ret = response.optInt("errcode", 0);
            if (ret == 0) {
                JSONObject data = response.optJSONObject("data");
                onSuccessful(null != data ? data : response);
            } else
                onFailed(response.optString("message"));

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A host-lookup failure becomes the fixed no-network text. Every other error becomes
            // its class name in parentheses followed by its message, for example "(TimeoutError):
            // null" when the message is null.
            if (!TextUtils.isEmpty(error.getMessage())
                    && error.getMessage().contains("No address associated with hostname")) {
                onFailed("没有网络");
            } else {
                onFailed(String.format("(%s): %s", error.getClass().getSimpleName(), error.getMessage()));
            }
        }
    }

    public static abstract class ImageResponseListener implements Response.Listener<Bitmap>, Response.ErrorListener {
        public abstract void onSuccessful(Bitmap data);

        public abstract void onFailed(String errormsg);

        @Override
        public void onResponse(Bitmap response) {
            // A null bitmap is reported as a failure with a null message.
            if (null != response)
                onSuccessful(response);
            else
                onFailed(null);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            onFailed(error.getMessage());
        }
    }
}
