/*
 * Builds a MessageDialog from a common layout with an optional title, message, custom content, up
 * to two buttons and a close button. The builder's setters only record values. create() inflates
 * the layout, hides each part whose value was not set, and binds click handlers that pass the
 * built dialog and a DialogInterface button code to the caller. It then creates the dialog with
 * the RequestDialog style. The handlers read the dialog field when tapped, after create() has
 * assigned it.
 */
package com.dortefen.weizhang.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.weizhang.R;

public class MessageDialog extends Dialog {

    public MessageDialog(Context context, int defStyleRes) {
        super(context, defStyleRes);
    }

    public static class MessageDialogBuilder {
        private Context context;
        private String message;
        private String title;
        private String positiveText;
        private String negativeText;
        private View customView;
        private MessageDialog dialog;
        private boolean cancelable = true;
        /**
         * Off until withCloseButton is called.
         */
        private boolean showCloseButton;
        /**
         * -1 means no content layout resource.
         */
        private int contentResId = -1;
        private View.OnClickListener closeListener;
        private String closeLogCategory;
        private String closeLogAction;
        /**
         * OnClickListener here resolves to DialogInterface.OnClickListener through Dialog, so
         * handlers receive the dialog and a BUTTON_ constant.
         */
        private OnClickListener positiveListener, negativeListener;

        public MessageDialogBuilder(Context ctx) {
            context = ctx;
        }

        public MessageDialogBuilder withCloseButton() {
            showCloseButton = true;
            return this;
        }

        public MessageDialogBuilder setMessage(int resId) {
            return setMessage(context.getResources().getString(resId));
        }

        public MessageDialogBuilder setCustomView(View custom) {
            customView = custom;
            return this;
        }

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MessageDialogBuilder setPositiveButton(String text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public MessageDialogBuilder setCloseLog(String category, String action) {
            closeLogCategory = category;
            closeLogAction = action;
            return this;
        }

        public MessageDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MessageDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder setNegativeButton(String text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public MessageDialogBuilder setContentResId(int resId) {
            this.contentResId = resId;
            return this;
        }

        public MessageDialog create() {
            final View layout = LayoutInflater.from(context).inflate(R.layout.wuba_common_dialog, null);
            if (showCloseButton) {
                View closeButton = layout.findViewById(R.id.dialog_close_btn);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap after the dialog has already closed does nothing; the log entry
                        // needs both closeLogCategory and closeLogAction to be non-empty.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            if (!TextUtils.isEmpty(closeLogCategory) && !TextUtils.isEmpty(closeLogAction)) {
                                LegoLogManager.logAction(context, closeLogCategory, closeLogAction);
                            }
                            if (closeListener != null) {
                                closeListener.onClick(v);
                            }
                        }
                    }
                });
            }

            // set the dialog title
            TextView titleTV = (TextView) layout.findViewById(R.id.title);
            // set the dialog message
            TextView messageTV = (TextView) layout.findViewById(R.id.message);

            RelativeLayout contentView = (RelativeLayout) layout.findViewById(R.id.contentView);

            View btnDivider = layout.findViewById(R.id.dialog_btn_divider);
            // set the dialog positive button
            Button positiveBtn = (Button) layout.findViewById(R.id.positiveButton);
            // set the dialog negative button:
            Button negativeBtn = (Button) layout.findViewById(R.id.negativeButton);
            // set the layout of buttons:
            LinearLayout buttonLayout = (LinearLayout) layout.findViewById(R.id.buttonPanel);

            // Null hides the title and message views; an empty string keeps them visible with no
            // text.
            if (title == null) {
                titleTV.setVisibility(View.GONE);
            } else {
                titleTV.setText(title);
                titleTV.setVisibility(View.VISIBLE);
            }
            if (message == null) {
                messageTV.setVisibility(View.GONE);
            } else {
                messageTV.setText(message);
                messageTV.setVisibility(View.VISIBLE);
            }

            // A custom view takes priority; contentResId is inflated only when there is none, and
            // with neither the area is GONE.
            if (customView != null) {
                contentView.addView(customView);
                contentView.setVisibility(View.VISIBLE);
            } else {
                if (contentResId == -1) {
                    contentView.setVisibility(View.GONE);
                } else {
                    LayoutInflater.from(context).inflate(contentResId, contentView, true);
                    contentView.setVisibility(View.VISIBLE);
                }
            }


            // Example: with only positive text the divider and the negative button are hidden,
            // leaving one button; with neither text the whole panel is hidden. The divider stays
            // only when both texts are set.
            if (positiveText == null && negativeText == null) {
                buttonLayout.setVisibility(View.GONE);
            } else {
                if ((positiveText != null && negativeText == null)
                        || (positiveText == null && negativeText != null)) {
                    btnDivider.setVisibility(View.GONE);
                }
            }
            if (positiveText != null) {
                positiveBtn.setText(positiveText);
                // A button with text but no listener gets no handler here, so tapping it leaves
                // the dialog open.
                if (positiveListener != null) {
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The button itself does not dismiss; the listener must call dismiss
                            // on the passed dialog if it should close.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                positiveBtn.setVisibility(View.GONE);
            }

            if (negativeText != null) {
                negativeBtn.setText(negativeText);
                if (negativeListener != null) {
                    negativeBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                negativeBtn.setVisibility(View.GONE);
            }

            // Each create() call replaces this field, which every handler bound by this builder
            // reads at tap time.
            dialog = new MessageDialog(context, R.style.RequestDialog);
            dialog.setContentView(layout);
            // Unlike CloseableDialog, canceledOnTouchOutside is not set here.
            dialog.setCancelable(cancelable);

            return dialog;
        }
    }

}
