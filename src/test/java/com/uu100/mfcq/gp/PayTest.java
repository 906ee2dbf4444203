/*
 * Exercises in-app purchase through sdkPay and SDKImplement against the local server and a
 * replaced BillingClient flow handler. Each test starts logged in, with a role entered and the
 * message list drained. Tests that need a paid purchase install playPays, and end() restores the
 * saved handler. Listeners given to the SDK are proxies that record into heard, which answer() and
 * orders() read after settling. Results are checked in Unity's payCall messages, the server's
 * recorded requests, the local order store and AppsFlyer events.
 */
package com.uu100.mfcq.gp;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.ft.android.sdk.Listener.GetLocalOrdersListener;
import com.ft.android.sdk.Listener.QuerySkuListener;
import com.ft.android.sdk.Listener.SDKPayListener;
import com.ft.android.sdk.implement.SDKImplement;
import com.uu.server.LocalServer;
import com.zalvitec.android.sdk.QuickGameManager;
import com.zalvitec.android.sdk.order.LocalOrderStore;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Pay, pending orders, the product list and the app-wide pay listener. */
public class PayTest extends GameCase {
    /**
     * The handler in place before the test, saved in start() and restored in end() because
     * playPays overwrites a static field that outlives the test.
     */
    private BillingClient.FlowHandler oldFlow;
    /** What the listeners given to the SDK heard, as "method|argument". */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void start() throws Exception {
        oldFlow = BillingClient.flowHandler;
        guest();
        host.call("enterGame", "1,x,-,12,3,Hero");
        // Drains the login and role messages, so the pay answers are the only ones left.
        host.messages();
    }

    @After
    public void end() {
        BillingClient.flowHandler = oldFlow;
    }

    private String pay(String productId, String order) throws Exception {
        // In these tests the answer is -1 after an unpaid flow, 0 after a refused or unverified
        // order, and 1 after a verified one.
        host.call("sdkPay", "1,210,1000001," + productId + "," + order + ",0.99,60,gems,Gem pack");
        return last("payCall");
    }

