/*
 * Sets RechargeActivity.submitEnabled to true when it handles a message whose what is 17; any
 * other message leaves state unchanged.
 */
package com.telnetor.sdk;

import android.os.Handler;
import android.os.Message;

class RechargeHandler extends Handler
{
  final RechargeActivity rechargeActivity;

  RechargeHandler(RechargeActivity activity)
  {
    this.rechargeActivity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      break;
    case 17:
      this.rechargeActivity.submitEnabled = true;
    }
  }
}
