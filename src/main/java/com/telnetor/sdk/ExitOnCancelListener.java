/*
 * When the dialog is cancelled, calls clearPayState and then goBack on the activity, in that
 * order, so state is cleared before navigating.
 */
package com.telnetor.sdk;

import android.content.DialogInterface;

class ExitOnCancelListener
  implements DialogInterface.OnCancelListener
{
  final ParentActivity activity;

  ExitOnCancelListener(ParentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.activity.clearPayState();
    this.activity.goBack();
  }
}
