/*
 * Sets PayActivity.payClickable to true when it receives a message whose what is 17; every other
 * message is ignored.
 */
package com.telnetor.sdk;

import android.os.Handler;
import android.os.Message;

class PayHandler extends Handler
{
  final PayActivity payActivity;

  PayHandler(PayActivity activity)
  {
    this.payActivity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      break;
    case 17:
      this.payActivity.payClickable = true;
    }
  }
}
