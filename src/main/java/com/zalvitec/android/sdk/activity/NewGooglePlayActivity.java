/*
 * Runs one Google Play purchase for the order passed in the start intent, then closes itself.
 * onCreate connects a BillingClient, and a successful setup queries the order's goods id and
 * launches the billing flow for the first match. The result arrives in onPurchasesUpdated. A
 * matching purchased item is saved to the local order store and checked by the SDK server. It is
 * then consumed, or acknowledged for subscriptions, before it leaves the store and success is
 * reported. Cancel, failure and success all end the billing connection and finish the Activity.
 */
package com.zalvitec.android.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.uu.okhttp.CommonOkHttpClient;
import com.uu.okhttp.exception.OkHttpException;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;
import com.zalvitec.android.sdk.QuickGameManager;
import com.zalvitec.android.sdk.bean.QGOrderInfo;
import com.zalvitec.android.sdk.bean.QGRoleInfo;
import com.zalvitec.android.sdk.config.ServerConfig;
import com.zalvitec.android.sdk.order.LocalOrderStore;
import com.zalvitec.android.sdk.utils.log.QGLog;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The Google Play purchase screen. */
public class NewGooglePlayActivity extends Activity implements PurchasesUpdatedListener {

    private static final String TAG = "QGGooglePlay";
    /**
     * Intent extra keys shared by Companion.start and onCreate; the order and role only arrive if
     * both sides use the same key.
     */
    private static final String EXTRA_ORDER_INFO = "orderInfo";
    private static final String EXTRA_ROLE_INFO = "roleInfo";

    /**
     * A single static Companion, so callers start the screen with
     * NewGooglePlayActivity.Companion.start(activity, order, role).
     */
    public static final Companion Companion = new Companion();

    /**
     * Created in onCreate, used by every later billing step, and ended in finishPurchase.
     */
    private BillingClient billingClient;
    /**
     * Read once from the intent; each step and each report afterwards takes its goods id, order
     * id, extras and type from here.
     */
    private QGOrderInfo orderInfo;
    /**
     * The logged-in uid, captured at onCreate and sent as the billing account id, in the
     * verification request and to the local order store.
     */
    private String uid;

    /** Starts the purchase screen. */
    public static final class Companion {
        /**
         * Both objects travel as Serializable extras, and the caller's Activity starts the screen.
         */
        public void start(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
            Intent intent = new Intent(activity, NewGooglePlayActivity.class);
            intent.putExtra(EXTRA_ORDER_INFO, orderInfo);
            intent.putExtra(EXTRA_ROLE_INFO, roleInfo);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderInfo = (QGOrderInfo) getIntent().getSerializableExtra(EXTRA_ORDER_INFO);
        QGRoleInfo roleInfo = (QGRoleInfo) getIntent().getSerializableExtra(EXTRA_ROLE_INFO);
        // Read once here, so every id sent during this purchase comes from the user logged in when
        // the screen opened.
        uid = QuickGameManager.getInstance().getUid();
        QGLog.d(TAG, "pay " + orderInfo.getProductOrderId() + " " + orderInfo.getOrderSubject() + " "
                + orderInfo.getAmount() + " " + orderInfo.getSuggestCurrency() + " role " + roleInfo.getRoleId());

        // setListener(this) routes purchase results to onPurchasesUpdated; the Billing Library
        // builder requires pending-purchase support to be enabled before build.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any setup code other than OK ends the purchase with a failure report; only OK
                // goes on to the SKU query.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    payFailed("billing setup failed: " + billingResult.getDebugMessage());
                    return;
                }
                querySkuDetails();
            }

