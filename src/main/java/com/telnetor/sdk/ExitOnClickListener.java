/*
 * Click counterpart of ExitOnCancelListener: each click clears the activity's pay state and then
 * calls goBack.
 */
package com.telnetor.sdk;

import android.view.View;

class ExitOnClickListener
  implements View.OnClickListener
{
  final ParentActivity activity;

  ExitOnClickListener(ParentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.clearPayState();
    this.activity.goBack();
  }
}
