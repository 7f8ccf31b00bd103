/*
 * Handles the account-info reply for PayActivity. The body is turned into a message, Des3-decoded
 * and parsed as JSON, and its account and merchant fields fill the order, the title and the
 * balance views. Every transport, empty-text or decode failure closes the loading dialog and shows
 * a simple dialog. The accountInfoAvailable flag decides whether the balance row is filled or the
 * pay amount is refreshed.
 */
package com.telnetor.sdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnetor.sdk.utils.Des3;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AccountInfoResponseHandler extends AsyncHttpResponseHandler
{
  final PayActivity payActivity;

  AccountInfoResponseHandler(PayActivity activity)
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
    // Both a null and an empty message end here; the loading dialog has to be closed before
    // returning, since no later step would close it.
    if ((responseMessage == null) || (responseMessage.equals("")))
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
      this.payActivity.dismissLoadingDialog();
      this.payActivity.showSimpleDialog(this.payActivity, this.payActivity.getResources().getString(R.string.parse_error));
      return;
    }
    if ((decodedResponse == null) || (decodedResponse.equals("")))
    {
      this.payActivity.dismissLoadingDialog();
      this.payActivity.showSimpleDialog(this.payActivity, this.payActivity.getResources().getString(R.string.request_error) + statusCode);
      return;
    }
    // From here on the loading dialog is already closed, so a JSONException below only prints its
    // trace.
    this.payActivity.dismissLoadingDialog();
    JSONObject responseObject = null;
    try
    {

      responseObject = new JSONObject(decodedResponse);

      JSONObject accountInfoObject = responseObject.getJSONObject("accountinfo");
      String accountDescription = accountInfoObject.getString("account_name");
      String accountBalance = accountInfoObject.getString("money");
      // getJSONObject, getString and getInt throw JSONException when a key is missing, which skips
      // every UI update below.
      int accountType = accountInfoObject.getInt("account_type");

      JSONObject infoObject = responseObject.getJSONObject("info");
      String merName = infoObject.getString("mer_name");

      // account_type is stored on the order as a string, e.g. 2 becomes "2".
      this.payActivity.mPayOrder.setParameter("account_type", accountType + "");
      this.payActivity.orderTitleView.setText(merName);
      if (this.payActivity.accountInfoAvailable)
      {
        this.payActivity.mAccountBalance = Double.parseDouble(accountBalance);
        // A zero balance unchecks the box and hides the balance line and row, then returns without
        // setting the balance text.
        if (this.payActivity.mAccountBalance == 0.0D)
        {
          this.payActivity.accountBalanceCheckBox.setChecked(false);
          ((ImageView) this.payActivity.findViewById(R.id.img_account_balance_line)).setVisibility(View.GONE);
          ((LinearLayout) this.payActivity.findViewById(R.id.ly_account_balance)).setVisibility(View.GONE);
          return;
        }
        this.payActivity.accountBalanceView.setText("\uffe5" + this.payActivity.mAccountBalance);
        this.payActivity.accountBalanceCheckBox.setText(accountDescription);
        this.payActivity.accountBalanceCheckBox.setChecked(true);
        return;
      }
      // With no account info, the amount is refreshed with false, the same value the check box
      // listener passes when the box is unchecked.
      this.payActivity.refreshPayMoney(false);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
