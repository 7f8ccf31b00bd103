/*
 * Serves file inputs in web pages. Each openFileChooser overload ends in the three-argument one,
 * which keeps the WebView's upload callback and starts a system chooser for openable content of
 * any type. The result comes back through onActivityResultInternal.
 */
package com.dortefen.weizhang.business.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

class DefaultWebChromeClient extends BaseWebChromeClient {

    private Activity mActivity;
    private ValueCallback<Uri> mUploadMessage;

    public DefaultWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onActivityResultInternal(int resultCode, Intent intent) {
        if (mUploadMessage == null) return;

        // A cancelled pick or a missing intent gives a null Uri, which still completes the pending
        // upload.
        Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            // Cleared so that each callback receives at most one value.
            mUploadMessage = null;
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "", "");
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, "");
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType, String capture) {
        mUploadMessage = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        mActivity.startActivityForResult(
                Intent.createChooser(i, "文件选择"),
                FILECHOOSER_RESULTCODE);
    }
}
