/*
 * Runs checkout for one order: the order id and price come from the launching intent, the user
 * picks WeChat or Alipay, and goStartPay maps that choice to payWay and submits the order to the
 * server. The server reply is handed to the chosen payment SDK; Alipay's outcome arrives on its
 * subscriber, while WeChat's arrives later as an EventBus event. Either success path waits five
 * seconds and asks the server for the order status, then shows a dialog whose confirm button
 * finishes with result code 1. Back finishes with -2, and onDestroy unregisters from EventBus and
 * cancels the three Rx subscriptions.
 */
package com.dortefen.wbche.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.alnolin.clientlog.LegoLogManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.wbche.adapters.IntegerListAdapter;
import com.dortefen.wbche.mode.PayResult;
import com.dortefen.wbche.mode.WBChePay;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.wbche.view.HintDialog;
import com.dortefen.wbche.view.PayView;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.utils.RxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WBChePayActivity extends Activity {

    @Bind(R.id.ll_pay_way)
    LinearLayout ll_pay_way;
    @Bind(R.id.tv_price_num)
    TextView tv_price_num;

    @Bind(R.id.tv_pay_name)
    TextView tv_pay_name;


    /**
     * Each holds the latest request of its kind so that onDestroy can cancel it;
     * payRequestSubscription and aliPaySubscription are also cancelled before a new request
     * replaces them.
     */
    private Subscription payRequestSubscription, aliPaySubscription, queryTimerSubscription;
    private LoadingDialog2 progressDialog,queryProgressDialog;

    private HintDialog paySuccessDialog;
    private HintDialog payCancelDialog;
    /**
     * Read from the "payOrderID" extra; submitOrder refuses to run while it is null or empty.
     */
    private String payOrderId;
    private IWXAPI wxApi;
    /**
     * Set to the WeChat option by initWxApi and replaced on each option click; goStartPay reads
     * its id to choose payWay.
     */
    private PayView selectedPayView;
    // 1 = WeChat, 2 = Alipay, 0 = not selected
    private int payWay;


    /**
     * The activity result is always RESULT_OK, and the outcome travels in the "result_code" extra
     * instead: 1 after a confirmed payment, -2 after back.
     */
    private void finishWithResult(int code) {
        Intent intent = new Intent();
        intent.putExtra("result_code", code);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * way picks the label: 1 gives the WeChat name, 2 the Alipay name, and any other value leaves
     * it empty. Example: way 1 and code -1 give the WeChat label, the error text and "code:-1".
     */
    private void showPayError(int way, Integer code) {
        String payWayStr = "";
        switch (way) {
            case 1:
                payWayStr = getResources().getString(R.string.pay_name_wx);
                break;
            case 2:
                payWayStr = getResources().getString(R.string.pay_name_zfb);
                break;
        }
        String text = payWayStr + "发生错误，code:" + code;
        ToastUtils.showToast(getApplicationContext(), text);
    }

    /**
     * A payWay of 0 or any value other than 1 or 2 starts no payment; submitOrder already returns
     * before this when payWay is 0.
     */
    private void dispatchPay(WBChePay pay) {
        switch (payWay) {
            case 1:
                payWithWeixin(pay);
                break;
            case 2:
                payWithAlipay(pay);
                break;
        }
    }

    private void initViews() {
        // Paired with unregister in onDestroy; while registered, onPayResyltEvent receives the
        // WeChat results.
        EventBus.getDefault().register(this);

        payOrderId = getIntent().getStringExtra("payOrderID");
        String payPrice = getIntent().getStringExtra("pay_price");
        tv_price_num.setText("￥" + payPrice);


        progressDialog = new LoadingDialog2.LoadingDialogBuilder(this).create();
        queryProgressDialog = new LoadingDialog2.LoadingDialogBuilder(this).setMessage(R.string.pay_result_loading).create();
        // Not cancelable, so the user has to press confirm, which logs the click and finishes with
        // result code 1.
        paySuccessDialog = new HintDialog(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(R.string.pay_success)
                .setConfirmButton(R.string.enter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LegoLogManager.logActionWithParam(WBChePayActivity.this, "zf", "click", "success");
                        finishWithResult(1);
                    }
                });
        // Confirm only logs the click; the activity stays open so the user can choose a way and
        // pay again.
        payCancelDialog = new HintDialog(this)
                .setMessage(R.string.pay_cancel)
                .setConfirmButton(R.string.enter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LegoLogManager.logActionWithParam(WBChePayActivity.this, "zf", "click", "cancel");
                    }
                });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on the io scheduler and its result
     * string is parsed back on the main thread.
     */
    private void payWithAlipay(final WBChePay pay) {
        RxUtils.unsubscribeQuietly(aliPaySubscription);
        aliPaySubscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                PayTask aliPay = new PayTask(WBChePayActivity.this);
                subscriber.onNext(aliPay.pay(pay.getScalar()));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String payResult) {
                        PayResult result = new PayResult(payResult);
                        String resultStatus = result.getResultStatus();
                        // Alipay status: 9000 success, 6001 cancelled by the user
                        if (TextUtils.equals(resultStatus, "9000")) {
                            onPaySuccess();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            onPayCancelled();
                        } else {
                            // Any other status shows the memo text from the result as a toast
                            // instead of a dialog.
                            ToastUtils.showToast(getApplicationContext(), result.getMemo());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtils.showToast(getApplicationContext(), R.string.pay_error);
                    }
                });
    }

    /**
     * Created and registered once from onCreate; payWithWeixin reuses this instance for every
     * request.
     */
    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

        // Pre-selects WeChat, so the start button works without a prior click on an option.
        selectedPayView = (PayView) findViewById(R.id.pv_wx);
        selectedPayView.setChecked(true);
    }

    /**
     * Copies the server's prepay reply into the request; "Sign=WXPay" is the fixed package value
     * the WeChat SDK expects. sendReq only launches WeChat, and the outcome comes back later
     * through onPayResyltEvent.
     */
    private void payWithWeixin(WBChePay pay) {
        final PayReq req = new PayReq();
        req.appId = pay.getAppid();
        req.packageValue = "Sign=WXPay";
        req.partnerId = pay.getPartnerid();
        req.prepayId = pay.getPrepayid();
        req.nonceStr = pay.getNoncestr();
        req.timeStamp = pay.getTimestamp();
        req.sign = pay.getSign();
        wxApi.sendReq(req);
    }

    /**
     * Also reached from onBackPressed, so both routes log the close and finish with -2.
     */
    @OnClick(R.id.iv_back)
    void back() {
        LegoLogManager.logActionWithParam(WBChePayActivity.this, "zf", "click", "close");
        finishWithResult(-2);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbche_pay);
        ButterKnife.bind(this);
        initViews();
        initWxApi();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        RxUtils.unsubscribeQuietly(payRequestSubscription);
        RxUtils.unsubscribeQuietly(aliPaySubscription);
        RxUtils.unsubscribeQuietly(queryTimerSubscription);
        super.onDestroy();
    }

    // WeChat pay result: 0 success, -2 cancelled, anything else is an error
    @Subscribe
    public void onPayResyltEvent(IntegerListAdapter resultData) {
        if (resultData.getValue() == -2) {
            onPayCancelled();
        } else if (resultData.getValue() == 0) {
            onPaySuccess();
        } else {
            // Reported with way 1 because only WeChat outcomes arrive through this event.
            showPayError(1, resultData.getValue());
        }
    }

    /**
     * An SDK success is not final here: the server is asked to confirm the order before the
     * success dialog appears.
     */
    private void onPaySuccess() {
        pollPayResult();
    }

    private void onPayCancelled() {
        payCancelDialog.show();
    }

    /**
     * Keeps one option checked: every child of ll_pay_way is cleared first, then the clicked view
     * is checked and stored; payWay is assigned only later, in goStartPay.
     */
    @OnClick({R.id.pv_wx, R.id.pv_zfb})
    void onPayClcked(PayView payView) {
        clearPayWaySelection();
        selectedPayView = payView;
        selectedPayView.setChecked(true);
        if (payView.getId() == R.id.pv_wx) {
            LegoLogManager.logActionWithParam(WBChePayActivity.this, "zf", "click", "wx");
        } else if (payView.getId() == R.id.pv_zfb) {
            LegoLogManager.logActionWithParam(WBChePayActivity.this, "zf", "click", "zfb");
        } else {
            return;
        }
    }

    /**
     * Casts each child of ll_pay_way to PayView, so the container must hold only PayView children
     * or the cast throws.
     */
    private void clearPayWaySelection() {
        for (int i = 0; i < ll_pay_way.getChildCount(); i++) {
            PayView pv = (PayView) ll_pay_way.getChildAt(i);
            pv.setChecked(false);
        }
    }


    /**
     * The selected view's id decides payWay: the WeChat view gives 1 and the Alipay view gives 2.
     */
    @OnClick(R.id.tv_start_pay)
    void goStartPay() {
        if (selectedPayView == null) {
            ToastUtils.showToast(getApplicationContext(), R.string.select_pay_way);
            return;
        } else {
            LegoLogManager.logActionWithParam(WBChePayActivity.this, "zf", "click", "pay");

            switch (selectedPayView.getId()) {
                case R.id.pv_wx:
                    payWay = 1;
                    break;
                case R.id.pv_zfb:
                    payWay = 2;
                    break;
            }
            submitOrder();
        }
    }

    /**
     * The guards run before any dialog opens, so a missing order id or way only shows a toast. The
     * request posts orderId and way as form fields, and the reply is dispatched to the chosen SDK
     * before the loading dialog closes.
     */
    private void submitOrder() {
        if (TextUtils.isEmpty(payOrderId)) {
            ToastUtils.showToast(getApplicationContext(), R.string.order_id_error);
            return;
        }
        if (payWay == 0) {
            ToastUtils.showToast(getApplicationContext(), R.string.select_pay_way);
            return;
        }
        progressDialog.show();

        List<BasicNameValuePair> formparams = new ArrayList<>();
        formparams.add(new BasicNameValuePair("orderId", payOrderId));
        formparams.add(new BasicNameValuePair("way", String.valueOf(payWay)));
        RxUtils.unsubscribeQuietly(payRequestSubscription);
        payRequestSubscription = DataAccess.getCarRulesApi().submitPayment(formparams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WBChePay>() {
                    @Override
                    public void call(WBChePay pay) {
                        dispatchPay(pay);
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtils.showToast(getApplicationContext(), R.string.pay_error);
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Shows the query dialog, waits 5000 ms, then posts the same orderId and way fields; the timer
     * runs on RxJava's computation scheduler and submitFeedback is moved onto io.
     */
    public void pollPayResult() {
        queryProgressDialog.show();
        final List<BasicNameValuePair> formparams = new ArrayList<>();
        formparams.add(new BasicNameValuePair("orderId", payOrderId));
        formparams.add(new BasicNameValuePair("way", String.valueOf(payWay)));


        // Ask the server for the order status after a short delay
        queryTimerSubscription = Observable.timer(5000, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        return DataAccess.getCarRulesApi().submitFeedback(formparams)
                                .subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        queryProgressDialog.dismiss();
                        try {
                            // Only a "statusmsg" of "ok" shows the success dialog; any other value
                            // just leaves the query dialog closed, and a reply that is not valid
                            // JSON or lacks the key is printed and ignored.
                            JSONObject json = new JSONObject(response);
                            String statusmsg = json.getString("statusmsg");
                            if ("ok".equals(statusmsg)) {
                                paySuccessDialog.show();
                            } else {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The dialog closes before the error toast, so a failed query leaves the
                        // user on the pay screen.
                        queryProgressDialog.dismiss();
                        throwable.printStackTrace();
                        ToastUtils.showToast(getApplicationContext(), R.string.pay_error);

                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page as "zhifuye" to statistics each time the activity returns to the
        // foreground.
        StatisticsManager.getInstance().startPage("zhifuye");
    }
}
