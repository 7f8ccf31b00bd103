/*
 * Click handler that dismisses the recharge activity's offer dialog and does nothing else, so no
 * recharge order is created.
 */
package com.telnetor.sdk;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final RechargeActivity rechargeActivity;

    CloseClickListener(RechargeActivity rechargeActivity) {
        this.rechargeActivity = rechargeActivity;
    }

    @Override
    public void onClick(View v) {
        rechargeActivity.dismissOfferDialog();
    }
}
