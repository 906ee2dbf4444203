/** Stand-in for Google Play Billing 4.x (not available here): the SKU details listener. */
package com.android.billingclient.api;

import java.util.List;

/** Told the details of the SKUs asked for. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
