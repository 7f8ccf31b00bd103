/*
 * Shows a bottom-anchored dialog with a wheel picker over a list of strings and reports the user's
 * choice. The first show builds the dialog and later calls reuse it. The picker's callback records
 * the highlighted index. OK reports items.get(selectedIndex) through the listener and cancel
 * reports onCancel, and both close the dialog first. setListener must be called before either
 * button is tapped, since both click handlers dereference the listener.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dortefen.android.lib.commons.Logger;
import com.dortefen.weizhang.R;

import java.util.List;

public class DateSelectDialog {
    public interface OnDateSelectListener {
        void onCancel();

        void onSelected(String selectedItem);
    }


    private Context context;
    private CustomViewDialog dialog;
    private List<String> items;
    private OnDateSelectListener listener;
    /**
     * Starts at 0 and changes only when the picker reports a selection, so pressing OK before any
     * wheel event returns items.get(0).
     */
    private int selectedIndex;


    public DateSelectDialog(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void show() {
        // The dialog and its picker are built once, and the items are handed to the picker only at
        // this point.
        if (dialog == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.date_select_view, null);
            final TextView cancelView = (TextView) contentView.findViewById(R.id.cancel_tv);
            final TextView okView = (TextView) contentView.findViewById(R.id.ok_tv);
            PickerView pickerView = (PickerView) contentView.findViewById(R.id.date_picker);
            pickerView.setOffset(1);
            pickerView.setItems(items);
            pickerView.setOnWheelViewListener(new PickerView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    DateSelectDialog.this.selectedIndex = selectedIndex;
                    Logger.info("selectedIndex = " + selectedIndex);
                    Logger.info("item = " + item);
                }
            });
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback, so the listener runs with the
                    // dialog already closed.
                    dismiss();
                    listener.onSelected(items.get(selectedIndex));
                }
            });
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onCancel();
                }
            });
            dialog = new CustomViewDialog.CustomViewDialogBuilder(context)
                    .setContentView(contentView).create();
            Window window = dialog.getWindow();
            // The dialog is pinned to the bottom edge, spans the full width and wraps its content
            // height, with the slide-from-bottom animation.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.EnterAndExitFromBottomAnim);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        // Does nothing if show has never been called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
