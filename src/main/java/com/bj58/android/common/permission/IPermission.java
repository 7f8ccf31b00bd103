/*
 * Permission operations: check one permission, list all permissions, request that list or a given
 * array, and open the settings flow. Results arrive through IPermissionResultListener.
 */
package com.bj58.android.common.permission;

import android.content.Context;

public interface IPermission {
    void requestPermissionGroup();

    boolean checkPermissions(String permission);

    String[] getAllPermission();

    void requestAllPermissions(Context context,IPermissionResultListener listener);

    void requestPermission(String[] permission,IPermissionResultListener listener);

    void setting(IPermissionResultListener listener);

}
