/** Stand-in for Play Billing 4.x's BillingClient; a purchase is cancelled unless a test sets flowHandler. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final String[] CATALOG = {
            "{\"productId\":\"mfcq.gems.60\",\"type\":\"inapp\",\"price\":\"$0.99\",\"price_amount_micros\":990000,"
                    + "\"price_currency_code\":\"USD\",\"title\":\"60 Gems\",\"description\":\"A pouch of 60 gems\"}",
            "{\"productId\":\"mfcq.gems.300\",\"type\":\"inapp\",\"price\":\"$4.99\",\"price_amount_micros\":4990000,"
                    + "\"price_currency_code\":\"USD\",\"title\":\"300 Gems\",\"description\":\"A chest of 300 gems\"}",
            "{\"productId\":\"mfcq.month.subscribe\",\"type\":\"subs\",\"price\":\"$9.99\",\"price_amount_micros\":9990000,"
                    + "\"price_currency_code\":\"USD\",\"title\":\"Monthly Card\",\"description\":\"Gems every day for a month\"}",
    };

    public interface FlowHandler {
        void launch(Activity activity, BillingFlowParams params, PurchasesUpdatedListener listener);
    }

    /**
     * By default every purchase flow ends as cancelled by the user, posted to the main looper with
     * null purchases; Play Billing shows the purchase screen instead.
     */
    public static FlowHandler flowHandler = (activity, params, listener) -> new Handler(Looper.getMainLooper()).post(
            () -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null));

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        // Always reports setup OK and never calls onBillingServiceDisconnected, unlike a real
        // connection to Play.
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        try {
            for (String json : CATALOG) {
                SkuDetails details = new SkuDetails(json);
                // Answers only from the fixed CATALOG, matching both SKU id and type, rather than
                // asking Play.
                if (params.getSkusList().contains(details.getSku()) && details.getType().equals(params.getSkuType())) {
                    found.add(details);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.d("BillingClient", "launchBillingFlow " + params.getSkuDetails().getSku());
        flowHandler.launch(activity, params, purchasesUpdatedListener);
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult answer = tokenResult(token);
        mainHandler.post(() -> listener.onConsumeResponse(answer, token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult answer = tokenResult(params.getPurchaseToken());
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    private static BillingResult tokenResult(String token) {
        // Any non-empty token succeeds; Play Billing checks the token against a real purchase.
        return TextUtils.isEmpty(token) ? result(BillingResponseCode.DEVELOPER_ERROR, "Invalid purchase token.")
                : result(BillingResponseCode.OK, "");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
