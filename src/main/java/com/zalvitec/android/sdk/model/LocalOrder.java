/*
 * A paid order held as four strings and converted to and from a flat JSON object with the keys
 * cpOrderNo, extraParam, productId and uid.
 */
package com.zalvitec.android.sdk.model;

import com.zalvitec.android.sdk.utils.log.QGLog;

import org.json.JSONException;
import org.json.JSONObject;

/** A paid order kept until it is delivered. */
public class LocalOrder {

    private String cpOrderNo;
    private String extraParam;
    private String productId;
    private String uid;

    public static LocalOrder fromJson(JSONObject json) {
        LocalOrder order = new LocalOrder();
        // optString yields an empty string for a missing key, so a partial object still loads.
        order.cpOrderNo = json.optString("cpOrderNo");
        order.extraParam = json.optString("extraParam");
        order.productId = json.optString("productId");
        order.uid = json.optString("uid");
        return order;
    }

    @Override
    public String toString() {
        // JSONObject.put with a null value leaves the key out, so a null field is omitted and
        // later reads back through fromJson as an empty string.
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
