/*
 * Treats cancelling the dialog it is attached to as cancelling payment, and delegates that to
 * ParentActivity.cancelPay.
 */
package com.telnetor.sdk;

import android.content.DialogInterface;

class ParentCancelListener
  implements DialogInterface.OnCancelListener
{
  final ParentActivity activity;

  ParentCancelListener(ParentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.activity.cancelPay();
  }
}
