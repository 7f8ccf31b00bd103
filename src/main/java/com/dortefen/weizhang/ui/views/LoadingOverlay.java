/*
 * The constructor adds one overlay view to the given parent. The show methods then switch it
 * between the hidden, loading, error and empty panels, each recording the new state in one field.
 * A Handler lets a caller schedule a return to the hidden state, and showLoading, showEmpty and
 * the error overloads all cancel that pending message, so a newer state wins over an older timed
 * reset. When the network is down, waitForNetwork shows the error panel and registers the overlay
 * with the Application. run() later reports a non-user retry and unregisters it.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.network.HttpRequestExecutor;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.dao.http.request.RequestCallback;

/**
 * Full-size overlay added on top of a parent view, showing one of four states: normal (hidden),
 * loading, error or empty. Visibility and animations change only when the state actually changes;
 * repeat calls in the same state only update text. It is a RequestCallback, so the Application can
 * call run() when connectivity changes.
 */
public class LoadingOverlay implements RequestCallback {
    /**
     * The only message code the handler uses; handleMessage does not check the code and goes
     * straight to the normal state.
     */
    private static final int MSG_STATUSTONORMAL = 0;

    /**
     * isSolution is true for a tap on the reload or loading button, and false when run() finds the
     * network available again.
     */
    public static interface RetryListener {
        public void onRetry(boolean isSolution);
    }

    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_ERROR = 2;
    private static final int STATUS_EMPTY = 3;

    private View rootView;
    private View loadingView;
    private View errorView;
    private View emptyView;
    private TextView emptyText;
    private TextView errorText;
    private TextView loadingText;
    private Button loadingBtn;
    private Button reloadBtn;
    private Button settingsBtn;
    private LoadingBgView bgView;

    /**
     * Holds one of the STATUS_ values; each show method compares against it so panel switches and
     * animation starts happen once per transition.
     */
    private int state = STATUS_NORMAL;

    private AnimationDrawable iconAnimation;
    private RotateImageView wheel1;
    private RotateImageView wheel2;

    private Context context;
    private RetryListener listener;

    private String loadingMsg;
    private String errorMsg;
    private String errorBtnText;
    private Handler handler;

