/*
 * Processes the recharge-result reply. The message must be non-empty and must Des3-decode to
 * non-empty text before that text is handed to RechargeActivity.handleOfferInfo. Every other
 * outcome, an HTTP failure included, closes the loading dialog and shows an error dialog carrying
 * the status code.
 */
package com.telnetor.sdk;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnetor.sdk.utils.Des3;

import org.apache.http.Header;

class RechargeResultResponseHandler extends AsyncHttpResponseHandler
{
  final RechargeActivity rechargeActivity;

  RechargeResultResponseHandler(RechargeActivity activity)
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
    if ((responseMessage == null) || (responseMessage.equals("")))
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
      // A decode exception leaves decodedResponse null, so the next check shows the request error.
      this.rechargeActivity.dismissLoadingDialog();
    }
    if ((decodedResponse == null) || (decodedResponse.equals("")))
    {
      this.rechargeActivity.dismissLoadingDialog();
      this.rechargeActivity.showSimpleDialog(this.rechargeActivity, this.rechargeActivity.getResources().getString(R.string.request_error) + statusCode);
      return;
    }

    // The loading dialog is closed before the decoded text is processed.
    this.rechargeActivity.dismissLoadingDialog();
    this.rechargeActivity.handleOfferInfo(decodedResponse);
  }
}
