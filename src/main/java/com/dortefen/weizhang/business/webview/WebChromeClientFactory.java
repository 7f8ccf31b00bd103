/*
 * Picks the chrome client by platform level: FileChooserClient from Lollipop onward, where
 * file-chooser callbacks deliver URI arrays, and DefaultWebChromeClient on older versions.
 */
package com.dortefen.weizhang.business.webview;

import android.app.Activity;
import android.os.Build;

public class WebChromeClientFactory {

    public static BaseWebChromeClient createWebChromeClient(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new FileChooserClient(activity);
        } else {
            return new DefaultWebChromeClient(activity);
        }
    }

}
