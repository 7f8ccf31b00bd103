/*
 * Handles the server reply to a balance recharge request sent for RechargeActivity. A failed
 * request, a null extracted body, or an empty Des3-decoded body each hide the loading dialog and
 * show an error dialog that carries the HTTP status code. Otherwise the decoded text is parsed as
 * JSON. When res_code is 0, the activity's payResult is filled in and the pay result dialog is
 * shown; a nonzero code shows the error dialog instead.
 */
package com.telnetor.sdk;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnetor.sdk.utils.Des3;
import com.telnetor.sdk.utils.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额充值
 */
class RechargeResponseHandler2 extends AsyncHttpResponseHandler {

    final RechargeActivity rechargeActivity;

    RechargeResponseHandler2(RechargeActivity rechargeActivity) {
        this.rechargeActivity = rechargeActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        rechargeActivity.dismissLoadingDialog();
        rechargeActivity.showSimpleDialog(rechargeActivity,
                rechargeActivity.getResources().getString(R.string.request_fail) + statusCode);
    }

    @Override
    public void onSuccess(int statusCode, Header[] header, byte[] responseBody) {

        // When getResponseMessage yields null, the reply is reported as an error before any
        // decoding is tried.
        String responseString = rechargeActivity.getResponseMessage(responseBody);
        if (responseString == null) {
            rechargeActivity.dismissLoadingDialog();
            rechargeActivity.showSimpleDialog(rechargeActivity,
                    rechargeActivity.getResources().getString(R.string.request_error) + statusCode);
            return;
        }
        String responseBodyAfterDes = null;
        // If decoding throws, responseBodyAfterDes stays null, so the check below still shows the
        // error dialog after the loading dialog is hidden here.
        try {
            responseBodyAfterDes = Des3.decode(responseString);
        } catch (Exception e) {
            e.printStackTrace();
            rechargeActivity.dismissLoadingDialog();
        }

        if (responseBodyAfterDes == null || responseBodyAfterDes.equals("")) {
            rechargeActivity.dismissLoadingDialog();
            rechargeActivity.showSimpleDialog(rechargeActivity,
                    rechargeActivity.getResources().getString(R.string.request_error) + statusCode);
            return;
        }

        // The loading dialog is hidden before parsing, so it is gone whichever dialog follows.
        rechargeActivity.dismissLoadingDialog();

        try {
            final JSONObject object =
                    new JSONObject(responseBodyAfterDes);

            int resCode = Integer.parseInt(object.getString("res_code"));
            if (resCode == 0) {

                int message;

                // Only an orderinfo object whose status is exactly "success" yields result 0. Any
                // other status, or no orderinfo at all, yields -1 and uses dialog_pay_loading as
                // the dialog text.
                if (object.has("orderinfo")) {
                    JSONObject orderInfo = object.getJSONObject("orderinfo");
                    if (orderInfo.getString("status").equals("success")) {
                        rechargeActivity.payResult.result = 0;
                        rechargeActivity.payResult.message = Utils.successMessage(RechargeActivity.mTopActivity);
                        if (orderInfo.has("cashmoney")) {
                            // cashmoney is read as an int and stored as its decimal string, so 100
                            // becomes "100".
                            rechargeActivity.payResult.cashMoney = orderInfo.getInt("cashmoney") + "";
                        }
                        message = R.string.dialog_pay_success;
                    } else {
                        rechargeActivity.payResult.result = -1;
                        rechargeActivity.payResult.message = Utils.failMessage(RechargeActivity.mTopActivity);
                        message = R.string.dialog_pay_loading;
                    }
                } else {
                    rechargeActivity.payResult.result = -1;
                    rechargeActivity.payResult.message = object.getString("res_msg");
                    message = R.string.dialog_pay_loading;
                }
                rechargeActivity.showPaySuccessDialog(rechargeActivity, message);

            } else {
                rechargeActivity.showSimpleDialog(
                        rechargeActivity,
                        rechargeActivity.getResources().getString(R.string.request_error) + statusCode
                );
            }
        } catch (JSONException e) {
            // On malformed JSON no dialog is shown, and payResult keeps whatever it held before.
            e.printStackTrace();
            rechargeActivity.dismissLoadingDialog();
        }
    }
}
