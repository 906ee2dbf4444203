/*
 * Holds a request's form fields in a LinkedHashMap so they keep insertion order, and a repeated
 * key replaces its value in place.
 */
package com.uu.okhttp.request;

import java.util.LinkedHashMap;
import java.util.Map;

/** Form fields of a request, in order. */
public class RequestParams {

    public Map<String, String> urlParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        // A null value is stored as an empty string.
        urlParams.put(key, value == null ? "" : value);
    }

    public void put(String key, int value) {
        urlParams.put(key, String.valueOf(value));
    }

    @Override
    public String toString() {
        return urlParams.toString();
    }
}
