/** Stand-in for Google Play services Tasks (not available here): the failure listener. */
package com.google.android.gms.tasks;

/** Told the exception when a Task fails. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
