/** Stand-in for Google Mobile Ads, new API (not available here): the SDK's initialization status. */
package com.google.android.gms.ads.initialization;

import java.util.Map;

/** The status of each ad adapter, by adapter class name. */
public class InitializationStatus {
    private final Map<String, AdapterStatus> adapterStatusMap;

    public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap) {
        this.adapterStatusMap = adapterStatusMap;
    }

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return adapterStatusMap;
    }
}
