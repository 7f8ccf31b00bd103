/*
 * Closes the activity's simple dialog when any view using this listener is clicked.
 */
package com.telnetor.sdk;

import android.view.View;

class SimpleDialogClickListener
  implements View.OnClickListener
{
  final ParentActivity activity;

  SimpleDialogClickListener(ParentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // The clicked view is ignored, so every attached view acts alike.
    this.activity.dismissSimpleDialog();
  }
}
