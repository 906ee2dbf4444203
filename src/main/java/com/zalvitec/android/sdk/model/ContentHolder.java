/*
 * Mutable holder for a single string, content, which starts as null.
 */
package com.zalvitec.android.sdk.model;

public class ContentHolder {

    public ContentHolder() {
    }

    public String content;
}
