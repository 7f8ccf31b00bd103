/*
 * Builds a CloseableDialog from a common frame layout that has an optional close button and an
 * optional content area, then wires the close, show and dismiss callbacks. The builder's chained
 * setters only record values. create() inflates the frame, fills the content area from a custom
 * view or a layout resource, and creates the dialog last. It stores the dialog in a field that the
 * close button's click handler reads at tap time. The dialog subclass remembers the view passed to
 * setContentView so callers can fetch it back.
 */
package com.dortefen.weizhang.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.weizhang.R;

public class CloseableDialog extends Dialog {
    /**
     * Assigned only by the setContentView(View) override, so it stays null until that overload
     * runs.
     */
    private View contentView;

    public CloseableDialog(Context context, int theme) {
        super(context, theme);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Recorded after the framework call; create() passes the whole frame layout here, so
        // getContentView returns the frame rather than the inner content area.
        contentView = view;
    }

    public static class CloseableDialogBuilder {
        private Context context;
        private CloseableDialog dialog;
        private View customView;
        /**
         * Starts true, so create() shows the close button unless this field is changed.
         */
        private boolean closeButton = true;
        private DialogInterface.OnShowListener showListener;
        private OnDismissListener dismissListener;
        /**
         * -1 means no content layout; create() then leaves the content area hidden unless a custom
         * view was set.
         */
        private int contentResId = -1;
        private String logCategory;
        private String logAction;
        private View.OnClickListener closeListener;

        public CloseableDialogBuilder(Context ctx) {
            context = ctx;
        }

        public CloseableDialogBuilder setContentResId(int resId) {
            this.contentResId = resId;
            return this;
        }

        public CloseableDialogBuilder setOnDismissListener(OnDismissListener l) {
            dismissListener = l;
            return this;
        }

        public CloseableDialogBuilder setOnShowListener(OnShowListener l) {
            showListener = l;
            return this;
        }

        public CloseableDialogBuilder setCloseListener(View.OnClickListener l) {
            closeListener = l;
            return this;
        }

        @Deprecated
        public CloseableDialogBuilder setCustomView(View custom) {
            customView = custom;
            return this;
        }

        public CloseableDialogBuilder setCloseLog(String category, String action) {
            logCategory = category;
            logAction = action;
            return this;
        }

        public CloseableDialog create() {
            // Inflated without a parent container; the dialog window becomes its host through
            // setContentView below.
            final View layout = LayoutInflater.from(context).inflate(R.layout.wz_common_dialog, null);
            if (closeButton) {
                View closeButton = layout.findViewById(R.id.dialog_close_btn);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dialog is assigned later in create(), but the handler reads it only when
                        // tapped, by which time it is set. A tap on a dialog that is no longer
                        // showing does nothing: no dismiss, no log and no closeListener call.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            // Logging needs both category and action to be non-empty. The caller's
                            // closeListener runs after the dismiss, so it sees a closed dialog.
                            if (!TextUtils.isEmpty(logCategory) && !TextUtils.isEmpty(logAction)) {
                                LegoLogManager.logAction(context, logCategory, logAction);
                            }
                            if (closeListener != null) {
                                closeListener.onClick(v);
                            }
                        }
                    }
                });
            }

            RelativeLayout contentView = (RelativeLayout) layout.findViewById(R.id.contentView);
            // A custom view wins over contentResId; if both are set the resource is never
            // inflated.
            if (customView != null) {
                contentView.addView(customView);
            } else if (contentResId != -1) {
                LayoutInflater.from(context).inflate(contentResId, contentView, true);
            }
            // Example: with no custom view and contentResId -1 the area is GONE and takes no
            // space; either source makes it VISIBLE.
            contentView.setVisibility(customView == null && contentResId == -1 ? View.GONE : View.VISIBLE);

            dialog = new CloseableDialog(context, R.style.RequestDialog);
            dialog.setContentView(layout);
            // Back presses and outside taps both cancel the dialog; this path is separate from the
            // close button and skips its logging and closeListener.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (showListener != null) {
                dialog.setOnShowListener(showListener);
            }
            return dialog;
        }
    }
}
