/*
 * Records the chosen payment radio button on PayActivity as a channel id string, and turns the
 * pay-now button on, but only while the pay-way group is enabled.
 */
package com.telnetor.sdk;

import com.telnetor.sdk.view.NestRadioGroup;

class PayChannelListener
  implements NestRadioGroup.OnCheckedChangeListener
{
  final PayActivity payActivity;

  PayChannelListener(PayActivity activity)
  {
    this.payActivity = activity;
  }

  @Override
  public void onCheckedChanged(NestRadioGroup group, int checkedId)
  {
    if (this.payActivity.payWayGroup.isEnabled())
    {
      this.payActivity.payNowButton.setEnabled(true);
    }
    // A checked id that matches none of the three radios leaves mChannelId as it was.
    if (checkedId == R.id.radio_alipay)
      this.payActivity.mChannelId = "119";
    else if (checkedId == R.id.radio_wechat)
      this.payActivity.mChannelId = "117";
    else if (checkedId == R.id.radio_webpay)
      this.payActivity.mChannelId = "101";
  }
}
