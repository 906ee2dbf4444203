/** Stand-in for Google Play Billing 4.x (not available here): the parameters of a SKU details query. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** The SKUs asked for and their type (BillingClient.SkuType). */
public class SkuDetailsParams {
    private List<String> skusList = new ArrayList<String>();
    private String skuType;

    public List<String> getSkusList() {
        return skusList;
    }

    public String getSkuType() {
        return skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Builds SkuDetailsParams. */
    public static class Builder {
        private List<String> skusList = new ArrayList<String>();
        private String skuType;

        public Builder setSkusList(List<String> skusList) {
            this.skusList = new ArrayList<String>(skusList);
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            SkuDetailsParams params = new SkuDetailsParams();
            params.skusList = skusList;
            params.skuType = skuType;
            return params;
        }
    }
}
