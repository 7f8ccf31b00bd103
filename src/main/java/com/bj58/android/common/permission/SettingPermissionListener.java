/*
 * Adapter that leaves only onSetting abstract and turns the grant, denial and rationale callbacks
 * into no-ops, for callers of setting that act only on the comeback.
 */
package com.bj58.android.common.permission;

import java.util.List;

public abstract class SettingPermissionListener implements IPermissionResultListener{
    @Override
    public void onGranted(List<String> grantedPermissions) {

    }

    @Override
    public void onDenied(List<String> deniedPermissions) {

    }

    @Override
    public void onAlwaysDenied(List<String> deniedPermissions) {

    }

    @Override
    public void onRationale(List<String> deniedPermissions) {

    }

}
