/** Stand-in for Google Play in-app review (not available here): makes the ReviewManager. */
package com.google.android.play.core.review;

import android.content.Context;

/** Creates a ReviewManager. */
public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