    /** Play hands the listener a paid purchase of the product asked for (a test alone). */
    private static void playPays(boolean serverStops) {
        // The profile id in the flow parameters carries the SDK's order number. For UU210000001
        // the purchase gets orderId GPA.UU210000001 and token tok-UU210000001, which the verify
        // request must echo.
        BillingClient.flowHandler = (activity, params, listener) -> new Handler(Looper.getMainLooper()).post(() -> {
            // Stopping the server here, after the order was created but before verification, makes
            // the verification fail.
            if (serverStops) {
                LocalServer.stop();
            }
            String id = params.getObfuscatedProfileId();
            try {
                Purchase p = new Purchase("{\"orderId\":\"GPA." + id + "\",\"productId\":\"" + params.getSkuDetails().getSku()
                        + "\",\"purchaseToken\":\"tok-" + id + "\",\"purchaseState\":0}", "sig");
                listener.onPurchasesUpdated(BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(p));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A listener of the given type that writes each call into {@link #heard}. */
    private <T> T listener(Class<T> type) {
        // Records each call's method name and first argument, or an empty string when the call has
        // no arguments, and returns null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            heard.add(m.getName() + "|" + (args == null ? "" : args[0]));
            return null;
        }));
    }

    /** The one answer heard, less its "onSuccess|". */
    private String answer() {
        host.settle();
        // Exactly one reply is required; the text after onSuccess| is its payload.
        assertEquals(1, heard.size());
        return heard.get(0).substring("onSuccess|".length());
    }

    private JSONArray orders() throws Exception {
        // Cleared so that answer() sees only this query's reply.
        heard.clear();
        SDKImplement.getInstance().findHistoryOrders(host.game(), listener(GetLocalOrdersListener.class));
        return new JSONArray(answer());
    }

    private static long count(String prefix) {
        // Counts the recorded AppsFlyer events whose text starts with the prefix, for example
        // "firstPurchase " with its trailing space.
        return AppsFlyerLib.events().stream().filter(e -> e.startsWith(prefix)).count();
    }

    @Test
    public void unpaidPurchaseSendsCancel() throws Exception {
        // Without playPays the flow yields no paid purchase, so Unity hears -1, yet the order was
        // already created on the server and the game Activity is back on top.
        assertEquals("payCall|-1", pay("1001", "ORD-1"));
        String order = LocalServer.requests("/uu/order/create").get(0);
        assertTrue(order, order.contains("productId=1001") && order.contains("gameCustomInfo=ORD-1"));
        assertTrue(host.top() instanceof UnityPlayerActivity);
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndCleared() throws Exception {
        playPays(false);
        assertEquals("payCall|1", pay("1001", "ORD-1"));
        String verify = LocalServer.requests("/qg/v1/verifyGooglePlay").get(0);
        assertTrue(verify, verify.contains("orderNo=UU210000001") && verify.contains("goodsId=mfcq.gems.60")
                && verify.contains("purchaseToken=tok-UU210000001"));
        // A verified order leaves the local store; the first-purchase event is sent once, and the
        // second paid order below keeps the count at 1.
        assertFalse(LocalOrderStore.getInstance().loadContent().contains("ORD-1"));
        assertEquals(1, count("firstPurchase "));

        assertEquals("payCall|1", pay("1001", "ORD-2"));
        assertEquals(1, count("firstPurchase "));
    }

    @Test
    public void refusedOrderOrFailedVerificationSendsFailure() throws Exception {
        // Product 9999 is refused when the order is created, so verification is never requested.
        assertEquals("payCall|0", pay("9999", "ORD-1"));
        assertTrue(LocalServer.requests("/qg/v1/verifyGooglePlay").isEmpty());

        LocalServer.stop();
        assertEquals("payCall|0", pay("1001", "ORD-2"));
        LocalServer.start();

        // The order is created, but the server stops inside the purchase callback, so verification
        // fails and Unity hears 0 with the game on top.
        playPays(true);
        assertEquals("payCall|0", pay("1001", "ORD-3"));
        assertTrue(host.top() instanceof UnityPlayerActivity);
    }

    @Test
    public void subscriptionIsBoughtAsSubscription() throws Exception {
        // Replaces the manager's private sdkCallback with a proxy that records onGooglePlaySub
        // arguments and passes every call on to the original object.
        Field f = QuickGameManager.class.getDeclaredField("sdkCallback");
        f.setAccessible(true);
        Object sdk = f.get(QuickGameManager.getInstance());
        f.set(QuickGameManager.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {QuickGameManager.SDKCallback.class}, (p, m, args) -> {
                    if (m.getName().equals("onGooglePlaySub")) {
                        heard.add("sub|" + args[0] + "," + args[1] + "," + args[2] + "," + args[3]);
                    }
                    return m.invoke(sdk, args);
                }));
        playPays(false);

        assertEquals("payCall|1", pay("1005", "ORD-1"));
        // Product 1005 is bought as mfcq.month.subscribe under order number UU210000001, and the
        // subscription event is sent once.
        assertEquals(List.of("sub|mfcq.month.subscribe,UU210000001,true,true"), heard);
        assertEquals(1, count("subscribe_purchase "));
    }

    @Test
    public void pendingOrdersAreListedAndDeleted() throws Exception {
        // Two purchases fail verification and stay pending; each stop is undone by start before
        // the next pay. The third purchase succeeds and is cleared, which leaves ORD-1 and ORD-2.
        playPays(true);
        pay("1001", "ORD-1");
        LocalServer.start();
        playPays(true);
        pay("1002", "ORD-2");
        LocalServer.start();
        playPays(false);
        assertEquals("payCall|1", pay("1001", "ORD-3")); // keeps the other products' ids

        JSONArray orders = orders();
        assertEquals(2, orders.length());
        for (int i = 0; i < 2; i++) {
            JSONObject o = orders.getJSONObject(i);
            // Listed orders carry no cpOrderNo, and each keeps the product id of its own purchase:
            // 1001 for ORD-1 and 1002 for ORD-2.
            assertFalse(o.toString(), o.has("cpOrderNo"));
            assertEquals("1000001", o.getString("uid"));
            assertEquals(o.getString("customInfo").equals("ORD-1") ? "1001" : "1002", o.getString("productId"));
        }

        // Deleting by custom info removes one order; deleteOrders then empties the list.
        SDKImplement.getInstance().deleteOrder(host.game(), "ORD-1");
        host.settle();
        orders = orders();
        assertEquals(1, orders.length());
        assertEquals("ORD-2", orders.getJSONObject(0).getString("customInfo"));

        SDKImplement.getInstance().deleteOrders(host.game());
        host.settle();
        assertEquals(0, orders().length());
    }

    @Test
    public void productListHasPlayDetails() throws Exception {
        SDKImplement.getInstance().queryProductInfo(listener(QuerySkuListener.class));
        JSONArray list = new JSONArray(answer());
        assertEquals(4, list.length());
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            String id = p.getString("product_id");
            // Prices come from the Play details; product 1003 has none, so optString yields null
            // for it.
            assertEquals(p.toString(), id.equals("1001") ? "$0.99" : id.equals("1005") ? "$9.99"
                    : id.equals("1003") ? null : "$4.99", p.optString("price", null));
        }
    }

    @Test
    public void noCachedProductListFails() throws Exception {
        // Clearing productInfoData removes the cached list, so the query answers onFail with no
        // argument.
        host.game().getSharedPreferences("productInfoData", Context.MODE_PRIVATE).edit().clear().commit();
        SDKImplement.getInstance().queryProductInfo(listener(QuerySkuListener.class));
        host.settle();
        assertEquals(List.of("onFail|"), heard);
    }

    @Test
    public void payListenerHearsPayResults() throws Exception {
        SDKImplement.getInstance().SetSDKPayListener(listener(SDKPayListener.class));
        assertEquals("payCall|-1", pay("1001", "ORD-1"));
        // The app-wide listener hears payCancel, with no argument, when the flow returns unpaid.
        assertEquals(List.of("payCancel|"), heard);
    }

    @Test
    public void payListenerGetsTheGameProductIdOfAPaidOrder() throws Exception {
        SDKImplement.getInstance().SetSDKPayListener(listener(SDKPayListener.class));
        playPays(false);
        assertEquals("payCall|1", pay("1001", "ORD-1"));
        assertEquals(1, heard.size());
        // The success payload is JSON carrying resultCode 1, the game's product id 1001 rather
        // than the Play goods id, and the custom info.
        JSONObject r = new JSONObject(heard.get(0).substring("paySuccess|".length()));
        assertEquals(1, r.getInt("resultCode"));
        assertEquals("1001", r.getString("productId"));
        assertEquals("ORD-1", r.getString("customInfo"));
    }
}
