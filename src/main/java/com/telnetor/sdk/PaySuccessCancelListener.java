/*
 * When the pay-success dialog is cancelled, dismisses it through ParentActivity and then leaves
 * with goBack, so dismissal always comes first.
 */
package com.telnetor.sdk;

import android.content.DialogInterface;

class PaySuccessCancelListener
  implements DialogInterface.OnCancelListener
{
  final ParentActivity activity;

  PaySuccessCancelListener(ParentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.activity.dismissPaySuccessDialog();
    this.activity.goBack();
  }
}