            @Override
            public void onBillingServiceDisconnected() {
                QGLog.d(TAG, "billing service disconnected");
            }
        });
    }

    private void querySkuDetails() {
        // Asks for just the order's goods id, with its skuType: "inapp" unless the order set
        // another type such as "subs".
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(orderInfo.getGoodsId()))
                .setType(orderInfo.getSkuType()).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // A non-OK code, a null list and an empty list all fail the order. Otherwise the
                // first entry is used, since only one id was requested.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
                    payFailed("no sku details for " + orderInfo.getGoodsId());
                    return;
                }
                launchBillingFlow(list.get(0));
            }
        });
    }

    private void launchBillingFlow(SkuDetails skuDetails) {
        // Tags the purchase with the uid as account id and the order id as profile id.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(uid)
                .setObfuscatedProfileId(orderInfo.getProductOrderId())
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow(this, params);
        // Only the immediate launch result is checked here; what the user does in the Play dialog
        // arrives later in onPurchasesUpdated.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            payFailed("launch billing flow failed: " + billingResult.getDebugMessage());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        QGLog.d(TAG, "onPurchasesUpdated " + code + " " + billingResult.getDebugMessage());
        // A cancel is reported through onPayCancel with an empty second argument, and the screen
        // closes without a failure report.
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            QuickGameManager.getInstance().getPayResultCallback().onPayCancel(orderInfo.getProductOrderId(), "", "user canceled");
            finishPurchase();
            return;
        }
        // Takes the first purchase that is in PURCHASED state and lists this order's goods id.
        // Pending purchases, other SKUs, and an OK code with a null list all fall through to the
        // failure below. For example, OK with one PENDING purchase gives "purchase not completed:
        // 0 …".
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && purchase.getSkus().contains(orderInfo.getGoodsId())) {
                    // Saved before the server check. Only purchaseCompleted removes it, so an
                    // order that fails verification or consumption remains in the store.
                    LocalOrderStore.getInstance().saveOrder(orderInfo.getProductOrderId(), orderInfo.getExtrasParams(), orderInfo.getGoodsId(), uid);
                    verifyPurchase(purchase);
                    // Returns after the first match, so any later purchases in the list are not
                    // handled.
                    return;
                }
            }
        }
        payFailed("purchase not completed: " + code + " " + billingResult.getDebugMessage());
    }

    private void verifyPurchase(Purchase purchase) {
        // Sends the uid, order id, goods id, Play purchase token and Google order id as form
        // parameters to /v1/verifyGooglePlay under ServerConfig.baseUrl.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("orderNo", orderInfo.getProductOrderId());
        params.put("goodsId", orderInfo.getGoodsId());
        params.put("purchaseToken", purchase.getPurchaseToken());
        params.put("googleOrderId", purchase.getOrderId());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(ServerConfig.baseUrl + "/v1/verifyGooglePlay", params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                QGLog.d(TAG, "verifyGooglePlay " + responseObj);
                // The order counts as verified only when the reply parses as a JSON object whose
                // "result" is true. An unparseable reply or a missing key leaves false, which
                // fails the order with the raw reply in the message.
                boolean verified = false;
                try {
                    verified = new JSONObject(responseObj.toString()).optBoolean("result");
                } catch (JSONException e) {
                    QGLog.d(TAG, "verifyGooglePlay reply " + e.getMessage());
                }
                if (verified) {
                    completePurchase(purchase);
                } else {
                    payFailed("verification refused: " + responseObj);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // The failure reason arrives as an OkHttpException, and its message is passed on
                // in the failure report.
                payFailed("verification failed: " + ((OkHttpException) reasonObj).getEmsg());
            }
        }));
    }

    private void completePurchase(Purchase purchase) {
        // Subscriptions are acknowledged and every other type is consumed, which lets an in-app
        // item be bought again. Both paths end in purchaseCompleted.
        if (BillingClient.SkuType.SUBS.equals(orderInfo.getSkuType())) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    purchaseCompleted(billingResult, purchase);
                }
            });
        } else {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    purchaseCompleted(billingResult, purchase);
                }
            });
        }
    }

    private void purchaseCompleted(BillingResult billingResult, Purchase purchase) {
        // A failed consume or acknowledge reports failure and returns before removeOrder, so the
        // order stays in the local store.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            payFailed("consume or acknowledge failed: " + billingResult.getDebugMessage());
            return;
        }
        // Removal is keyed by the extras string. Success then reports the order id, Google's order
        // id, the goods id and the extras.
        LocalOrderStore.getInstance().removeOrder(orderInfo.getExtrasParams());
        QuickGameManager.getInstance().getPayResultCallback().onPaySuccess(orderInfo.getProductOrderId(),
                purchase.getOrderId(), orderInfo.getGoodsId(), orderInfo.getExtrasParams());
        // Subscriptions also notify the SDK callback through onGooglePlaySub with the goods id,
        // the order id and two true flags.
        if (BillingClient.SkuType.SUBS.equals(orderInfo.getSkuType())) {
            QuickGameManager.getInstance().getSdkCallback().onGooglePlaySub(orderInfo.getGoodsId(), orderInfo.getProductOrderId(), true, true);
        }
        finishPurchase();
    }

    /**
     * Logs the message, reports onPayFailed with the order id, an empty string and the message,
     * then closes the screen.
     */
    private void payFailed(String message) {
        QGLog.d(TAG, "pay failed " + message);
        QuickGameManager.getInstance().getPayResultCallback().onPayFailed(orderInfo.getProductOrderId(), "", message);
        finishPurchase();
    }

    private void finishPurchase() {
        // Ends the billing connection before finishing, so the client does not outlive the screen.
        billingClient.endConnection();
        finish();
    }
}
