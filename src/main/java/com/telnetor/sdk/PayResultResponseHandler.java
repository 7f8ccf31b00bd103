/*
 * Interprets the reply to a pay-result query. res_code 0 with orderinfo.status "success" marks
 * payResult as 0, stores cashmoney when it is present and shows the success dialog. Any other
 * outcome with res_code 0 sets payResult to -1 and shows the same dialog with the pay_loading
 * text. A non-zero res_code, a missing message, or decoding that fails or yields no text shows a
 * simple error dialog. On an HTTP success, the loading dialog closes before any parsing.
 */
package com.telnetor.sdk;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnetor.sdk.utils.Des3;
import com.telnetor.sdk.utils.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class PayResultResponseHandler extends AsyncHttpResponseHandler
{
  final PayActivity payActivity;

  PayResultResponseHandler(PayActivity activity)
  {
    this.payActivity = activity;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
  {
    this.payActivity.dismissLoadingDialog();
    this.payActivity.showSimpleDialog(this.payActivity, this.payActivity.getResources().getString(R.string.request_fail) + statusCode);
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
  {
    this.payActivity.dismissLoadingDialog();
    String responseMessage = this.payActivity.getResponseMessage(responseBody);
    if (responseMessage == null)
    {
      this.payActivity.showSimpleDialog(this.payActivity, this.payActivity.getResources().getString(R.string.request_error) + statusCode);
      return;
    }

    String decodedResponse = null;
    try
    {
      decodedResponse = Des3.decode(responseMessage);
    }
    catch (Exception e) {
      // The exception is only printed; decodedResponse stays null, and the check right after turns
      // that into the error dialog.
      e.printStackTrace();
    }if ((decodedResponse == null) || (decodedResponse.equals("")))
    {
      this.payActivity.showSimpleDialog(this.payActivity, this.payActivity.getResources().getString(R.string.request_error) + statusCode);
      return;
    }
    int payRes = 0;
    try
    {
      JSONObject responseObject = new JSONObject(decodedResponse);
      // res_code is read as a string and then parsed to an int, e.g. "0" gives 0.
      payRes = Integer.parseInt(responseObject.getString("res_code"));
      if (payRes == 0)
      {
        if (responseObject.has("orderinfo"))
        {
          JSONObject orderInfoObject = responseObject.getJSONObject("orderinfo");
          if (orderInfoObject.getString("status").equals("success"))
          {
            this.payActivity.payResult.result = 0;
            this.payActivity.payResult.message = Utils.successMessage(PayActivity.mTopActivity);
            if (orderInfoObject.has("cashmoney"))
            {
              // cashmoney is read as an int and stored as its decimal string, e.g. 150 becomes
              // "150".
              int cashMoney = orderInfoObject.getInt("cashmoney");
              this.payActivity.payResult.cashMoney = ("" + cashMoney);
            }
            this.payActivity.showPaySuccessDialog(this.payActivity, R.string.dialog_pay_success);
          }
          else
          {
            // Any status other than "success" sets payResult to failure, yet the same success
            // dialog is still shown, with the pay_loading text.
            this.payActivity.payResult.result = -1;
            this.payActivity.payResult.message = Utils.failMessage(PayActivity.mTopActivity);
            this.payActivity.showPaySuccessDialog(this.payActivity, R.string.dialog_pay_loading);
          }
        }
        else
        {
          // Without orderinfo, the server's res_msg becomes the result message.
          this.payActivity.payResult.result = -1;
          this.payActivity.payResult.message = responseObject.getString("res_msg");
          this.payActivity.showPaySuccessDialog(this.payActivity, R.string.dialog_pay_loading);
        }
      }
      else
      {
        this.payActivity.showSimpleDialog(this.payActivity, this.payActivity.getResources().getString(R.string.request_error) + statusCode); }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
