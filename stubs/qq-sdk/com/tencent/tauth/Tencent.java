// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (the SDK is not served). A share goes
// to the QQ app (package com.tencent.mobileqq) when the package manager has it; otherwise (as on
// this host) the listener gets onError "QQ is not installed" and nothing is shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int ERROR_NOT_INSTALLED = -6;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context.getApplicationContext());
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQzone", params, listener);
    }

    private void share(Activity activity, String action, Bundle params, IUiListener listener) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_NOT_INSTALLED, "没有安装手机QQ", null));
            }
            return;
        }
        Intent intent = new Intent().setPackage(QQ_PACKAGE).setAction(QQ_PACKAGE + "." + action)
                .putExtras(params).putExtra("appid", appId);
        activity.startActivityForResult(intent, 10103);
    }

    /** QQ answers through the activity result; the stand-in QQ never answers, so none is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
