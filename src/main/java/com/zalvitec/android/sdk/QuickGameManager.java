/*
 * Holds the SDK's session and routes the game's calls. init and guest login post form requests to
 * ServerConfig.baseUrl through CommonOkHttpClient and report through the SDKCallback given to
 * init, so init has to come before login or logout from the user center. A successful guest login
 * stores the uid and token that the user center URL and the Facebook share link later carry. pay
 * hands off to GooglePlayPayLauncher, and payResultCallback passes each payment result to both the
 * app-wide and the per-pay callback.
 */
package com.zalvitec.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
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
import com.zalvitec.android.sdk.bean.QGOrderInfo;
import com.zalvitec.android.sdk.bean.QGRoleInfo;
import com.zalvitec.android.sdk.bean.QGUserData;
import com.zalvitec.android.sdk.config.ServerConfig;
import com.zalvitec.android.sdk.constans.QGConstant;
import com.zalvitec.android.sdk.firebase.QGFirebaseManager;
import com.zalvitec.android.sdk.listener.QueryGoogleSkuListener;
import com.zalvitec.android.sdk.listener.QueryLocalOrderListener;
import com.zalvitec.android.sdk.model.LocalOrder;
import com.zalvitec.android.sdk.model.QGUserHolder;
import com.zalvitec.android.sdk.order.GooglePlayPayLauncher;
import com.zalvitec.android.sdk.order.LocalOrderStore;
import com.zalvitec.android.sdk.utils.log.QGLog;
import com.zalvitec.android.sdk.view.common.FloatViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** The login/payment SDK's entry point. */
public class QuickGameManager {

    private static final String TAG = "QuickGameManager";

    /**
     * Created lazily in getInstance without locking, and this one object holds all session state.
     */
    private static QuickGameManager instance;

    private SDKCallback sdkCallback;
    private String productCode;
    /**
     * uid and token are set by a successful guest login and cleared by logout, so they are empty
     * before any login and after logout.
     */
    private String uid = "";
    private String token = "";
    /**
     * When non-empty, this is used as the whole user center URL instead of the built one.
     */
    private String customLink;
    private String userCenterRoleId = "";
    /**
     * Set by onCreate and onResume, and cleared by onDestroy only for that same activity, so an
     * older activity's destroy leaves a newer one in place.
     */
    private Activity currentActivity;
    /**
     * Replaced by each pay call and kept after the payment ends, until the next pay.
     */
    private QGPaymentCallback paymentCallback;
    /**
     * Set through setPaymentCallback and told about every payment result, whichever pay call
     * started it.
     */
    private QGPaymentCallback appPaymentCallback;

    /** What the SDK tells the game. */
    public interface SDKCallback {
        /**
         * Called with true only when the init reply parses as JSON whose result is true.
         */
        void onInitFinished(boolean success);

        /**
         * From this class, holder is STATE_SUCCESS with the server's user data, or STATE_FAILED or
         * STATE_CANCEL with an empty QGUserData.
         */
        void onLoginFinished(QGUserData userData, QGUserHolder holder);

        void onLogout();

        void onGooglePlaySub(String productId, String sdkOrder, boolean subscribed, boolean confirmed);

        /**
         * Called after onLoginFinished when a guest login's data has isPreReg set to true.
         */
        void onPreRegCheckSuccess();
    }

