package com.ft.android.sdk.external;

import android.app.Activity;

import com.ft.android.sdk.Listener.AppReviewListener;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/** Google Play in-app review. */
public class UUReviewManager {

    public void appReview(Activity activity, AppReviewListener listener) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (!request.isSuccessful()) {
                listener.onException(request.getException().getMessage());
                return;
            }
            manager.launchReviewFlow(activity, request.getResult()).addOnCompleteListener(flow -> {
                if (flow.isSuccessful()) {
                    listener.onFinish("review flow finished");
                } else {
                    listener.onException(flow.getException().getMessage());
                }
            });
        });
    }
}
