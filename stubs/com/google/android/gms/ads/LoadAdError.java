/** Stand-in for Google Mobile Ads, new API (not available here): an error from loading an ad. */
package com.google.android.gms.ads;

/** An AdError raised while loading. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
