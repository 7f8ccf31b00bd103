/*
 * Forwards a cancel of the dialog it is registered on to the recharge activity, which then
 * dismisses its offer dialog.
 */
package com.telnetor.sdk;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    final RechargeActivity rechargeActivity;

    CancelDialogListener(RechargeActivity rechargeActivity) {
        this.rechargeActivity = rechargeActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        rechargeActivity.dismissOfferDialog();
    }

}
