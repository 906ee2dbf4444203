/** Stand-in for Google Play services Tasks (not available here): the success listener. */
package com.google.android.gms.tasks;

/** Told the result when a Task succeeds. */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
