/*
 * Relays every checked-state change of the button it is attached to into
 * PayActivity.refreshPayMoney, passing the new state as is.
 */
package com.telnetor.sdk;

import android.widget.CompoundButton;

class AccountBalanceCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final PayActivity payActivity;

  AccountBalanceCheckListener(PayActivity activity)
  {
    this.payActivity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    this.payActivity.refreshPayMoney(isChecked);
  }
}
