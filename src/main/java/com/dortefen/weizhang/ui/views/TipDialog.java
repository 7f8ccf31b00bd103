/*
 * Builds a TipDialog from a tip layout with an optional title, close icon, message, custom view
 * and up to three buttons. Positive and negative share one panel, and the neutral button is set up
 * on its own. The builder only stores values. create() inflates the layout, shows or hides each
 * part according to whether it was set, and binds click handlers that pass the dialog and a
 * DialogInterface button code to the caller's listeners. The dialog is created last with the
 * RequestDialog style, and each handler reads it from the builder field at tap time.
 */
package com.dortefen.weizhang.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.weizhang.R;

public class TipDialog extends Dialog {

    public TipDialog(Context context, int defStyleRes) {
        super(context, defStyleRes);
    }

    public static class TipDialogBuilder {
        private Context context;
        private CharSequence message;
        private String title;
        private String positiveText;
        private String negativeText;
        private String neutralText;
        private View customView;
        private TipDialog dialog;
        private boolean cancelable = true;
        /**
         * -1 keeps the icon from the layout; any other value replaces it with that drawable
         * resource.
         */
        private int closeIconRes = -1;
        /**
         * Set to true by setCenterMessage; otherwise the message keeps the layout's gravity.
         */
        private boolean centerMessage;
        /**
         * Starts true; hideCloseButton turns the close icon off.
         */
        private boolean closeButton = true;
        private OnClickListener closeListener;
        private OnClickListener positiveListener, negativeListener, neutralListener;

        public TipDialogBuilder(Context ctx) {
            context = ctx;
        }

        public TipDialogBuilder hideCloseButton() {
            closeButton = false;
            return this;
        }

        public TipDialogBuilder setCloseIcon(int res) {
            closeIconRes = res;
            return this;
        }

        public TipDialogBuilder setCloseListener(OnClickListener l) {
            closeListener = l;
            return this;
        }

        public TipDialogBuilder setCustomView(View custom) {
            customView = custom;
            return this;
        }

        public TipDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public TipDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TipDialogBuilder setPositiveButton(String text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public TipDialogBuilder setCenterMessage() {
            centerMessage = true;
            return this;
        }

        public TipDialogBuilder setNegativeButton(String text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public TipDialogBuilder setNeutralButton(String text, OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        public TipDialog create() {
            final View layout = LayoutInflater.from(context).inflate(R.layout.wuba_tip_dialog, null);

            // set the dialog title
            TextView titleTV = (TextView) layout.findViewById(R.id.tip_dialog_title_tv);
            ImageView closeIv = (ImageView) layout.findViewById(R.id.tip_dialog_close_iv);

            if (title == null) {
                titleTV.setVisibility(View.GONE);
            } else {
                titleTV.setVisibility(View.VISIBLE);
                titleTV.setText(title);
            }

            // The close icon reports BUTTON_NEUTRAL to closeListener and does not dismiss the
            // dialog itself; with no closeListener it dismisses the dialog.
            if (closeButton) {
                if (closeIconRes != -1) {
                    closeIv.setImageResource(closeIconRes);
                }
                closeIv.setVisibility(View.VISIBLE);
                closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (closeListener != null) {
                            closeListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the header keeps the same
                // size either way.
                closeIv.setVisibility(View.INVISIBLE);
            }


            // set the dialog message
            TextView messageTV = (TextView) layout.findViewById(R.id.tip_dialog_message_tv);

            RelativeLayout contentView = (RelativeLayout) layout.findViewById(R.id.tip_dialog_content_view);

            // set buttons:
            LinearLayout buttonLayout = (LinearLayout) layout.findViewById(R.id.tip_dialog_button_layout);
            Button positiveBtn = (Button) layout.findViewById(R.id.tip_dialog_positive_btn);
            Button negativeBtn = (Button) layout.findViewById(R.id.tip_dialog_negative_btn);

            Button neutralBtn = (Button) layout.findViewById(R.id.tip_dialog_signle_btn);

            // Applied only when requested and independent of whether a message is set.
            if (centerMessage) {
                messageTV.setGravity(Gravity.CENTER);
            }
            // message is a CharSequence, so styled text such as a Spanned keeps its spans in the
            // view.
            if (message == null) {
                messageTV.setVisibility(View.GONE);
            } else {
                messageTV.setText(message);
                messageTV.setVisibility(View.VISIBLE);
            }

            // Unlike MessageDialog there is no layout-resource option; only a custom view fills
            // this area.
            if (customView == null) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.addView(customView);
                contentView.setVisibility(View.VISIBLE);
            }

            // Neutral text does not count here, so a dialog with only a neutral button still hides
            // this panel; the neutral button's visibility is set separately below.
            if (positiveText == null && negativeText == null) {
                buttonLayout.setVisibility(View.GONE);
            }

            // A button with text but no listener gets no click handler and does not close the
            // dialog.
            if (positiveText != null) {
                positiveBtn.setText(positiveText);
                if (positiveListener != null) {
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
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

            if (neutralText != null) {
                // Made VISIBLE explicitly, while the positive and negative buttons keep their
                // layout visibility when their text is set.
                neutralBtn.setVisibility(View.VISIBLE);
                neutralBtn.setText(neutralText);
                if (neutralListener != null) {
                    neutralBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The close icon also reports BUTTON_NEUTRAL, so a listener shared by
                            // both cannot tell them apart by the code alone.
                            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    });
                }
            } else {
                neutralBtn.setVisibility(View.GONE);
            }


            // Each create() call builds a new dialog and replaces this field, which every handler
            // bound by this builder reads at tap time.
            dialog = new TipDialog(context, R.style.RequestDialog);
            dialog.setContentView(layout);
            // cancelable starts true, so back closes the dialog.
            dialog.setCancelable(cancelable);

            return dialog;
        }
    }

}
