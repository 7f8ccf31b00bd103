/*
 * Builds the blocking progress dialog of the cashier screens. The Builder keeps a message, and
 * create() inflates the loading layout in the BaseDialog style, shows the message and makes the
 * dialog uncancellable, so it stays up until code dismisses it.
 */
package com.telnetor.sdk.dialog;

import android.content.Context;
import android.widget.TextView;

import com.telnetor.sdk.R;

/**
 * Modal "please wait" dialog of the cashier screens: a spinner and a message, not cancellable.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Each call makes a new dialog. A null message leaves the text view empty.
         */
        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context, R.style.BaseDialog);
            dialog.setContentView(R.layout.loading_dialog);
            ((TextView) dialog.findViewById(R.id.loading_message)).setText(message);
            // Back does not close it, so every path that shows it must also dismiss it.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
