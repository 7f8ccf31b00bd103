/*
 * Click handler that first dismisses the recharge activity's offer dialog and then asks the
 * activity to create the recharge order.
 */
package com.telnetor.sdk;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final RechargeActivity rechargeActivity;

    ConfirmClickListener(RechargeActivity rechargeActivity) {
        this.rechargeActivity = rechargeActivity;
    }

    @Override
    public void onClick(View v) {
        rechargeActivity.dismissOfferDialog();
        rechargeActivity.createRechargeOrder();
    }
}
