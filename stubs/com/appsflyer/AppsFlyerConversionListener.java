/** Stand-in for the AppsFlyer SDK (not available here): the conversion callbacks, as the real interface has them. */
package com.appsflyer;

import java.util.Map;

/** Receives install attribution results. */
public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
