/*
 * Builds a dialog that fills a content area with a text message or a prebuilt view and shows
 * either a left/right button pair or a single button, according to which string resource ids are
 * non-zero. The constructors only store values; onCreate inflates the layout, then configures
 * buttons and the title and adds the content. Each button click first calls its listener and then
 * cancels the dialog, and show() does nothing once the owning activity is finishing.
 */
package com.dortefen.weizhang.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.weizhang.R;

/**
 * 自定义dialog，支持单按钮、双按钮两种样式
 *
 */
public class CustomDialog extends Dialog implements android.view.View.OnClickListener {

    public static interface SingleButtonListener {
        void onSingleClick();
    }

    public static interface DialogButtonListener {
        void onRightClick();
        void onLeftClick();
    }

    private TextView titleView;
    private RelativeLayout titleLayout;
    private Button rightButton;
    private Button leftButton;
    private Button singleButton;
    private View doubleButtonLayout;
    private View singleButtonLayout;
    private RelativeLayout contentLayout;
    private View contentView;
    /**
     * Held until onCreate builds the message view; the five-argument constructor builds the view
     * up front instead and leaves this null.
     */
    private String message;
    private String title;
    /**
     * A resource id of 0 means the matching button is not used; initButtons hides it.
     */
    private int leftTextRes;
    private int rightTextRes;
    private int singleTextRes;
    private Activity activity;
    private DialogButtonListener buttonListener;
    private SingleButtonListener singleListener;
    /**
     * Set true by every constructor, so the title shows exactly when a non-empty title was passed.
     */
    private boolean titleEnabled;

    /**
     * This form sets no title, so initTitle hides the title area.
     */
    public CustomDialog(Activity activity, String message, int leftTextRes, int rightTextRes) {
        super(activity, R.style.publicDialog);
        setCancelable(true);
        this.activity = activity;
        this.leftTextRes = leftTextRes;
        this.rightTextRes = rightTextRes;
        titleEnabled = true;
        this.message = message;
    }

    public CustomDialog(Activity activity, String message, int leftTextRes, int rightTextRes,
            String title) {
        super(activity, R.style.publicDialog);
        setCancelable(true);
        this.title = title;
        this.activity = activity;
        this.leftTextRes = leftTextRes;
        this.rightTextRes = rightTextRes;
        titleEnabled = true;
        // The view is built here with the activity, so onCreate's null check skips rebuilding it.
        contentView = buildMessageView(message);
    }

    /**
     * Left and right ids stay 0, so initButtons hides the button pair and shows only the single
     * button.
     */
    public CustomDialog(Activity activity, String message, int singleTextRes, String title) {
        super(activity, R.style.publicDialog);
        setCancelable(true);
        this.title = title;
        this.activity = activity;
        this.singleTextRes = singleTextRes;
        titleEnabled = true;
        this.message = message;
    }

    private View buildMessageView(String text) {
        TextView textView = new TextView(activity);
        textView.setTextSize(15f);
        textView.setGravity(Gravity.FILL);
        textView.setTextColor(activity.getResources().getColor(R.color.public_dialog_text_color));
        textView.setText(text);
        return textView;
    }

    private void initTitle() {
        titleLayout = (RelativeLayout) findViewById(R.id.quit_dialog_title);
        titleView = (TextView) findViewById(R.id.dialog_public_title);
        if (titleEnabled && !TextUtils.isEmpty(title)) {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The pair's container shows when either side has text; the single container is only made
     * visible when singleTextRes is set, otherwise it keeps the layout's own visibility.
     */
    private void initButtons() {
        if (leftTextRes == 0 && rightTextRes == 0) {
            doubleButtonLayout.setVisibility(View.GONE);
        } else {
            doubleButtonLayout.setVisibility(View.VISIBLE);
        }
        if (singleTextRes != 0) {
            singleButtonLayout.setVisibility(View.VISIBLE);
            singleButton.setText(singleTextRes);
            singleButton.setOnClickListener(this);
        }
        if (leftTextRes == 0) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(leftTextRes);
            leftButton.setOnClickListener(this);
        }
        if (rightTextRes == 0) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setText(rightTextRes);
            rightButton.setOnClickListener(this);
        }
    }

    public void setButtonListener(DialogButtonListener listener) {
        buttonListener = listener;
    }

    public void setSingleListener(SingleButtonListener listener) {
        singleListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than the three buttons return without cancelling; any button
        // closes the dialog after its listener, even when no listener is set.
        switch (view.getId()) {
            case R.id.dialog_left_btn:
                if (buttonListener != null) {
                    buttonListener.onLeftClick();
                }
                break;
            case R.id.dialog_right_btn:
                if (buttonListener != null) {
                    buttonListener.onRightClick();
                }
                break;
            case R.id.dialog_single_btn:
                if (singleListener != null) {
                    singleListener.onSingleClick();
                }
                break;
            default:
                return;
        }
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_custom_dialog_view);

        rightButton = (Button) findViewById(R.id.dialog_right_btn);
        leftButton = (Button) findViewById(R.id.dialog_left_btn);
        singleButton = (Button) findViewById(R.id.dialog_single_btn);

        doubleButtonLayout = findViewById(R.id.dialog_double_btn_layout);
        singleButtonLayout = findViewById(R.id.dialog_single_btn_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.quit_dialog_content_layout);

        // These steps need the view lookups above, so they must follow setContentView.
        initButtons();
        initTitle();
        if (contentView == null) {
            contentView = buildMessageView(message);
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        contentLayout.addView(contentView, -1, -2);
    }

    @Override
    public void show() {
        // Skipping show for a finishing activity avoids adding a dialog window to an activity that
        // is going away.
        if (!activity.isFinishing()) {
            super.show();
        }
    }
}
