/*
 * Wraps a caller-supplied view in a dialog styled with RequestDialog; the builder stores the view
 * and create() builds a new dialog around it each time it is called.
 */
package com.dortefen.weizhang.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dortefen.weizhang.R;

public class CustomViewDialog extends Dialog {

    public CustomViewDialog(Context context, int defStyleRes) {
        super(context, defStyleRes);
    }

    public static class CustomViewDialogBuilder {
        private Context context;
        private View contentView;
        private CustomViewDialog dialog;

        public CustomViewDialogBuilder(Context ctx) {
            context = ctx;
        }

        public CustomViewDialogBuilder setContentView(View custom) {
            contentView = custom;
            return this;
        }

        public CustomViewDialog create() {

            dialog = new CustomViewDialog(context, R.style.RequestDialog);
            // The view is handed over as it is, with no frame around it, so its own layout sets
            // the whole look of the dialog.
            dialog.setContentView(contentView);
            return dialog;
        }
    }

}
