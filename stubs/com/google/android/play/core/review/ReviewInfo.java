/** Stand-in for Google Play in-app review (not available here): the token of one review flow. */
package com.google.android.play.core.review;

/** Handed from requestReviewFlow to launchReviewFlow. */
public class ReviewInfo {
    ReviewInfo() {
    }
}
