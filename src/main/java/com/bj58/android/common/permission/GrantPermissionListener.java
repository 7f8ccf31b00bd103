/*
 * Adapter that leaves onGranted abstract and turns every other result callback into a no-op, for
 * callers that only react to a grant.
 */
package com.bj58.android.common.permission;

import java.util.List;

public abstract class GrantPermissionListener implements IPermissionResultListener {


    @Override
    public void onDenied(List<String> deniedPermissions) {

    }

    @Override
    public void onAlwaysDenied(List<String> deniedPermissions) {

    }

    @Override
    public void onRationale(List<String> deniedPermissions) {

    }

    @Override
    public void onSetting() {

    }
}
