/*
 * Runs a runtime permission request for an Activity or androidx Fragment and reports the outcome
 * through the requester's onGranted or onDenied. Below Android 6.0, or when every named permission
 * is already granted, requestPermissions calls onGranted at once. Otherwise it records the request
 * code and asks the system. The system's answer arrives in the app's onRequestPermissionsResult,
 * which has to forward it to this class's method of the same name; that method acts only when the
 * code equals the recorded one. The recorded code is static, so one value is shared by all
 * requesters.
 */
package com.zalvitec.android.sdk.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /** The code of the last request shown; results of other requests are not this tool's. */
    private static int askedRequestCode = 9999;

    /**
     * 权限申请
     * <p>
     * 注意：在Activity或Fragment的onRequestPermissionsResult()方法中，必须增加：
     * 此工具的onRequestPermissionsResult()方法的调用，以完成权限申请的回调结果确定
     *
     * @param requester       申请方。申请者可为Activity或Fragment
     * @param requestCode     请求码
     * @param permissionNames 权限名称
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(PermissionRequester requester, int requestCode, String... permissionNames) {
        // 6.0以下无法使用运行时权限，默认直接通过
        if (!isRuntimePermissionNeeded()) {
            requester.onGranted(requestCode);
            return;
        }

        // 找出没有授予的权限
        Activity activity = toActivity(requester.getTarget());
        // A Fragment target is checked through the Activity returned by its getActivity.
        List<String> deniedPermissions = findDeniedPermissions(activity, permissionNames);

        // With no permission names the list is empty, and onGranted runs just as when everything
        // is already granted.
        if (deniedPermissions.size() > 0) {
            // Recorded before asking so the later callback with this code passes the filter; a
            // newer request overwrites it.
            askedRequestCode = requestCode;
            if (requester.getTarget() instanceof Activity) {
                ((Activity) requester.getTarget()).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            } else if (requester.getTarget() instanceof Fragment) {
                ((Fragment) requester.getTarget()).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            } else {
                // Only Activity and androidx Fragment targets can start the system request; other
                // target types reach this exception.
                throw new IllegalArgumentException(requester.getTarget().getClass().getName() + " is not supported!");
            }
        } else {
            requester.onGranted(requestCode);
        }
    }

    /**
     * 权限申请
     *
     * @param requester 申请方。申请者可为Activity或Fragment
     * @param requestCode 请求码
     * @param permissionNames 权限名称
     */
    public static void request(PermissionRequester requester, int requestCode, String... permissionNames) {
        requestPermissions(requester, requestCode, permissionNames);
    }

    /**
     * 权限申请结果回调方法
     *
     * 注：需要在Activity或Fragment的onRequestPermissionsResult()方法中调用
     */
    public static void onRequestPermissionsResult(PermissionRequester requester, int requestCode, String[] permissions, int[] grantResults) {
        // Only the code of the last request asked for is handled.
        if (requestCode == askedRequestCode) {
            List<String> failPermissionLists = new ArrayList<>();
            // permissions and grantResults are read at the same index, so they must be the
            // equal-length arrays the system delivered. Example: CAMERA and RECORD_AUDIO with
            // results GRANTED and DENIED put RECORD_AUDIO in the list.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // 若有未允许的权限
                    failPermissionLists.add(permissions[i]);
                }
            }
            // One refusal is enough for onDenied. An empty grantResults, as from an interrupted
            // request, ends in onDenied too.
            if (failPermissionLists.size() > 0 || grantResults.length == 0) {
                requester.onDenied(requestCode);
            } else {
                requester.onGranted(requestCode);
            }
        }
    }

    /**
     * 运行时权限是否需要
     */
    public static boolean isRuntimePermissionNeeded() {
        // True from API 23 (Android 6.0), where dangerous permissions are granted at runtime.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 找出没有授予的权限列表
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Each name is checked on the given Activity, so activity must not be null here.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * 将对象转换为{@link Activity}
     */
    public static Activity toActivity(Object target) {
        // Returns null for null input and for any type other than Fragment or Activity; a Fragment
        // not attached to an Activity also gives null from getActivity.
        if (target == null) {
            return null;
        }
        if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        } else if (target instanceof Activity) {
            return (Activity) target;
        }
        return null;
    }
}
