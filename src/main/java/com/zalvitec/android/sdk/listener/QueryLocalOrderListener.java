/*
 * Generic callback that receives one result of type T from a local order query.
 */
package com.zalvitec.android.sdk.listener;

public interface QueryLocalOrderListener<T> {
    void onResult(T result);
}
