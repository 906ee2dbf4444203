package com.uu.okhttp.request;

import java.util.LinkedHashMap;
import java.util.Map;

/** Form fields of a request, in order. */
public class RequestParams {

    public Map<String, String> urlParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParams.put(key, value == null ? "" : value);
    }

    public void put(String key, int value) {
        urlParams.put(key, String.valueOf(value));
    }

    /** fields are key, value pairs. */
    public static RequestParams of(String... fields) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        return params;
    }

    @Override
    public String toString() {
        return urlParams.toString();
    }
}
