/*
 * Builds the recharge-bonus prompt. Each Builder setter stores one value and returns the builder,
 * so calls can be chained. create() inflates the layout, formats the two amounts into their string
 * resources, attaches the two button listeners, and applies the cancelable flag and the cancel
 * listener. The buttons do nothing beyond calling the given listeners, so closing the dialog after
 * a click is the listeners' job.
 */
package com.telnetor.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.telnetor.sdk.R;

/**
 * Offers the recharge bonus: shows the amount to recharge and the gift, with "continue" and
 * "cancel" buttons.
 */
public class RechargeOfferDialog extends BaseDialog {

    public RechargeOfferDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String rechargeAmount;
        private String rechargeGiftAmount;
        /**
         * Defaults to true, so unless setCancelable(false) is called, Back closes the dialog and
         * fires onCancelListener.
         */
        private boolean cancelable = true;
        private View.OnClickListener continueListener;
        private View.OnClickListener cancelListener;
        /**
         * Fires only when the dialog itself is cancelled, as with Back. A click on the cancel
         * button goes to cancelListener instead.
         */
        private DialogInterface.OnCancelListener onCancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRechargeAmount(String rechargeAmount) {
            this.rechargeAmount = rechargeAmount;
            return this;
        }

        public Builder setRechargeGiftAmount(String rechargeGiftAmount) {
            this.rechargeGiftAmount = rechargeGiftAmount;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContinueRechargeButtonListener(View.OnClickListener listener) {
            this.continueListener = listener;
            return this;
        }

        public Builder setCancelButtonListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public RechargeOfferDialog create() {
            RechargeOfferDialog dialog = new RechargeOfferDialog(context, R.style.BaseDialog);
            // The layout must be set before the findViewById calls below, which look up views
            // inside it.
            dialog.setContentView(R.layout.recharge_preferential_dialog);
            ((TextView) dialog.findViewById(R.id.tv_recharge_amount)).setText(
                    context.getString(R.string.recharge_preferential_amount, rechargeAmount));
            ((TextView) dialog.findViewById(R.id.tv_recharge_gift_amount)).setText(
                    context.getString(R.string.recharge_preferential_gift_amount, rechargeGiftAmount));
            // A null listener leaves the button inert. The listener receives the clicked View
            // rather than the dialog, so it must keep its own reference to the dialog to dismiss
            // it.
            dialog.findViewById(R.id.btn_continue_recharge).setOnClickListener(continueListener);
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(cancelListener);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(onCancelListener);
            return dialog;
        }
    }
}
