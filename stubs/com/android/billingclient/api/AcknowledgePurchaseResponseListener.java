/** Stand-in for Google Play Billing 4.x (not available here): the acknowledge listener. */
package com.android.billingclient.api;

/** Told the outcome of acknowledging a purchase. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