    /** The result of one payment. */
    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String orderNo, String goodsId, String extraParams);

        void onPayFailed(String orderId, String orderNo, String error);

        void onPayCancel(String orderId, String orderNo, String error);
    }

    // The app-wide callback first, then the pay call's one.
    private final QGPaymentCallback payResultCallback = new QGPaymentCallback() {
        // Either callback can be null and is then skipped, so with neither set a result is
        // dropped, and the other two methods work the same way.
        @Override
        public void onPaySuccess(String orderId, String orderNo, String goodsId, String extraParams) {
            if (appPaymentCallback != null) {
                appPaymentCallback.onPaySuccess(orderId, orderNo, goodsId, extraParams);
            }
            if (paymentCallback != null) {
                paymentCallback.onPaySuccess(orderId, orderNo, goodsId, extraParams);
            }
        }

        @Override
        public void onPayFailed(String orderId, String orderNo, String error) {
            if (appPaymentCallback != null) {
                appPaymentCallback.onPayFailed(orderId, orderNo, error);
            }
            if (paymentCallback != null) {
                paymentCallback.onPayFailed(orderId, orderNo, error);
            }
        }

        @Override
        public void onPayCancel(String orderId, String orderNo, String error) {
            if (appPaymentCallback != null) {
                appPaymentCallback.onPayCancel(orderId, orderNo, error);
            }
            if (paymentCallback != null) {
                paymentCallback.onPayCancel(orderId, orderNo, error);
            }
        }
    };

    public static QuickGameManager getInstance() {
        if (instance == null) {
            instance = new QuickGameManager();
        }
        return instance;
    }

    public void init(Activity activity, String productCode, SDKCallback callback) {
        // SdkCore is set up here, and queryGoogleSku later takes its context from it.
        SdkCore.getInstance().init(activity);
        this.productCode = productCode;
        this.sdkCallback = callback;
        RequestParams params = new RequestParams();
        params.put("productCode", productCode);
        // The same stored ID is sent again by guest login, so the server sees one device across
        // both calls.
        params.put("deviceId", getDeviceId(activity));
        params.put("packageName", activity.getPackageName());
        post("/v1/init", params, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                QGLog.d(TAG, "init " + responseObj);
                boolean success = false;
                try {
                    // A reply that is not JSON, or whose result is not true, counts as failure:
                    // {"result":true} gives true, {"result":"yes"} gives false.
                    success = new JSONObject(responseObj.toString()).optBoolean("result");
                } catch (JSONException e) {
                    QGLog.d(TAG, "init reply " + e.getMessage());
                }
                callback.onInitFinished(success);
            }

            @Override
            public void onFailure(Object reasonObj) {
                // The cast holds because CommonOkHttpClient passes only OkHttpException to
                // onFailure.
                QGLog.d(TAG, "init failed " + ((OkHttpException) reasonObj).getEmsg());
                callback.onInitFinished(false);
            }
        });
    }

    public void login(Activity activity) {
        // Only a guest path is offered, and Cancel reports STATE_CANCEL with an empty QGUserData.
        new AlertDialog.Builder(activity)
                .setTitle("Login")
                .setMessage("Play as a guest on this device.")
                .setPositiveButton("Guest", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        guestLogin(activity);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginFinished(new QGUserData(), QGUserHolder.STATE_CANCEL);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Button presses dismiss rather than cancel the dialog, so they don't also
                        // land here, while a back press does, and each exit reports once.
                        loginFinished(new QGUserData(), QGUserHolder.STATE_CANCEL);
                    }
                })
                .show();
    }

    /**
     * Skips the dialog and logs in as a guest straight away.
     */
    public void freeLogin(Activity activity) {
        guestLogin(activity);
    }

    private void guestLogin(Activity activity) {
        RequestParams params = new RequestParams();
        params.put("productCode", productCode);
        params.put("deviceId", getDeviceId(activity));
        post("/v1/guestLogin", params, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                QGLog.d(TAG, "guestLogin " + responseObj);
                // This stays null unless result is true and data has uid and token strings. A
                // missing uid or token makes getString throw, which also ends as STATE_FAILED.
                QGUserData userData = null;
                try {
                    JSONObject reply = new JSONObject(responseObj.toString());
                    if (reply.optBoolean("result")) {
                        JSONObject data = reply.getJSONObject("data");
                        userData = new QGUserData(data.getString("uid"), data.getString("token"),
                                data.optBoolean("isGuest"), data.optString("openType"), data.optBoolean("isPreReg"));
                    }
                } catch (JSONException e) {
                    QGLog.d(TAG, "guestLogin reply " + e.getMessage());
                }
                if (userData == null) {
                    loginFinished(new QGUserData(), QGUserHolder.STATE_FAILED);
                    return;
                }
                // Stored before the game hears of success, so calls made from onLoginFinished
                // already see the new uid and token.
                uid = userData.getUid();
                token = userData.getToken();
                loginFinished(userData, QGUserHolder.STATE_SUCCESS);
                // The pre-registration callback always follows the login report.
                if (userData.isPreReg()) {
                    sdkCallback.onPreRegCheckSuccess();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                QGLog.d(TAG, "guestLogin failed " + ((OkHttpException) reasonObj).getEmsg());
                loginFinished(new QGUserData(), QGUserHolder.STATE_FAILED);
            }
        });
    }

    /**
     * sdkCallback is set only by init, so this throws a NullPointerException if login ends before
     * init was called.
     */
    private void loginFinished(QGUserData userData, int state) {
        sdkCallback.onLoginFinished(userData, new QGUserHolder(state));
    }

    private void post(String path, RequestParams params, DisposeDataListener listener) {
        // The path is appended to ServerConfig.baseUrl, e.g. "/v1/init", and the listener runs on
        // the main thread.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(ServerConfig.baseUrl + path, params), new DisposeDataHandle(listener));
    }

    // SDKImplement.logout answers the game, so no onLogout.
    public void logout(Activity activity) {
        // With these cleared, a user center URL built before the next login carries empty uid and
        // token values.
        uid = "";
        token = "";
        closeFloatView(activity);
    }

    void logoutFromUserCenter(Activity activity) {
        // Logout runs first, so the game sees the session already cleared when onLogout arrives.
        logout(activity);
        sdkCallback.onLogout();
    }

    /**
     * The uid parameter is sent as given rather than the stored one. The reply is only logged, and
     * the caller gets no success or failure.
     */
    public void submitRoleInfo(String uid, QGRoleInfo roleInfo) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("roleId", roleInfo.getRoleId());
        params.put("roleName", roleInfo.getRoleName());
        params.put("roleLevel", roleInfo.getRoleLevel());
        params.put("serverName", roleInfo.getServerName());
        params.put("vipLevel", roleInfo.getVipLevel());
        post("/v1/role", params, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                QGLog.d(TAG, "submitRoleInfo " + responseObj);
            }

            @Override
            public void onFailure(Object reasonObj) {
                QGLog.d(TAG, "submitRoleInfo failed " + ((OkHttpException) reasonObj).getEmsg());
            }
        });
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        // Replaces any earlier per-pay callback, so if two payments overlap only the latest
        // callback hears either result.
        paymentCallback = callback;
        GooglePlayPayLauncher.getInstance().launch(activity, orderInfo, roleInfo);
    }

    public void setPaymentCallback(QGPaymentCallback callback) {
        appPaymentCallback = callback;
    }

    public QGPaymentCallback getPayResultCallback() {
        return payResultCallback;
    }

    public SDKCallback getSdkCallback() {
        return sdkCallback;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns the stored UUID, or makes and stores one on first use, so the ID lasts until app
     * data is cleared. synchronized stops two first calls from each storing a different ID.
     */
    public synchronized String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(QGConstant.SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(QGConstant.SHARED_PREFERENCES_KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next read here already sees the new ID.
            preferences.edit().putString(QGConstant.SHARED_PREFERENCES_KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public void showFloatView(Activity activity) {
        FloatViewManager.getInstance().showFloatView(activity);
    }

    public void closeFloatView(Activity activity) {
        FloatViewManager.getInstance().closeFloatView(activity);
    }

    public void setShowFloatDialog(boolean show) {
        FloatViewManager.getInstance().setShowFloatDialog(show);
    }

    public void enterUserCenter(Activity activity) {
        AgreementHtml.getInstance().showUserCenter(activity);
    }

    public void setCustomLink(String url) {
        customLink = url;
    }

    public void setUserCenterRoleInfo(String roleId) {
        userCenterRoleId = roleId;
    }

    /**
     * With no custom link, this builds baseUrl + "/userCenter" with encoded uid, roleId and token.
     * Before login it gives "?uid=&roleId=&token=".
     */
    String getUserCenterUrl() {
        if (!TextUtils.isEmpty(customLink)) {
            return customLink;
        }
        return Uri.parse(ServerConfig.baseUrl + "/userCenter").buildUpon()
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("roleId", userCenterRoleId)
                .appendQueryParameter("token", token)
                .build().toString();
    }

    /**
     * The stored uid is added, and it is empty before login. startActivity throws if no app
     * handles the link.
     */
    public void callFacebookShare(Activity activity, String serverId, String roleId) {
        Uri uri = Uri.parse(QGConstant.FACEBOOK_SHARE_URL).buildUpon()
                .appendQueryParameter("serverId", serverId)
                .appendQueryParameter("roleId", roleId)
                .appendQueryParameter("uid", uid)
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Makes a new billing client per call and queries in-app SKUs, then subscription SKUs, one
     * after the other. Both results come back in one list, in-app first, and the connection ends
     * before the listener runs.
     */
    public void queryGoogleSku(List<String> skus, QueryGoogleSkuListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        BillingClient billingClient = BillingClient.newBuilder(SdkCore.getInstance().getContext())
                .setListener(new PurchasesUpdatedListener() {
                    // This query makes no purchase; the builder needs a purchases listener, and
                    // this one only logs.
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        QGLog.d(TAG, "queryGoogleSku onPurchasesUpdated " + billingResult.getResponseCode());
                    }
                })
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup gives the listener an empty list rather than an error.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    QGLog.d(TAG, "queryGoogleSku setup " + billingResult.getDebugMessage());
                    billingClient.endConnection();
                    listener.onResult(found);
                    return;
                }
                billingClient.querySkuDetailsAsync(skuParams(skus, BillingClient.SkuType.INAPP), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult inappResult, List<SkuDetails> inapp) {
                        // A null list adds nothing, and the subscription query runs even when the
                        // in-app one failed.
                        if (inapp != null) {
                            found.addAll(inapp);
                        }
                        billingClient.querySkuDetailsAsync(skuParams(skus, BillingClient.SkuType.SUBS), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult subsResult, List<SkuDetails> subs) {
                                if (subs != null) {
                                    found.addAll(subs);
                                }
                                billingClient.endConnection();
                                listener.onResult(found);
                            }
                        });
                    }
                });

            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged: nothing reconnects, and the listener is not called from here.
                QGLog.d(TAG, "queryGoogleSku billing service disconnected");
            }
        });
    }

    private SkuDetailsParams skuParams(List<String> skus, String type) {
        return SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build();
    }

    /**
     * This and the next two methods hand off to LocalOrderStore, and this class keeps no order
     * state.
     */
    public void findAllOrderInfo(QueryLocalOrderListener<Map<String, LocalOrder>> listener) {
        LocalOrderStore.getInstance().queryAllOrders(listener);
    }

    public void removeOrderInfoWithGameOrderNo(String gameOrderNo) {
        LocalOrderStore.getInstance().removeOrder(gameOrderNo);
    }

    public void removeAllOrderInfo() {
        LocalOrderStore.getInstance().deleteRecord();
    }

    public QGFirebaseManager getFirebaseManager(Application application) {
        // A new QGFirebaseManager is made on each call; nothing here caches it.
        return new QGFirebaseManager(application);
    }

    Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onCreate(Activity activity) {
        QGLog.d(TAG, "onCreate " + activity);
        currentActivity = activity;
    }

    public void onStart(Activity activity) {
        QGLog.d(TAG, "onStart " + activity);
    }

    public void onResume(Activity activity) {
        QGLog.d(TAG, "onResume " + activity);
        // Setting it again on resume makes getCurrentActivity return the activity that last came
        // to the front.
        currentActivity = activity;
    }

    public void onPause(Activity activity) {
        QGLog.d(TAG, "onPause " + activity);
    }

    public void onStop(Activity activity) {
        QGLog.d(TAG, "onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        QGLog.d(TAG, "onDestroy " + activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * Only logs the codes and passes no result on to any share or payment class.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QGLog.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        QGLog.d(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
