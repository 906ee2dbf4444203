/** Stand-in for Google Play services Tasks (not available here): the completion listener. */
package com.google.android.gms.tasks;

/** Told when a Task completes, successfully or not. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
