/*
 * Closes the alert dialog through ParentActivity.dismissAlertDialog whenever the dialog it is
 * attached to is cancelled.
 */
package com.telnetor.sdk;

import android.content.DialogInterface;

class AlertDialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final ParentActivity activity;

  AlertDialogCancelListener(ParentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.activity.dismissAlertDialog();
  }
}
