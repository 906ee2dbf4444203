/*
 * Turns RequestParams into a form-encoded POST to the given URL, adding fields in the map's
 * iteration order.
 */
package com.uu.okhttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** Builds POST requests. */
public class CommonRequest {

    public static Request createPostRequest(String url, RequestParams params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
