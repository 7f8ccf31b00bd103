/*
 * Shows a two-button message dialog whose title, message and button labels all come from the
 * DialogBean given to the constructor. The bean and context are kept in fields, and each
 * showDialog call builds a fresh MessageDialog from them, stores it and shows it at once. The two
 * overloads build the same dialog and differ only in the activity type whose finishWithResult the
 * positive button calls, so a change to one usually belongs in both.
 */
package com.dortefen.weizhang.business.webview.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.dortefen.weizhang.beans.DialogBean;
import com.dortefen.weizhang.ui.activitys.WebView2Activity;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;
import com.dortefen.weizhang.ui.views.MessageDialog;

/**
 * Function: Dialog
 */
public class WebViewDialog {

    private Context context;

    /**
     * Replaced on every showDialog call, so it holds only the most recently shown dialog.
     */
    private MessageDialog dialog;

    private DialogBean dialogBean;

    /**
     * Neither argument is checked here; a null bean or context fails only later, when showDialog
     * reads the bean or builds the dialog.
     */
    public WebViewDialog(DialogBean dialogBean, Context context){
        this.dialogBean = dialogBean;
        this.context = context;
    }

    /**
     * The left button only closes the dialog. The right button closes it first, then leaves the
     * given activity through finishWithResult.
     */
    public void showDialog(final WebView2Activity activity){
        dialog = new MessageDialog.MessageDialogBuilder(context)
                .setTitle(dialogBean.getTitle())
                .setMessage(dialogBean.getContent())
                .setNegativeButton(dialogBean.getLeftBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This dialog is the DialogInterface passed to the listener, which hides
                        // the field of the same name.
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(dialogBean.getRightBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing before finishing keeps the dialog window from staying
                        // attached to an activity that is closing.
                        dialog.dismiss();
                        activity.finishWithResult();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Builds the same dialog as the WebView2Activity overload, so both must change together.
     */
    public void showDialog(final WebViewActivity activity){
        dialog = new MessageDialog.MessageDialogBuilder(context)
                .setTitle(dialogBean.getTitle())
                .setMessage(dialogBean.getContent())
                .setNegativeButton(dialogBean.getLeftBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(dialogBean.getRightBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finishWithResult();
                    }
                })
                .create();
        dialog.show();
    }
}
