/*
 * Builds a Volley POST whose body is a multipart form of files and text fields, and whose reply is
 * parsed as a JSON object. The constructors and addStringBody add parts to the builder. getBody
 * then builds the entity, writes it out and keeps it, so getBodyContentType can report the header
 * that matches those bytes.
 */
package com.ds.scorpio.net;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

/**
 * Json文件上传请求封装
 *
 */
@SuppressWarnings("all")
public class MultipartJsonRequest extends JsonObjectRequest {

    private final MultipartEntityBuilder mEntityBuilder = MultipartEntityBuilder.create();
    private HttpEntity mHttpEntity;

    public MultipartJsonRequest(String url, String name, File file, NetworkRequester.ResponseListener listener) {
        // The parent gets no JSON body, and the single listener acts as both the success and the
        // error callback.
        super(Request.Method.POST, url, null, listener, listener);
        mEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        mEntityBuilder.addPart(name, new FileBody(file));
    }

    public MultipartJsonRequest(String url, String key, List<File> fileList,
                                NetworkRequester.ResponseListener listener) {
        super(Request.Method.POST, url, null, listener, listener);
        mEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // A null or empty list adds no file part; every file in the list is sent under the same
        // key.
        if (fileList != null && fileList.size() > 0) {
            for (File file : fileList) {
                mEntityBuilder.addPart(key, new FileBody(file));
            }
        }
    }

    public MultipartJsonRequest addStringBody(String name, String value) {
        mEntityBuilder.addTextBody(name, value);
        return this;
    }

    @Override
    public String getBodyContentType() {
        // mHttpEntity is set only in getBody, which builds a new entity on each call, so getBody
        // must run before this; the value carries the multipart boundary of the entity that was
        // last written.
        return mHttpEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            mHttpEntity = mEntityBuilder.build();
            mHttpEntity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

}
