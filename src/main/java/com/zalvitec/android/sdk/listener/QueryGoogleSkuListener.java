/*
 * Callback that receives a list of Google Play Billing SkuDetails from a query.
 */
package com.zalvitec.android.sdk.listener;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface QueryGoogleSkuListener {
    void onResult(List<SkuDetails> result);
}
