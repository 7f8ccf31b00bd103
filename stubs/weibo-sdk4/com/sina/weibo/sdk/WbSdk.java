// Stand-in for com.sina.weibo.sdk.WbSdk of the Weibo SDK 4.x, which the served 11.x
// (io.github.sinaweibosdk:core) no longer has. The Weibo app (package com.sina.weibo) counts as
// installed when the package manager has it; on this host it has not.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
