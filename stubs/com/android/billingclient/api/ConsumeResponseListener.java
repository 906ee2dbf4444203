/** Stand-in for Google Play Billing 4.x (not available here): the consume listener. */
package com.android.billingclient.api;

/** Told the outcome of consuming the purchase with that token. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
