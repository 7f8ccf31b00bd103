/*
 * Collects a feedback message, a contact phone and a feedback category, checks them, and submits
 * them through the user API on an IO thread, showing the outcome on the main thread. The radio
 * group sets feedbackType, a text watcher keeps a remaining-character counter, and the commit
 * button runs validation and then sendFeedback. The keyboard is requested shortly after the
 * fragment becomes visible, and hidden on pause, when the fragment becomes invisible and before
 * submission. onDestroy cancels the timer and unsubscribes any pending request.
 */
package com.dortefen.weizhang.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.utils.RxUtils;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 帮助反馈
 */
public class FeedbackFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup feedbackTypeGroup;
    private EditText contentEdit;
    private Button commitButton;
    private EditText phoneEdit;
    private InputMethodManager inputMethodManager;
    /**
     * Used only to delay the keyboard request; cancelled and set to null in onDestroy.
     */
    private Timer timer = new Timer();
    /**
     * Handle of the latest submission, unsubscribed in onDestroy so its callbacks stop after the
     * fragment is gone.
     */
    private Subscription subscription;
    private TextView contentLengthText;
    /**
     * Starts at 1, which is also the value onCheckedChanged assigns for any button id it does not
     * list.
     */
    private int feedbackType = 1;
    /**
     * Caps the content through an InputFilter and is the base of the remaining-character counter.
     */
    private int maxLength = 200;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_feedback, container, false);
        feedbackTypeGroup = (RadioGroup) view.findViewById(R.id.feedback_type_rb);
        contentLengthText = (TextView) view.findViewById(R.id.content_lenght_text);
        contentEdit = (EditText) view.findViewById(R.id.feedback_coment_edit);
        phoneEdit = (EditText) view.findViewById(R.id.feedback_number_edit);
        commitButton = (Button) view.findViewById(R.id.feedback_commit_btn);
        feedbackTypeGroup.setOnCheckedChangeListener(this);
        // The fragment is its own click listener; onClick dispatches the commit button id.
        commitButton.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining equals 200 minus the current length: 150 typed characters show "50".
                // At the limit the counter is blanked instead of showing 0.
                int lenght = maxLength - s.toString().length();
                contentLengthText.setText(lenght == 0 ? "" : String.valueOf(lenght));
            }
        });
        // Logged-in users get their stored login phone prefilled; guests start with an empty
        // field.
        if (User.getInstance(getContext()).isLogin()) {
            phoneEdit.setText(PreferenceUtils.getString(getContext(), "login_phone"));
        }
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int type;
        // Maps the checked button to the numeric category sent to the server. Two different
        // buttons both map to 0, one maps to 2, one to 3, and any other id to 1.
        switch (checkedId) {
            case R.id.type_wz_dj_rb:
                type = 2;
                break;
            case R.id.type_wz_zx_rb:
                type = 0;
                break;
            case R.id.type_jp_dh_rb:
                type = 3;
                break;
            case R.id.type_other_rb:
                type = 0;
                break;

            default:
                type = 1;
                break;
        }
        feedbackType = type;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.feedback_commit_btn:
                onRefreshStart();
                break;
        }
    }

    /**
     * Checks in order: phone present, phone exactly 11 characters after trimming, content present.
     * The first failure shows its toast and stops, so a 10-character phone is rejected before the
     * content is looked at.
     */
    private void onRefreshStart() {
        String content = contentEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getContext(), R.string.more_feedback_check_phone);
            return;
        }
        if (phone.length() != 11) {
            ToastUtils.showToast(getContext(), R.string.more_feedback_check_phone_vaild);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showCustomToast(getContext(), getString(R.string.more_feedback_check_content), R.color.red);
            return;
        }
        // Hides the keyboard before the request starts, so the progress indicator and result
        // toasts are not covered.
        inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        sendFeedback(content, phone);

    }

    @Override
    public void onPause() {
        super.onPause();
        inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        RxUtils.unsubscribeQuietly(subscription);
    }

    /**
     * The blocking API call runs on Schedulers.io() and the subscriber on the main thread, so its
     * callbacks can touch views. feedbackType is read when the call runs, not when sendFeedback is
     * invoked.
     */
    private void sendFeedback(final String content, final String phone) {
        subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Sends the content, the phone and the category as a string; the returned boolean
                // alone decides success or failure.
                boolean result = DataAccess.getUserApi(getContext()).isPlateBound(content, phone, String.valueOf(feedbackType));
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Called on the subscribing thread, here the click thread, so progress appears
                // before the IO work begins.
                showProgress();
            }

            @Override
            public void onCompleted() {
                hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                // Any exception thrown by the API call lands here and is reported with the same
                // failure toast as a false result.
                hideProgress();
                ToastUtils.showToast(getContext(), R.string.more_feedback_fail);
            }

            @Override
            public void onNext(Boolean uploadInfo) {
                // On true, the fragment shows the success toast, clears the content and clears the
                // phone only for guests, then finishes the host activity. On false, it only shows
                // the failure toast and leaves the input in place.
                if (uploadInfo) {
                    ToastUtils.showToast(getContext(), R.string.more_feedback_success);
                    if (contentEdit != null) {
                        contentEdit.setText("");
                    }
                    if (!User.getInstance(getContext()).isLogin()) {
                        phoneEdit.setText("");
                    }
                    getActivity().finish();
                } else {
                    ToastUtils.showToast(getContext(), R.string.more_feedback_fail);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, the content field takes focus and the keyboard is requested 200 ms
        // later from the timer thread. The null checks cover calls that arrive before createView
        // has set contentEdit.
        if (isVisibleToUser) {
            if (contentEdit != null) {
                contentEdit.requestFocus();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(contentEdit, 0);
                    }
                }, 200);
            }
        } else {
            if (contentEdit != null) {
                inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            }
        }
    }
}
