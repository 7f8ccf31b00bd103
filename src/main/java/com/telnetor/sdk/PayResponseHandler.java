/*
 * Handles the reply to a pay request. The body is turned into a message and Des3-decoded, and
 * non-empty decoded text goes to PayActivity.checkResCode. When decoding fails or yields nothing,
 * the raw message is passed to webPay if the web-pay radio is checked; otherwise an error dialog
 * appears. An HTTP failure or a null message also ends in an error dialog that carries the status
 * code.
 */
package com.telnetor.sdk;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnetor.sdk.utils.Des3;

import org.apache.http.Header;

class PayResponseHandler extends AsyncHttpResponseHandler
{
  final PayActivity payActivity;

  PayResponseHandler(PayActivity activity)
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
    String responseMessage = this.payActivity.getResponseMessage(responseBody);
    if (responseMessage == null)
    {
      this.payActivity.dismissLoadingDialog();
      this.payActivity.showSimpleDialog(this.payActivity, this.payActivity.getResources().getString(R.string.request_error) + statusCode);
      return;
    }

    String decodedResponse = null;
    try
    {
      decodedResponse = Des3.decode(responseMessage);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // A decode exception is not final: decodedResponse stays null, so the web-pay fallback below
      // still runs.
      this.payActivity.dismissLoadingDialog();
    }
    if ((decodedResponse != null) && (!decodedResponse.equals("")))
    {
      this.payActivity.checkResCode(decodedResponse);
      this.payActivity.dismissLoadingDialog();
      return;
    }

    this.payActivity.dismissLoadingDialog();
    // Here webPay is given the raw message, not decoded text.
    if (this.payActivity.payWayGroup.getCheckedRadioButtonId() == R.id.radio_webpay)
    {
      this.payActivity.webPay(responseMessage, true);
    }
    else
      this.payActivity.showSimpleDialog(this.payActivity, this.payActivity.getResources().getString(R.string.request_error) + statusCode);
  }
}
