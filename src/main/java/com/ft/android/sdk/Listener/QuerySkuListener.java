package com.ft.android.sdk.Listener;

/**
 * Receives the product list with the store's details as a JSON array text.
 */
public interface QuerySkuListener {
    void onSuccess(String productInfos);

    void onFail();
}
