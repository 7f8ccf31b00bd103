/*
 * Serves web-page file pickers by opening the system content chooser and passing the chosen URIs
 * back to the page. onShowFileChooser stores the page's callback in a field and starts the
 * chooser, and onActivityResultInternal later answers through that stored callback and clears it,
 * so nothing reaches the page until that second call runs.
 */
package com.dortefen.weizhang.business.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

class FileChooserClient extends BaseWebChromeClient {

    private Activity activity;
    private ValueCallback<Uri[]> fileCallback;

    public FileChooserClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResultInternal(int resultCode, Intent data) {
        if (fileCallback == null){
            return;
        }

        // Stays null for a cancelled pick or a result without data, which tells the WebView that
        // no file was chosen.
        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK && data != null){
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();

            if (clipData != null){
                final int itemCount = clipData.getItemCount();
                results = new Uri[itemCount];

                for (int i = 0; i < itemCount; i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            // A data string wins over clip data: with both present, the single parsed URI replaces
            // the whole clip list.
            if (dataString != null){
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        fileCallback.onReceiveValue(results);
        // Cleared so a later result cannot reach a callback that has already been answered.
        fileCallback = null;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
        fileCallback = filePathCallback;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        activity.startActivityForResult(Intent.createChooser(intent, "文件选择"), FILECHOOSER_RESULTCODE);
        return true;
    }
}
