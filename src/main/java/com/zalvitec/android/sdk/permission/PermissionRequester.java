/*
 * Target (an Activity or Fragment) and result callbacks that PermissionUtils uses for one
 * permission request.
 */
package com.zalvitec.android.sdk.permission;

public interface PermissionRequester<T> {
    T getTarget();

    void onGranted(int requestCode);

    void onDenied(int requestCode);
}
