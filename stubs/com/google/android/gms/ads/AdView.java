/** Stand-in for Google Mobile Ads, new API (not available here): the banner view, a plain FrameLayout. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner ad view; this stand-in shows nothing. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }
}
