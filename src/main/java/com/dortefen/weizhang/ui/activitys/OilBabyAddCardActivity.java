/*
 * Adds an oil card to the logged-in account. The user types the card number twice. When the two
 * entries match, addOilCard is called on an IO thread and the reply is handled on the main thread.
 * Status "0" shows the reply's message, and if the code is also 1 the entered number is returned
 * under "reqult_oil_card_num" with RESULT_OK. Status "20010" opens the login-failure flow, and any
 * other status shows the server message. The stored login phone is shown with its middle digits
 * masked.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AddOilCard;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.LoadingDialog2;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 添加加油卡页面
 */
public class OilBabyAddCardActivity extends BaseActivity {

    private EditText cardNumEt;
    private EditText cardNumConfirmEt;
    private LoadingDialog2 loadingDialog8;
    private Subscription subscription;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, OilBabyAddCardActivity.class);
        // The caller receives the result under request code 110.
        activity.startActivityForResult(intent, 110);
    }

    /**
     * Checks only that both entries are non-empty and identical, with no trimming or format check;
     * on failure it shows a toast and returns false.
     */
    private boolean isCardNumberValid(String cardNum, String cardNumConfirm) {
        if (TextUtils.isEmpty(cardNum) || TextUtils.isEmpty(cardNumConfirm) || !cardNum.equals(cardNumConfirm)) {
            ToastUtils.showToast(OilBabyAddCardActivity.this, "请输入正确卡号");
            return false;
        }

        return true;
    }

    private void submitAddCard(String cardNum) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The number is wrapped in just/flatMap so the blocking service call happens inside the
        // subscription, which subscribeOn moves to an IO thread.
        subscription = Observable.just(cardNum).flatMap(new Func1<String, Observable<AddOilCard>>() {
            @Override
            public Observable<AddOilCard> call(String s) {
                return Observable.create(new Observable.OnSubscribe<AddOilCard>() {
                    @Override
                    public void call(final Subscriber<? super AddOilCard> subscriber) {
                        try {
                            subscriber.onNext(DataAccess.getServiceApi(OilBabyAddCardActivity.this).addOilCard(s));
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onStart() {
                // Shown from the subscribing (main) thread. It is dismissed in onError or in the
                // result handler, because onCompleted does nothing.
                loadingDialog8.show();

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog8.dismiss();
                ToastUtils.showToast(OilBabyAddCardActivity.this, R.string.public_error_network);

            }

            @Override
            public void onNext(Object o) {
                onAddCardResult((AddOilCard) o);

            }

            private void onAddCardResult(AddOilCard addOilCard) {
                loadingDialog8.dismiss();
                if ("0".equals(addOilCard.getStatus())) {
                    ToastUtils.showToast(OilBabyAddCardActivity.this, addOilCard.getCodemsg());
                    // A status of "0" alone does not close the screen; only code 1 returns the
                    // card number, and other codes just show the message.
                    if (1 == addOilCard.getCode()) {
                        Intent resultIntent = new Intent();
                        // Reads the field when the response arrives rather than the submitted
                        // value; for a successful add this is the same text unless it was edited
                        // meanwhile.
                        setResult(RESULT_OK, resultIntent.putExtra("reqult_oil_card_num", cardNumEt.getText().toString()));
                        finish();
                    }
                } else {
                    // "20010" sends the user to the login-failure screen instead of showing a
                    // message.
                    if ("20010".equals(addOilCard.getStatus())) {
                        User.startLoginFailActivty(OilBabyAddCardActivity.this);
                    } else {
                        ToastUtils.showToast(OilBabyAddCardActivity.this, addOilCard.getStatusmsg());
                    }
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.a_ob_card_add);
        findViewById(R.id.ob_card_add_btn).setOnClickListener(this);
        TextView accountPhone = (TextView) findViewById(R.id.ob_card_add_phone);
        String accountPhoneStr = PreferenceUtils.getString(getApplicationContext(), "login_phone");
        if (!TextUtils.isEmpty(accountPhoneStr)) {
            // 隐藏手机号中间四位
            accountPhoneStr = accountPhoneStr.substring(0, accountPhoneStr.length() - accountPhoneStr.substring(3).length()) + "****" + accountPhoneStr.substring(7);
            accountPhone.setText(accountPhoneStr);
        }
        cardNumEt = (EditText) findViewById(R.id.ob_card_add_num);
        cardNumConfirmEt = (EditText) findViewById(R.id.ob_card_add_num_confirm);
        // Created once here and reused by every submission's show and dismiss.
        loadingDialog8 = new LoadingDialog2.LoadingDialogBuilder(this).setCancelable(false).create();
        LegoLogManager.logAction(this, "jybaddcard2", "showpage");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText("添加加油卡");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ob_card_add_btn:
                LegoLogManager.logAction(this, "jybaddcard2", "clickadd");
                if (isCardNumberValid(cardNumEt.getText().toString(), cardNumConfirmEt.getText().toString())) {
                    submitAddCard(cardNumEt.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels an in-flight request so its callbacks do not touch the dialog or result after
        // the activity is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }


}
