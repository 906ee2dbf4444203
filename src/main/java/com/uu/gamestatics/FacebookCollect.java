/*
 * Logs events through AppEventsLogger, making a new logger for each call. Custom events go as a
 * name plus a bundle; purchases go with the amount parsed as a BigDecimal in the currency named by
 * the UUCurrency meta value.
 */
package com.uu.gamestatics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.ft.android.sdk.utils.FTSDKUtils;

import java.math.BigDecimal;
import java.util.Currency;

/** Sends events to Facebook app events. */
public enum FacebookCollect {
    INSTANCE;

    public void collectCustomEvent(Context context, String event, Bundle bundle) {
        AppEventsLogger.newLogger(context).logEvent(event, bundle);
    }

    public void collectPurchase(Activity activity, String amount, Bundle bundle) {
        // Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217,
        // and new BigDecimal throws NumberFormatException for a non-numeric amount; neither is
        // caught here.
        Currency currency = Currency.getInstance(FTSDKUtils.getMetaParam(activity, "UUCurrency"));
        AppEventsLogger.newLogger(activity).logPurchase(new BigDecimal(amount), currency, bundle);
    }
}
