/*
 * Logs in to an account bound to a car record passed in by the caller, together with a city id.
 * Saved credentials from that record are prefilled. On login the trimmed input is written back
 * into the record and sent with updateCar on an IO thread. On status "0" the car's local copy is
 * removed through deleteCar, and the updated record is returned to the caller with RESULT_OK. The
 * register link opens a browser URL carrying the city id. A missing record ends the screen at
 * once.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.OperateCarDataBean;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.utils.WelfareTextUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 122 账号登录
 */
public class OTTLoginActivity extends BaseActivity implements View.OnFocusChangeListener {

    private EditText usernameEt;
    private EditText passwordEt;
    private Button loginBtn;
    /**
     * Car record from the "car_modify_bean" extra; it carries the credentials and is the object
     * sent to the server and returned in the result.
     */
    private CarDetailBean carDetail;
    private TextView registerTv;
    /**
     * Created lazily by initTitleView; hideLoadingDialog assumes that method has already run.
     */
    private LoadingDialog2 loadingDialog7;
    private int belongCityId;
    /**
     * Pending login request; it is replaced on each attempt and cancelled in onDestroy.
     */
    private Subscription subscription;

    public static void start(Activity context, int reqCode, CarDetailBean carDetail, int belongCityId) {
        Intent intent = new Intent(context, OTTLoginActivity.class);
        intent.putExtra("car_modify_bean", carDetail);
        intent.putExtra("belong_city_id", belongCityId);
        context.startActivityForResult(intent, reqCode);
    }

    private void showSavedAccount() {
        // Builds the "no account? register now" text as two segments, each with its own style.
        registerTv.setText(WelfareTextUtils.buildSegmentedSpan(new String[]{"还没有账号? ", "立即注册"}, new int[]{R.style.RegisterGray, R.style.RegisterBlue}));
        usernameEt.setText(carDetail.getUsername() == null ? "" : carDetail.getUsername());
        passwordEt.setText(carDetail.getPassword() == null ? "" : carDetail.getPassword());
    }

    private void openRegisterPage() {
        // The city id defaults to 0 when the launching intent lacked "belong_city_id".
        String url = AppDefaults.primaryName + "/cn122/register?cityid=" + belongCityId;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    private void doLogin() {

        String username = usernameEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(this, "请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, "请输入密码");
            return;
        }

        // The bean is updated before the request is sent, so the values returned to the caller are
        // exactly what was submitted.
        carDetail.setUsername(username);
        carDetail.setPassword(password);


        // Cancels any earlier attempt so that repeated taps cannot deliver two results.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = Observable.create(new Observable.OnSubscribe<OperateCarDataBean>() {
            @Override
            public void call(Subscriber<? super OperateCarDataBean> subscriber) {
                try {
                    subscriber.onNext(DataAccess.getWeizhangApi(OTTLoginActivity.this).updateCar(carDetail));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).observeOn(Schedulers.io()).doOnNext(new Action1<OperateCarDataBean>() {
            @Override
            public void call(OperateCarDataBean operateCarDataBean) {
                if ("0".equals(operateCarDataBean.getStatus())) {
                    saveCarDetail();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onStart() {
                // onStart runs on the thread calling subscribe, which is the main thread here, so
                // showing the dialog is allowed; the method of that name shows the loading dialog.
                initTitleView();
            }

            @Override
            public void onCompleted() {
                // Runs after onNext for both success and server-rejected responses, so the dialog
                // is dismissed in either case.
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideLoadingDialog();
                ToastUtils.showToast(OTTLoginActivity.this, R.string.public_error_network);
            }

            @Override
            public void onNext(Object o) {
                handleLoginResult((OperateCarDataBean) o);
            }

            private void handleLoginResult(OperateCarDataBean operateCarDataBean) {
                // Any status other than "0" shows the server's message and keeps the screen open
                // for another try.
                if (!"0".equals(operateCarDataBean.getStatus())) {
                    ToastUtils.showToast(OTTLoginActivity.this, operateCarDataBean.getStatusmsg());
                    return;
                }
                setResultAndFinish();
            }
        });
    }

    private void setResultAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("bean", carDetail);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void saveCarDetail() {
        DataAccess.getLocalDataDao(this).deleteCar(carDetail);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.a_illegal_ott);
        registerTv = (TextView) findViewById(R.id.illegal_ott_register_tv);
        loginBtn = (Button) findViewById(R.id.illegal_ott_login_btn);
        passwordEt = (EditText) findViewById(R.id.illegal_ott_pwd_et);
        usernameEt = (EditText) findViewById(R.id.illegal_ott_username_et);
        loginBtn.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        usernameEt.setOnFocusChangeListener(this);
        passwordEt.setOnFocusChangeListener(this);


        Intent intent = getIntent();
        if (intent != null) {
            carDetail = (CarDetailBean) intent.getSerializableExtra("car_modify_bean");
            belongCityId = intent.getIntExtra("belong_city_id", 0);
        }

        // Without a car record there is nothing to log in for, so the screen closes before any
        // view is filled.
        if (null == carDetail) {
            finish();
            return;
        }

        showSavedAccount();
        LegoLogManager.logAction(this, "show", "login122");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText("");
    }

    protected void initTitleView() {
        if (loadingDialog7 == null)
            loadingDialog7 = new LoadingDialog2.LoadingDialogBuilder(this).setCancelable(false).create();
        loadingDialog7.show();
    }

    /**
     * Only valid once initTitleView has created the dialog; every call here comes from a
     * subscriber callback that follows onStart.
     */
    protected void hideLoadingDialog() {
        loadingDialog7.dismiss();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.illegal_ott_login_btn:
                LegoLogManager.logAction(this, "click", "login");
                doLogin();
                break;

            case R.id.illegal_ott_register_tv:
                LegoLogManager.logAction(this, "click", "regist");
                openRegisterPage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Logging happens only when a field gains focus. Other views return without logging, and
        // losing focus logs nothing.
        String actionString = null;
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.illegal_ott_username_et:
                    actionString = "122name";
                    break;
                case R.id.illegal_ott_pwd_et:
                    actionString = "122password";
                    break;
                default:
                    return;
            }
            LegoLogManager.logAction(this, "add", actionString);
        }

    }

}
