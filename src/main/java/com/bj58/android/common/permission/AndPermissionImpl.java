/*
 * IPermission backed by the AndPermission library. It checks single permissions against the held
 * context and runs runtime requests for the fixed PERMISSIONS list or for a caller's array.
 * Outcomes go to an IPermissionResultListener: granted lists go to onGranted, and each denied list
 * goes to exactly one of onAlwaysDenied or onDenied. setting opens the app settings flow and calls
 * onSetting when the user comes back. The request and settings calls return at once and report
 * later through these callbacks.
 */
package com.bj58.android.common.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

/**
 * Checks permissions and runs requests through AndPermission builders. Each result callback is skipped when
 * the listener is null.
 */
public class AndPermissionImpl implements IPermission {
    /**
     * getAllPermission returns this array itself, so a caller that writes into it changes what
     * requestAllPermissions asks for.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Used by checkPermissions, requestPermission and setting, and by the always-denied test in
     * both request flows, including requestAllPermissions.
     */
    private Context mContext;
    public AndPermissionImpl(Context context){
        mContext = context ;
    }

    @Override
    public boolean checkPermissions(String permission) {
        // Below API 23 (M) permissions are granted at install time, so true is returned without a
        // check; from M on, a null context gives false.
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            if(mContext == null){
                return false ;
            }
            // Any result other than PERMISSION_GRANTED, such as PERMISSION_DENIED, gives false.
            return mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }

    }

    @Override
    public void requestPermissionGroup() {

    }

    @Override
    public String[] getAllPermission() {
        return PERMISSIONS;
    }

    @Override
    public void requestAllPermissions(Context context,final IPermissionResultListener listener) {
        // The request is built on the context argument, while the always-denied test in onDenied
        // below reads the field mContext.
        AndPermission.with(context)
                .runtime()
                .permission(PERMISSIONS)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (listener != null) {
                            listener.onGranted(permissions);
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // hasAlwaysDeniedPermission picks between onAlwaysDenied and onDenied; exactly one of
                        // them runs for a denial.
                        if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                            if (listener != null) {
                                listener.onAlwaysDenied(permissions);
                            }
                        } else {
                            if (listener != null) {
                                listener.onDenied(permissions);
                            }
                        }
                    }
                }).start();
    }

    @Override
    public void requestPermission(final String[] permission,final IPermissionResultListener listener) {
        // Same flow as requestAllPermissions, but for the caller's array and built on mContext.
        AndPermission.with(mContext)
                .runtime()
                .permission(permission)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (listener != null) {
                            listener.onGranted(permissions);
                        }

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                            if (listener != null) {
                                listener.onAlwaysDenied(permissions);
                            }
                        } else {
                            if (listener != null) {
                                listener.onDenied(permissions);
                            }
                        }
                    }
                })
                .start();
    }

    /**
     * onSetting runs from the Setting.Action comeback; this does not report which permissions were granted
     * afterwards.
     */
    @Override
    public void setting(final IPermissionResultListener listener) {
        AndPermission.with(mContext)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        if(listener != null){
                            listener.onSetting();
                        }
                    }
                })
                .start();
    }
}
