/*
 * Callback with one method that receives a charge id string and an int button type.
 */
package com.ft.android.sdk.Listener;

public interface SDKBindListener {
    void onSuccess(String charge_id, int btn_type);
}
