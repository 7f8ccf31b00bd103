// Stand-in for com.sina.weibo.sdk.share.WbShareHandler of the Weibo SDK 4.x, which the served
// 11.x no longer has. A share goes to the Weibo app when it is installed; without it (as on this
// host) nothing is sent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered || !WbSdk.isWbInstall(activity)) {
            return;
        }
        Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").setPackage("com.sina.weibo")
                .putExtras(message.writeToBundle(new Bundle()));
        activity.startActivity(intent);
    }
}
