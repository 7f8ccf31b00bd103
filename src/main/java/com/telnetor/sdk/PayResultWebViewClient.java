/*
 * Watches navigation in the pay web view and treats a jump to either of two fixed result addresses
 * as a successful payment. It stores the pay id the activity parses from that address, sets the
 * shared result to 0 with the success text, and finishes the activity.
 */
package com.telnetor.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

class PayResultWebViewClient extends WebViewClient {

    final WebViewActivity webViewActivity;

    PayResultWebViewClient(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && (url.startsWith("http://paycenter.pay.example/dowapresult") ||
                url.startsWith("http://paycenter.pay.example/payservice/apppayreturn"))) {

            HashMap params = webViewActivity.parseReturnParams(url);

            webViewActivity.payId = webViewActivity.getPayId(params);

            webViewActivity.result.result = 0;
            webViewActivity.result.message = webViewActivity.getResources()
                    .getString(R.string.dialog_pay_success);

            webViewActivity.finishWithResult(webViewActivity.result, webViewActivity.payId);


            // True keeps the web view from loading the result page; every other URL, null
            // included, loads normally.
            return true;
        }
        return false;
    }
}
