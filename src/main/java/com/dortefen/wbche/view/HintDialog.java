/*
 * Wraps a Dialog that shows a message and one confirm button. The content is inflated from
 * dialog_hint at 270 dp wide, and the window is centred with a custom animation. Setters return
 * this so calls can be chained before show(). Pressing the button calls the registered listener,
 * if there is one, with BUTTON_POSITIVE and then dismisses the dialog. show and dismiss check
 * isShowing, so repeated calls do nothing.
 */
package com.dortefen.wbche.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.wbche.util.DisplayUtils;
import com.dortefen.weizhang.R;

public class HintDialog implements View.OnClickListener {

    /**
     * Built once in the constructor, and every method acts on this same dialog.
     */
    private Dialog dialog;
    private LinearLayout contentView;
    private TextView messageView;
    private Button confirmButton;
    /**
     * Set only through setConfirmButton and null until then.
     */
    private DialogInterface.OnClickListener clickListener;

    private Activity activity;

    public HintDialog(Activity activity) {
        this.activity = activity;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(activity, R.style.mask_dialog);
        dialog.setCanceledOnTouchOutside(true);

        contentView = (LinearLayout) View.inflate(activity, R.layout.dialog_hint, null);
        messageView = (TextView) contentView.findViewById(R.id.tv_msg);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        // The width is 270 dp converted to pixels by DisplayUtils.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(DisplayUtils.dpToPx(270.0F), ViewGroup.LayoutParams.MATCH_PARENT));

        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.cdt_dialog_anim);
    }

    public HintDialog setMessage(int messageID) {
        messageView.setText(messageID);
        return this;
    }

    public HintDialog setConfirmButton(int textId, DialogInterface.OnClickListener listener) {
        String text = activity.getString(textId);
        return setConfirmButton(text, listener);
    }

    /**
     * Empty text keeps the label from the layout, and a null listener keeps the one already set.
     */
    public HintDialog setConfirmButton(String text, DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            confirmButton.setText(text);
        }
        if (listener != null) {
            clickListener = listener;
        }
        return this;
    }

    public HintDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public HintDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == confirmButton.getId() && clickListener != null) {
            // The listener receives BUTTON_POSITIVE as its which value.
            clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        // The dialog closes after every click routed here, even when no listener is set.
        dismiss();
    }
}
