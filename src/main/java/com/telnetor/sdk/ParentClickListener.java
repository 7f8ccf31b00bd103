/*
 * Calls ParentActivity.cancelPay on each click of its view; it is the click twin of
 * ParentCancelListener.
 */
package com.telnetor.sdk;

import android.view.View;

class ParentClickListener
  implements View.OnClickListener
{
  final ParentActivity activity;

  ParentClickListener(ParentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.cancelPay();
  }
}