    public LoadingOverlay(Context context, ViewGroup parent) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.public_request_loading, null);
        // consume all touches so the content underneath the overlay stays inert
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        // MATCH_PARENT in both directions makes the overlay cover the whole parent, added after
        // the parent's existing children.
        parent.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView = rootView.findViewById(R.id.loading_view);
        errorView = rootView.findViewById(R.id.loading_error_view);
        emptyView = rootView.findViewById(R.id.loading_empty_view);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        errorText = (TextView) rootView.findViewById(R.id.loading_error_text);
        loadingText = (TextView) rootView.findViewById(R.id.loading_text);
        // Default texts are read once here; showLoadingDefault and the error overloads without a
        // button text fall back to them.
        loadingMsg = this.context.getResources().getString(R.string.public_loading_msg_default);
        errorMsg = this.context.getResources().getString(R.string.public_error_network_tips);
        errorBtnText = this.context.getResources().getString(R.string.public_loading_error_btn);
        reloadBtn = (Button) rootView.findViewById(R.id.loading_reload_btn);
        settingsBtn = (Button) rootView.findViewById(R.id.loading_setting_btn);
        loadingBtn = (Button) rootView.findViewById(R.id.loading_btn);
        // A user tap reports onRetry(true); recovery of the network in run() reports
        // onRetry(false).
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry(true);
                }
            }
        });

        // Hidden here and again each time the overlay enters the error state.
        settingsBtn.setVisibility(View.GONE);
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                LoadingOverlay.this.context.startActivity(intent);
            }
        });

        ImageView iconView = (ImageView) rootView.findViewById(R.id.loading_icon);
        // The icon's background must be an AnimationDrawable, or this cast fails during
        // construction.
        iconAnimation = (AnimationDrawable) iconView.getBackground();
        wheel1 = (RotateImageView) rootView.findViewById(R.id.loading_wheel_1);
        wheel2 = (RotateImageView) rootView.findViewById(R.id.loading_wheel_2);
        bgView = (LoadingBgView) rootView.findViewById(R.id.loading_backgroud);

        // The no-argument Handler binds to the constructing thread's Looper, so the overlay must
        // be built on a thread that has one, normally the UI thread, and the delayed reset runs
        // there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Logger2.info("statusToNormal  delay");
                showNormal();
            }

        };
    }

    private void startAnimations() {
        iconAnimation.start();
        wheel1.startRotate();
        wheel2.startRotate();
        bgView.startAnimation();
    }

    /**
     * Callers check iconAnimation.isRunning() before calling this, using the icon as the marker
     * that the loading animations are on.
     */
    private void stopAnimations() {
        iconAnimation.stop();
        wheel1.stopRotate();
        wheel2.stopRotate();

    }

    @Override
    public void run() {
        // Does nothing while the network is still down or no listener is set, so the overlay stays
        // registered and is called again on the next change.
        if (HttpRequestExecutor.isNetworkAvailable() && listener != null) {
            listener.onRetry(false);
            ((Application) context.getApplicationContext()).removeNetworkListener(this);
        }
    }

    /**
     * Replaces any pending reset. Example: with delay 500 called twice 300 ms apart, the overlay
     * hides 500 ms after the second call, unless a later show call cancels it first.
     */
    public void resetToNormalDelayed(int delay) {
        handler.removeMessages(MSG_STATUSTONORMAL);
        handler.sendEmptyMessageDelayed(MSG_STATUSTONORMAL, delay);
    }

    public void showError(int stringId, boolean hasButton) {
        showError(context.getResources().getString(stringId), hasButton, errorBtnText);
    }

    public void showError(int stringId, boolean hasButton, int textId) {
        handler.removeMessages(MSG_STATUSTONORMAL);
        showError(context.getResources().getString(stringId), hasButton,
                context.getResources().getString(textId));
    }

    public void setRetryListener(RetryListener retryListener) {
        listener = retryListener;
    }

    public void showLoading(String msg) {
        showLoading(msg, null);
    }

    /**
     * @param message 提示信息
     */
    public void showLoading(String message, String btnMsg) {
        handler.removeMessages(MSG_STATUSTONORMAL);
        // A null or empty message keeps the previous loading text rather than clearing it.
        if (!TextUtils.isEmpty(message)) {
            loadingText.setText(message);
        }
        if (state != STATUS_LOADING) {
            state = STATUS_LOADING;
            rootView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            // Posted to the view's queue so the animations start after this visibility change has
            // been processed.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    startAnimations();
                }
            });
        }
        // Unlike the panel switch, the button is updated on every call, so calling showLoading
        // again without btnMsg hides a button shown earlier.
        if (!TextUtils.isEmpty(btnMsg)) {
            loadingBtn.setVisibility(View.VISIBLE);
            loadingBtn.setText(btnMsg);
            loadingBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRetry(true);
                    }
                }
            });
        } else {
            loadingBtn.setVisibility(View.GONE);
        }
    }

    /**
     * @param msg 错误提示信息
     */
    public void showError(String msg, boolean hasButton) {
        showError(msg, hasButton, errorBtnText);
    }

    public void showError(String msg, boolean hasButton, String btnMsg) {
        handler.removeMessages(MSG_STATUSTONORMAL);
        // The text changes on every call, but hasButton only takes effect when entering the error
        // state. Example: showError("a", true) then showError("b", false) leaves the reload button
        // visible with text "b".
        errorText.setText(msg);
        // An empty or null btnMsg keeps the previous button label.
        if (!TextUtils.isEmpty(btnMsg)) {
            reloadBtn.setText(btnMsg);
        }
        if (state != STATUS_ERROR) {
            state = STATUS_ERROR;
            rootView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            settingsBtn.setVisibility(View.GONE);
            if (hasButton) {
                reloadBtn.setVisibility(View.VISIBLE);
            } else {
                reloadBtn.setVisibility(View.GONE);
            }
            if (iconAnimation.isRunning()) {
                stopAnimations();
            }
        }
    }

    public void showNormal() {
        Logger2.info("statusToNormal");
        // Does nothing when already normal, and never cancels a pending delayed reset.
        if (state != STATUS_NORMAL) {
            if (iconAnimation.isRunning()) {
                stopAnimations();
            }
            rootView.setVisibility(View.GONE);
            state = STATUS_NORMAL;
        }
    }

    /**
     * Passes the default button text resource, but hasButton is false, so no reload button
     * appears.
     */
    public void showError(int stringId) {
        showError(stringId, false, R.string.public_loading_error_btn);
    }

    /** Names other screens call: hide is showNormal, a failed load offers the reload button. */
    public void hide() {
        showNormal();
    }

    public void showLoadFailed() {
        showNetworkErrorWithRetry();
    }

    public void showMessage(String msg, boolean hasButton, String btnMsg) {
        showError(msg, hasButton, btnMsg);
    }

    /**
     * Only changes the text; the empty panel appears through showEmpty.
     */
    public void setEmptyText(String msg) {
        emptyText.setText(msg);
    }

    public void showLoadingDefault() {
        showLoading(loadingMsg);
    }

    public void showNetworkError() {
        showNetworkErrorWithRetry();
    }

    public void showNetworkErrorWithRetry() {
        showError(R.string.public_error_network, true, R.string.public_loading_error_btn);
    }

    public void showEmpty() {
        handler.removeMessages(MSG_STATUSTONORMAL);
        if (state != STATUS_EMPTY) {
            if (iconAnimation.isRunning()) {
                stopAnimations();
            }
            rootView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            state = STATUS_EMPTY;
        }
    }

    /**
     * Returns false after switching to the network error panel and starting to wait, so callers
     * can skip their request and rely on onRetry(false) later.
     */
    public boolean ensureNetwork() {
        if (HttpRequestExecutor.isNetworkAvailable()) {
            return true;
        } else {
            waitForNetwork();
            return false;
        }
    }

    /**
     * Shows the network error with a reload button, registers this overlay as an Application
     * network listener, and in a BaseActivity also passes it to setRequestLoading.
     */
    public void waitForNetwork() {
        showNetworkError();
        ((Application) context.getApplicationContext()).addNetworkListener(this);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setRequestLoading(this);
        }
    }

    /**
     * Unregisters from the Application so run() is no longer reached that way; it also drops a
     * pending delayed reset but leaves the current panel unchanged.
     */
    public void stopWaitingForNetwork() {
        handler.removeMessages(MSG_STATUSTONORMAL);
        ((Application) context.getApplicationContext()).removeNetworkListener(this);
    }

    public int getState() {
        return state;
    }

}
