/*
 * Runs the Google Play in-app review in two asynchronous steps. requestReviewFlow fetches a
 * ReviewInfo, and only after that succeeds does launchReviewFlow show the flow with it. Each path
 * ends in one listener call: onException with the failing task's exception message at either step,
 * or onFinish when the flow task completes.
 */
package com.ft.android.sdk.external;

import android.app.Activity;

import com.ft.android.sdk.Listener.AppReviewListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/** Google Play in-app review. */
public class UUReviewManager {

    public void appReview(Activity activity, AppReviewListener listener) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> request) {
                if (!request.isSuccessful()) {
                    listener.onException(request.getException().getMessage());
                    return;
                }
                // The same activity shows the flow, so it must still be alive when the first task
                // completes.
                manager.launchReviewFlow(activity, request.getResult()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> flow) {
                        if (flow.isSuccessful()) {
                            listener.onFinish("review flow finished");
                        } else {
                            listener.onException(flow.getException().getMessage());
                        }
                    }
                });
            }
        });
    }
}
