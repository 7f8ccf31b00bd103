/*
 * Closes the alert dialog through ParentActivity.dismissAlertDialog whenever the view it is
 * attached to is clicked.
 */
package com.telnetor.sdk;

import android.view.View;

class AlertDialogClickListener
  implements View.OnClickListener
{
  final ParentActivity activity;

  AlertDialogClickListener(ParentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.dismissAlertDialog();
  }
}
