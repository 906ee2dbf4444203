/** Stand-in for Google Play Billing 4.x (not available here): the purchases listener. */
package com.android.billingclient.api;

import java.util.List;

/** Told the outcome of a billing flow; purchases is null when there are none. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
