/*
 * Maps the checked recharge payment radio to a channel id string on RechargeActivity. Unlike the
 * pay listener, it enables the recharge button on every change without checking the group.
 */
package com.telnetor.sdk;

import com.telnetor.sdk.view.NestRadioGroup;

class RechargeChannelListener
  implements NestRadioGroup.OnCheckedChangeListener
{
  final RechargeActivity rechargeActivity;

  RechargeChannelListener(RechargeActivity activity)
  {
    this.rechargeActivity = activity;
  }

  @Override
  public void onCheckedChanged(NestRadioGroup group, int checkedId)
  {
    this.rechargeActivity.rechargeButton.setEnabled(true);
    // Ids other than the three radios keep the previous mChannelId.
    if (checkedId == R.id.radio_alipay)
      this.rechargeActivity.mChannelId = "119";
    else if (checkedId == R.id.radio_wechat)
      this.rechargeActivity.mChannelId = "117";
    else if (checkedId == R.id.radio_webpay)
      this.rechargeActivity.mChannelId = "101";
  }
}
