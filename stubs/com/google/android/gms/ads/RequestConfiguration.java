/** Stand-in for Google Mobile Ads, new API (not available here): the request configuration, test devices only. */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** The hashed ids of the devices that get test ads. */
public class RequestConfiguration {
    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public List<String> getTestDeviceIds() {
        return new ArrayList<String>(testDeviceIds);
    }

    /** Builds a RequestConfiguration. */
    public static class Builder {
        private final List<String> testDeviceIds = new ArrayList<String>();

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds.clear();
            if (ids != null) {
                testDeviceIds.addAll(ids);
            }
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
