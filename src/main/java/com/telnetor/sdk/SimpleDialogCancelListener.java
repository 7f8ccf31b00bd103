/*
 * Forwards a dialog cancel to the held activity, which then closes its simple dialog through
 * dismissSimpleDialog.
 */
package com.telnetor.sdk;

import android.content.DialogInterface;

class SimpleDialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final ParentActivity activity;

  SimpleDialogCancelListener(ParentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.activity.dismissSimpleDialog();
  }
}
