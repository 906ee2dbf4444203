/** Stand-in for Google Play Billing 4.x (not available here): the connection listener. */
package com.android.billingclient.api;

/** Told when the billing connection is set up or lost. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
