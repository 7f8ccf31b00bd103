/*
 * Handles the reply to a recharge request the same way the pay flow does. A non-null message is
 * Des3-decoded, and non-empty decoded text goes to RechargeActivity.checkResCode. Otherwise the
 * raw message is loaded through webPay when the web-pay radio is checked, or else an error dialog
 * appears. A transport failure or a null message shows the request error texts followed by the
 * status code.
 */
package com.telnetor.sdk;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnetor.sdk.utils.Des3;

import org.apache.http.Header;

class RechargeResponseHandler extends AsyncHttpResponseHandler
{
  final RechargeActivity rechargeActivity;

  RechargeResponseHandler(RechargeActivity activity)
  {
    this.rechargeActivity = activity;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
  {
    this.rechargeActivity.dismissLoadingDialog();
    this.rechargeActivity.showSimpleDialog(this.rechargeActivity, this.rechargeActivity.getResources().getString(R.string.request_fail) + statusCode);
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
  {
    String responseMessage = this.rechargeActivity.getResponseMessage(responseBody);
    // Only null stops here; an empty message still goes on to decoding.
    if (responseMessage == null)
    {
      this.rechargeActivity.dismissLoadingDialog();
      this.rechargeActivity.showSimpleDialog(this.rechargeActivity, this.rechargeActivity.getResources().getString(R.string.request_error) + statusCode);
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
      // After a decode exception the flow falls through, with decodedResponse null, to the web-pay
      // check below.
      this.rechargeActivity.dismissLoadingDialog();
    }
    if ((decodedResponse != null) && (!decodedResponse.equals("")))
    {
      this.rechargeActivity.checkResCode(decodedResponse);
      this.rechargeActivity.dismissLoadingDialog();
      return;
    }

    this.rechargeActivity.dismissLoadingDialog();
    if (this.rechargeActivity.payWayGroup.getCheckedRadioButtonId() == R.id.radio_webpay)
    {
      this.rechargeActivity.webPay(responseMessage, true);
    }
    else
      this.rechargeActivity.showSimpleDialog(this.rechargeActivity, this.rechargeActivity.getResources().getString(R.string.request_error) + statusCode);
  }
}
