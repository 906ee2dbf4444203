/*
 * Serializable value object that carries one order into the purchase screen through an intent
 * extra. It holds the goods id looked up on Google Play, the order id used to tag and report the
 * purchase, an extras string, a display amount and currency, and the product type.
 */
package com.zalvitec.android.sdk.bean;

import java.io.Serializable;

/** One order to pay through Google Play. */
public class QGOrderInfo implements Serializable {

    private String orderSubject;
    private String productOrderId;
    private String extrasParams;
    private String goodsId;
    /**
     * The purchase screen only logs this amount; the price charged comes from the SKU details
     * Google Play returns.
     */
    private double amount;
    private String suggestCurrency;
    /**
     * Defaults to "inapp", so the purchase is consumed after payment unless this is set to "subs",
     * which is acknowledged instead.
     */
    private String skuType = "inapp";

    public String getOrderSubject() {
        return orderSubject;
    }

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public String getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getSuggestCurrency() {
        return suggestCurrency;
    }

    public void setSuggestCurrency(String suggestCurrency) {
        this.suggestCurrency = suggestCurrency;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }
}
