/*
 * AndPermissionImpl passes granted lists to onGranted, sends each denied list to exactly one of
 * onDenied or onAlwaysDenied, and calls onSetting on return from settings.
 */
package com.bj58.android.common.permission;

import java.util.List;

public interface IPermissionResultListener {
    void onGranted(List<String> grantedPermissions);

    void onDenied(List<String> deniedPermissions);

    void onAlwaysDenied(List<String> deniedPermissions);

    void onRationale(List<String> deniedPermissions);

    void onSetting();
}
