/*
 * Collects typed answers to captcha pictures in a non-cancelable dialog, in one of two modes
 * chosen by whether a captcha list is set. In list mode, showCaptchas stores the list and show()
 * displays the picture at captchaIndex; each confirm or cancel writes an answer and a request type
 * into that entry and advances the index, and once the last entry is answered the whole list goes
 * to the CaptchaCallback. The change-picture button re-queries the violation list on an IO thread
 * and may swap in a fresh list. In legacy mode (list null), one fixed picture is shown, and
 * confirm writes the answer into the matching CaptchaStore entry before calling the supplied
 * button listeners.
 */
package com.dortefen.weizhang.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CaptchasBean;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.IllegalQueryListBean;
import com.dortefen.weizhang.business.CaptchaStore;
import com.dortefen.weizhang.dao.DataAccess;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CaptchaDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Receives the same list passed to showCaptchas (or the one a picture reload swapped in), with
     * every entry's answer and request type filled in.
     */
    public static interface CaptchaCallback {
        void onCaptchasCompleted(List<CaptchasBean> captchas);
    }

    private TextView titleView;
    private ImageView captchaBitmapView;
    private EditText captchaInput;
    private ImageView progressImage;
    private RelativeLayout progressLayout;
    private CarDetailBean carDetail;
    private InputMethodManager inputMethodManager;
    /**
     * Position in captchas of the entry now shown; submitCaptcha moves it forward and a successful
     * reload resets it to 0.
     */
    private int captchaIndex;
    /**
     * Null selects legacy mode in onClick and show(); showCaptchas makes it non-null.
     */
    private List<CaptchasBean> captchas;
    private CaptchaCallback callback;
    private Context context;
    /**
     * Pending picture-reload request, kept so submitCaptcha can unsubscribe it before moving on.
     */
    private Subscription subscription;
    /** The legacy form: one picture, its CaptchaStore key and prompt, and two button listeners. */
    private Bitmap bitmap;
    private String captchaKey;
    private String prompt;
    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;

    public CaptchaDialog(Context context, CarDetailBean carDetail) {
        super(context, R.style.captchaDialog);
        this.carDetail = carDetail;
        this.context = context;
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The back key cannot close the dialog, so it only closes through submitCaptcha or
        // whatever the legacy listeners do.
        setCancelable(false);
    }

    /**
     * The legacy query list's form: shows the one picture of CaptchaStore's current captcha.
     */
    public CaptchaDialog(Context context, Bitmap bitmap, String captchaKey, String prompt) {
        // carDetail stays null here; it is only read by the change-picture path, which onClick
        // reaches only in list mode.
        this(context, (CarDetailBean) null);
        this.bitmap = bitmap;
        this.captchaKey = captchaKey;
        this.prompt = prompt;
    }

    /**
     * Legacy show() returns before showKeyboard, so callers of the legacy form use this to raise
     * the keyboard; list mode raises it in show() itself.
     */
    public void afterShow() {
        showKeyboard();
    }

    public void setConfirmListener(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    /**
     * Confirm keeps the typed answer on the stored captcha before the listener runs.
     */
    private void onLegacyClick(View v) {
        switch (v.getId()) {
            case R.id.captcha_query:
                String value = captchaInput.getText().toString();
                if (!validateInput(value)) {
                    return;
                }
                // If no stored captcha matches captchaKey, the answer is dropped but the confirm
                // listener still runs.
                CaptchasBean captcha = CaptchaStore.captchas.get(captchaKey);
                if (captcha != null) {
                    captcha.setCaptcha(value);
                }
                if (confirmListener != null) {
                    confirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            case R.id.captcha_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            default:
                break;
        }
    }

    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        captchaBitmapView.setVisibility(View.INVISIBLE);
        startRotateAnimation();
    }

    private void setCaptchaBitmap(Bitmap bitmap) {
        captchaBitmapView.setImageBitmap(bitmap);
        captchaBitmapView.invalidate();
    }

    /**
     * Sets the title at once, then decodes the picture on an IO thread and sets it on the main
     * thread; a missing or undecodable picture is filtered out, leaving the previous image on
     * screen.
     */
    private void showCaptcha(CaptchasBean captcha) {
        setTitleText(captcha.getPrompt());
        Observable.just(captcha)
            .map(new Func1<CaptchasBean, Bitmap>() {
                @Override
                public Bitmap call(CaptchasBean captcha) {
                    String imageBase64 = captcha.getCaptchapic();
                    if (TextUtils.isEmpty(imageBase64)) {
                        return null;
                    }
                    // Flag 0 is Base64.DEFAULT.
                    byte[] imgByte = Base64.decode(imageBase64, 0);
                    // decodeByteArray returns null for bytes that are not an image, which the
                    // filter below drops.
                    return BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                }
                
            })
            .filter(new Func1<Bitmap, Boolean>() {

                @Override
                public Boolean call(Bitmap bitmap) {
                    return bitmap != null;
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Bitmap>() {

                @Override
                public void call(Bitmap bitmap) {
                    setCaptchaBitmap(bitmap);

                }
            });
    }

    /**
     * Re-fetches the violation list for this car and city to get new captcha pictures; the spinner
     * runs from onStart until completion or error.
     */
    private void loadCaptchas(final CarDetailBean carDetail, final CaptchasBean captcha) {
        if (captchaInput != null) {
            captchaInput.setText("");
        }
        // The call runs on an IO thread; a thrown exception goes to onError, which hides the
        // spinner and logs it.
        subscription = Observable.create(new Observable.OnSubscribe<IllegalQueryListBean>() {

            @Override
            public void call(Subscriber<? super IllegalQueryListBean> subscriber) {
                try {
                    IllegalQueryListBean illegalListBean = DataAccess
                            .getWeizhangApi(context)
                            .queryIllegalList(carDetail.getCarid(), carDetail.getCarCitysID());
                    subscriber.onNext(illegalListBean);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1<IllegalQueryListBean, CaptchasBean>() {

                @Override
                public CaptchasBean call(IllegalQueryListBean illegalListBean) {
                    List<CaptchasBean> newCaptchas = illegalListBean.getCaptchas();
                    if (newCaptchas != null && newCaptchas.size() > 0) {
                        // A non-empty result replaces the whole list and restarts at its first
                        // entry, so answers stored in the previous list do not reach the callback.
                        captchas = newCaptchas;
                        captchaIndex = 0;
                        return newCaptchas.get(0);
                    } else {
                        // With no new captchas, a bare bean carrying only the old statuuid is
                        // displayed; it is not put into captchas, so the current entry stays the
                        // one answered.
                        CaptchasBean newCaptcha = new CaptchasBean();
                        newCaptcha.setStatuuid(captcha.getStatuuid());
                        return newCaptcha;
                    }
                }
            })
            .subscribe(new Subscriber<CaptchasBean>() {
                @Override
                public void onCompleted() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                    Logger2.error(e.getMessage(), e);

                }

                @Override
                public void onNext(CaptchasBean newCaptcha) {
                    showCaptcha(newCaptcha);

                }

                @Override
                public void onStart() {
                    showLoading();

                }
            });
    }

    private void submitCaptcha(String value, int type) {
        // Cancels any reload still running so its result cannot replace the list or picture after
        // the index has moved on.
        if (subscription != null) {
            subscription.unsubscribe();
            hideLoading();
        }
        CaptchasBean captcha = captchas.get(captchaIndex);
        captcha.setRequesttype(type);
        captcha.setCaptcha(value);
        // With two captchas: the first answer moves the index from 0 to 1, which is not 2, so the
        // dialog re-shows; the second moves it to 2, equal to size, and the callback fires.
        captchaIndex++;
        if (captchaIndex == captchas.size()) {
            if (callback != null) {
                callback.onCaptchasCompleted(captchas);
            }
            hideKeyboard();
            dismiss();
        } else {
            // dismiss followed by show() re-runs the overridden show(), which clears the input,
            // displays the next entry's picture and raises the keyboard.
            dismiss();
            show();
        }
    }

    /**
     * Empty input shows a toast and blocks the submit; any non-empty text is accepted.
     */
    private boolean validateInput(String value) {
        if (TextUtils.isEmpty(value)) {
            ToastUtils.showToast(context, "请输入验证码");
            return false;
        }
        return true;
    }

    private void hideLoading() {
        progressLayout.setVisibility(View.GONE);
        captchaBitmapView.setVisibility(View.VISIBLE);
        progressImage.clearAnimation();
    }

    private void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            // An empty prompt falls back to one default title for the first captcha and another
            // for later ones.
            titleView.setText(captchaIndex == 0 ? R.string.captcha_dialog_title
                    : R.string.captcha_dialog_title01);
        }
    }

    private void startRotateAnimation() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.capt_begin_roate);
        anim.setInterpolator(new LinearInterpolator());
        progressImage.clearAnimation();
        progressImage.startAnimation(anim);
    }

    /**
     * Focuses the input now and forces the soft keyboard after a one-second delay on a Timer
     * thread.
     */
    private void showKeyboard() {
        captchaInput.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                inputMethodManager.showSoftInput(captchaInput, InputMethodManager.SHOW_FORCED);
                // Cancelling after the single run ends the Timer's background thread.
                timer.cancel();
            }
        }, 1000);
    }

    private void hideKeyboard() {
        captchaInput.requestFocus();
        inputMethodManager.hideSoftInputFromWindow(captchaInput.getWindowToken(), 0);
    }

    public void setCallback(CaptchaCallback callback) {
        this.callback = callback;
    }

    /**
     * A null or empty list is ignored and the dialog is not shown.
     */
    public void showCaptchas(List<CaptchasBean> captchas) {
        if (captchas == null || captchas.size() == 0) {
            return;
        }
        captchaIndex = 0;
        this.captchas = captchas;
        this.show();
    }

    @Override
    public void onClick(View v) {
        // Legacy mode routes every button to onLegacyClick and returns before any list access.
        if (captchas == null) {
            onLegacyClick(v);
            return;
        }
        String value = "";
        int type = 0;
        switch (v.getId()) {
            case R.id.captcha_change_layout:
                // Passes the current entry so an empty reload can reuse its statuuid.
                loadCaptchas(carDetail, captchas.get(captchaIndex));
                break;
            case R.id.captcha_cancel:
                // Cancel submits an empty answer with request type 4 and still advances to the
                // next captcha.
                type = 4;
                submitCaptcha(value, type);
                break;
            case R.id.captcha_query:
                value = captchaInput.getText().toString();
                if (!validateInput(value)) {
                    return;
                }
                // Confirm submits the typed text with request type 2.
                type = 2;
                submitCaptcha(value, type);
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_captcha_dialog_view);
        captchaBitmapView = (ImageView) findViewById(R.id.captcha_bitmap);
        captchaInput = (EditText) findViewById(R.id.captcha_input);
        titleView = (TextView) findViewById(R.id.captcha_dialog_difin_title);
        progressImage = (ImageView) findViewById(R.id.captcha_change_progress);
        progressLayout = (RelativeLayout) findViewById(R.id.captcha_change_progress_layout);
        findViewById(R.id.captcha_query).setOnClickListener(this);
        findViewById(R.id.captcha_cancel).setOnClickListener(this);
        findViewById(R.id.captcha_change_layout).setOnClickListener(this);
    }

    @Override
    public void show() {
        // super.show comes first because the first show runs onCreate, which looks up the views
        // used below.
        super.show();
        if (captchaInput != null) {
            captchaInput.setText("");
        }
        if (captchas == null) {
            setTitleText(prompt);
            setCaptchaBitmap(bitmap);
            return;
        }
        CaptchasBean captcha = captchas.get(captchaIndex);
        showCaptcha(captcha);
        showKeyboard();
    }
}
