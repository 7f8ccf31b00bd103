/*
 * On a click, dismisses the pay-success dialog and then calls goBack, the same sequence
 * PaySuccessCancelListener runs.
 */
package com.telnetor.sdk;

import android.view.View;

class PaySuccessClickListener
  implements View.OnClickListener
{
  final ParentActivity activity;

  PaySuccessClickListener(ParentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.dismissPaySuccessDialog();
    this.activity.goBack();
  }
}
