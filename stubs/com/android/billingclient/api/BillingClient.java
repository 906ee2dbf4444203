/**
 * Stand-in for Google Play Billing 4.x (not available here): a plain client over a fixed store
 * catalog. It answers unpaid: a purchase flow ends with the user cancelling, unless a test
 * replaces {@link #flowHandler}. Every callback is posted to the main looper.
 */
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

/** Connects to the store stand-in, queries products, runs purchase flows, consumes and acknowledges. */
public class BillingClient {
    private static final String TAG = "BillingClient";

    /** The Play Console's products of this app. */
    private static final String[] CATALOG = {
            "{\"productId\":\"mfcq.gems.60\",\"type\":\"inapp\",\"price\":\"$0.99\",\"price_amount_micros\":990000,"
                    + "\"price_currency_code\":\"USD\",\"title\":\"60 Gems\",\"description\":\"A pouch of 60 gems\"}",
            "{\"productId\":\"mfcq.gems.300\",\"type\":\"inapp\",\"price\":\"$4.99\",\"price_amount_micros\":4990000,"
                    + "\"price_currency_code\":\"USD\",\"title\":\"300 Gems\",\"description\":\"A chest of 300 gems\"}",
            "{\"productId\":\"mfcq.month.subscribe\",\"type\":\"subs\",\"price\":\"$9.99\",\"price_amount_micros\":9990000,"
                    + "\"price_currency_code\":\"USD\",\"title\":\"Monthly Card\",\"description\":\"Gems every day for a month\"}",
    };

    /** Answers a purchase flow; replaced by tests only. */
    public interface FlowHandler {
        void launch(Activity activity, BillingFlowParams params, PurchasesUpdatedListener listener);
    }

    /** The default answer: the user cancels. */
    public static FlowHandler flowHandler = new FlowHandler() {
        @Override
        public void launch(Activity activity, BillingFlowParams params, final PurchasesUpdatedListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                }
            });
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<SkuDetails>();
        for (String json : CATALOG) {
            SkuDetails details;
            try {
                details = new SkuDetails(json);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            if (params.getSkusList().contains(details.getSku()) && details.getType().equals(params.getSkuType())) {
                found.add(details);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.d(TAG, "launchBillingFlow " + params.getSkuDetails().getSku());
        flowHandler.launch(activity, params, purchasesUpdatedListener);
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult answer = tokenResult(token);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(answer, token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        final BillingResult answer = tokenResult(params.getPurchaseToken());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(answer);
            }
        });
    }

    private static BillingResult tokenResult(String token) {
        if (TextUtils.isEmpty(token)) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "Invalid purchase token.");
        }
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /** Builds a BillingClient. */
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

    /** Response codes of billing results. */
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types. */
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
