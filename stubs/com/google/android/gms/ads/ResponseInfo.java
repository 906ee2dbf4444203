/** Stand-in for Google Mobile Ads, new API (not available here): what the ad server answered for one ad. */
package com.google.android.gms.ads;

/** The response id and the adapter that served the ad, shown by toString. */
public class ResponseInfo {
    private final String responseId;
    private final String mediationAdapterClassName;

    public ResponseInfo(String responseId, String mediationAdapterClassName) {
        this.responseId = responseId;
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    @Override
    public String toString() {
        return "{\"Response ID\":\"" + responseId + "\",\"Mediation Adapter Class Name\":\""
                + mediationAdapterClassName + "\"}";
    }
}
