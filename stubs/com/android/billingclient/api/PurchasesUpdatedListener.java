/** Stand-in for Play Billing 4.x's purchases listener; purchases is null when there are none. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
