package com.ft.android.sdk.Listener;

/** Receives the product list as JSON. */
public interface QuerySkuListener {
    void onSuccess(String productInfos);

    void onFail();
}
