// Stand-in for the old WeChat SDK's (libammsdk) com.tencent.mm.sdk.openapi.WXAPIFactory (the SDK
// is not served). Its IWXAPI talks to the WeChat app (package com.tencent.mm) when the package
// manager has it: otherwise (as on this host) WeChat counts as not installed, its API level is 0
// and nothing is sent, so shares and payments do not happen (unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            private ApplicationInfo wechat() {
                try {
                    return context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                return wechat() != null;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return getWXAppSupportAPI() > 0;
            }

            /** The API level WeChat declares in its manifest meta-data; 0 without WeChat. */
            @Override
            public int getWXAppSupportAPI() {
                ApplicationInfo info = wechat();
                if (info == null || info.metaData == null) {
                    return 0;
                }
                return info.metaData.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null || !req.checkArgs() || !isWXAppInstalled()) {
                    return false;
                }
                Intent intent = new Intent().setClassName(WECHAT_PACKAGE, "com.tencent.mm.plugin.base.stub.WXEntryActivity")
                        .putExtra("_wxapi_command_type", req.getType())
                        .putExtra("_wxapi_basereq_transaction", req.transaction)
                        .putExtra("_mmessage_appPackage", context.getPackageName())
                        .putExtra("_mmessage_appId", registeredAppId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
