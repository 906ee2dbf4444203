package com.zalvitec.android.sdk.model;

import com.zalvitec.android.sdk.utils.log.QGLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A paid Google Play order kept by LocalOrderStore until it is delivered: the SDK order id
 * (cpOrderNo), the game's order info (extraParam), the Play product id and the SDK uid.
 */
public class LocalOrder {

    private String cpOrderNo;
    private String extraParam;
    private String productId;
    private String uid;

    public static LocalOrder fromJson(JSONObject json) {
        LocalOrder order = new LocalOrder();
        order.cpOrderNo = json.optString("cpOrderNo");
        order.extraParam = json.optString("extraParam");
        order.productId = json.optString("productId");
        order.uid = json.optString("uid");
        return order;
    }

    /**
     * The order as JSON with the keys cpOrderNo, extraParam, productId and uid.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("cpOrderNo", cpOrderNo);
            json.put("extraParam", extraParam);
            json.put("productId", productId);
            json.put("uid", uid);
        } catch (JSONException e) {
            QGLog.d("QGLocalOrder", "toString " + e.getMessage());
        }
        return json.toString();
    }
}
