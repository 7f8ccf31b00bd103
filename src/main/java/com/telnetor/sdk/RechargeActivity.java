/*
 * Runs the recharge screen: the user enters an amount and picks a payment channel, and the
 * activity posts requests in sequence and reacts to each reply. A tap on the recharge button
 * validates the amount, optionally asks for a gift offer (rechargeType "2"), then creates a
 * recharge order whose reply is routed through checkResCode to payment, which launches an app SDK
 * or a web view. Each payment outcome ends in an order-status query, and every exit path reports
 * payResult to the static resultListener before finishing. The HTTP handlers and dialog listeners
 * receive this activity and call back into its package-private methods.
 */
package com.telnetor.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.common.PayResult;
import com.telnetor.sdk.dialog.LoadingDialog;
import com.telnetor.sdk.dialog.RechargeOfferDialog;
import com.telnetor.sdk.order.AgentsInfo;
import com.telnetor.sdk.order.AlipaySignOrder;
import com.telnetor.sdk.order.OfferInfo;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.order.WeChatSignOrder;
import com.telnetor.sdk.pay.Alipay;
import com.telnetor.sdk.pay.WeChatPay;
import com.telnetor.sdk.utils.Des3;
import com.telnetor.sdk.utils.JSONUtils;
import com.telnetor.sdk.utils.Utils;
import com.telnetor.sdk.view.NestRadioGroup;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends ParentActivity implements View.OnClickListener, Pay58ResultCallback {
    /**
     * Static, so it outlives any single activity instance and must be set through
     * setResultListener before the screen is started; goBack and onActivityResult skip reporting
     * when it is null.
     */
    private static Pay58ResultCallback resultListener;
    protected Order mRechargeOrder = null;
    private Button closeButton = null;
    Button rechargeButton = null;
    private EditText moneyInput = null;
    NestRadioGroup payWayGroup = null;
    private RelativeLayout titleLayout = null;
    /**
     * Outcome reported to resultListener on exit; readIntent starts it as a failure so that
     * leaving early reports failure.
     */
    PayResult payResult = null;
    private boolean moneyEditable = true;
    private double rechargeAmount = 0.0d;
    protected double mPayMoney = 0.0d;
    private String moneyText = null;
    protected String mChannelId = null;
    /**
     * Debounce flag for the recharge button: cleared on tap, and set back to true in onPause and
     * whenever a payment result arrives.
     */
    boolean submitEnabled = true;
    private PayResult pendingResult = null;
    private HashMap payEnable = null;
    private RechargeOfferDialog offerDialog = null;
    private LoadingDialog loadingDialog = null;
    private Handler mHandler = new RechargeHandler(this);
    private NestRadioGroup.OnCheckedChangeListener checkedChangeListener = new RechargeChannelListener(this);
    AsyncHttpResponseHandler rechargeHandler = new RechargeResponseHandler(this);
    AsyncHttpResponseHandler offerInfoHandler = new RechargeResultResponseHandler(this);
    private AsyncHttpResponseHandler queryOrderHandler = new RechargeResponseHandler2(this);

    public static void setResultListener(Pay58ResultCallback listener) {
        resultListener = listener;
    }

    /**
     * If a loading dialog is already visible, the call returns and the new message is not shown,
     * so the first pending operation's text stays on screen.
     */
    private void showLoadingDialog(String message) {
        if (this.loadingDialog != null) {
            if (this.loadingDialog.isShowing()) {
                return;
            }
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        this.loadingDialog = new LoadingDialog.Builder(this).setMessage(message).create();
        this.loadingDialog.show();
    }

    @Override
    protected void dismissLoadingDialog() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * The dialog shows the gift amount from the offer reply next to the amount validated in
     * validateAndRecharge, so it must be called after rechargeAmount has been set.
     */
    private void showOfferDialog(String rechargeGiftAmount) {
        if (this.offerDialog != null) {
            if (this.offerDialog.isShowing()) {
                return;
            }
            this.offerDialog.dismiss();
            this.offerDialog = null;
        }
        this.offerDialog = new RechargeOfferDialog.Builder(this).setRechargeGiftAmount(rechargeGiftAmount).setRechargeAmount(new StringBuilder(String.valueOf(this.rechargeAmount)).toString()).setCancelable(true).setContinueRechargeButtonListener(new ConfirmClickListener(this)).setCancelButtonListener(new CloseClickListener(this)).setOnCancelListener(new CancelDialogListener(this)).create();
        this.offerDialog.show();
    }

    final void dismissOfferDialog() {
        if (this.offerDialog != null) {
            this.offerDialog.dismiss();
            this.offerDialog = null;
        }
    }

    /**
     * Dispatches a createrecharge reply: 0 proceeds to payment, 1 shows the server message as a
     * failure, 2 shows the agent contact dialog. Any other numeric code does nothing, and a
     * non-numeric code makes parseInt throw NumberFormatException.
     */
    protected void checkResCode(String response) {
        String resCode = JSONUtils.getResCode(response);
        switch (Integer.parseInt(resCode)) {
            case 0:
                payment(response);
                return;
            case 1:
                showPayFailDialog(this, JSONUtils.getResMsg(response));
                return;
            case 2:
                AgentsInfo agentsInfo = JSONUtils.getAgentsInfo(response);
                showAgentsPayDialog(this, getResources().getString(R.string.recharge_dialog_title), getResources().getString(R.string.not_recharge_online), agentsInfo);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTag and mTopActivity are set before the helper steps; webPay forwards mTag to the web
        // view.
        setContentView(R.layout.recharge_layout);
        this.mTag = "recharge";
        this.mTopActivity = this;
        bindViews();
        // readIntent has to run before setupViews, which reads payEnable, moneyEditable and
        // mRechargeOrder.
        readIntent();
        bindListeners();
        setupViews();
    }

    private void bindViews() {
        this.closeButton = (Button) findViewById(R.id.btn_recharge_close);
        this.rechargeButton = (Button) findViewById(R.id.btn_recharge_immediately);
        this.moneyInput = (EditText) findViewById(R.id.edt_recharge_money);
        this.payWayGroup = (NestRadioGroup) findViewById(R.id.pay_way_group);
        this.titleLayout = (RelativeLayout) findViewById(R.id.recharge_title_layout);
    }

    private void bindListeners() {
        this.closeButton.setOnClickListener(this);
        this.rechargeButton.setOnClickListener(this);
        this.payWayGroup.setOnCheckedChangeListener(this.checkedChangeListener);
    }

    /**
     * The "order" extra must be present, because getExtras() is dereferenced directly; a null
     * order only gets its error dialog later in setupViews.
     */
    private void readIntent() {
        this.payResult = new PayResult();
        this.payResult.result = -1;
        this.payResult.message = Utils.failMessage(this);
        Intent mIntent = getIntent();
        this.mRechargeOrder = (Order) mIntent.getExtras().getSerializable("order");
        this.payEnable = (HashMap) mIntent.getSerializableExtra("payenable");
        // Defaults to editable when the caller passes no flag.
        this.moneyEditable = mIntent.getBooleanExtra("rechargeeditable", true);
    }

    /**
     * Custom backgrounds from Pay58 are applied only when they differ from the -1 sentinel. An
     * order carrying orderMoney pre-fills the input with the cursor at the end, e.g. "50" leaves
     * the selection at index 2.
     */
    private void setupViews() {
        hideDisabledChannels();
        if (Pay58.getInstance().getReturnBackground() != -1) {
            this.closeButton.setBackgroundResource(Pay58.getInstance().getReturnBackground());
        }
        if (Pay58.getInstance().getTitleBackground() != -1) {
            this.titleLayout.setBackgroundResource(Pay58.getInstance().getTitleBackground());
        }
        if (!this.moneyEditable) {
            this.moneyInput.setFocusable(false);
        }
        if (this.mRechargeOrder == null) {
            showSimpleDialog(this, getResources().getString(R.string.order_error));
            goBack();
            return;
        }
        String orderMoney = this.mRechargeOrder.getParameter("orderMoney");
        if (!TextUtils.isEmpty(orderMoney)) {
            this.moneyInput.setText(orderMoney);
            this.moneyInput.setSelection(orderMoney.length());
        }
    }

    /**
     * payEnable must hold a Boolean for each of "wechat", "alipay" and "webpay"; a missing key
     * yields null and the unboxing throws. Channels are hidden by child index in payWayGroup, so
     * the layout order of its children matters.
     */
    private void hideDisabledChannels() {
        if (!((Boolean) this.payEnable.get("wechat")).booleanValue()) {
            this.payWayGroup.getChildAt(0).setVisibility(View.GONE);
            this.payWayGroup.getChildAt(1).setVisibility(View.GONE);
        }
        if (!((Boolean) this.payEnable.get("alipay")).booleanValue()) {
            this.payWayGroup.getChildAt(1).setVisibility(View.GONE);
            this.payWayGroup.getChildAt(2).setVisibility(View.GONE);
        }
        if (!((Boolean) this.payEnable.get("webpay")).booleanValue()) {
            this.payWayGroup.getChildAt(3).setVisibility(View.GONE);
            this.payWayGroup.getChildAt(4).setVisibility(View.GONE);
        }
    }

    /**
     * The offer check reuses the order's session cookie; its reply goes to offerInfoHandler.
     */
    private void requestBidLimit() {
        RequestParams requestParam = this.mRechargeOrder.getOfferInfoReqParams();
        String cookieStr = this.mRechargeOrder.getParameter("cookie");
        onHttpPost("https://payments.example/payservice/checkappbidlimit", cookieStr, requestParam, this.offerInfoHandler);
    }

    /**
     * An empty gift amount is read as "0", so the flow continues straight to order creation. The
     * offer dialog appears only when data is "2" and the gift is non-zero, e.g. data "2" and gift
     * "5" shows it, while gift "0" skips it.
     */
    final void handleOfferInfo(String responseStr) {
        OfferInfo offerInfo = JSONUtils.getOfferInfo(responseStr);
        String giftMoney = !TextUtils.isEmpty(offerInfo.getGiftMoney()) ? offerInfo.getGiftMoney() : "0";
        double number = Double.parseDouble(giftMoney);
        if (offerInfo.getData().equals("2") && number != 0.0d) {
            showOfferDialog(offerInfo.getGiftMoney());
        } else {
            createRechargeOrder();
        }
    }

    /**
     * Accepted range is greater than 0 and at most 1000000. For example, "50" becomes 50.0 and is
     * stored back as orderMoney "50.0", "0" shows the amount-error text, "2000000" shows the
     * beyond-limit text, and "abc" fails parsing and falls into the catch with the amount-error
     * text. Empty input shows the empty-amount text.
     */
    private void validateAndRecharge() {
        this.moneyText = this.moneyInput.getText().toString();
        if (!TextUtils.isEmpty(this.moneyText)) {
            try {
                double d = Double.parseDouble(this.moneyText);
                if (!(d <= 1000000.0d && d > 0.0d)) {
                    showSimpleDialog(this, d > 1000000.0d ? getResources().getString(R.string.recharge_money_beyond) : getResources().getString(R.string.recharge_money_error));
                    return;
                }
                this.rechargeAmount = d;
                this.mRechargeOrder.setParameter("orderMoney", new StringBuilder(String.valueOf(this.rechargeAmount)).toString());
                // rechargeType must be present on the order, since equals is called on the
                // returned value.
                if (this.mRechargeOrder.getParameter("rechargeType").equals("2")) {
                    requestBidLimit();
                    return;
                } else {
                    createRechargeOrder();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showSimpleDialog(this, getResources().getString(R.string.recharge_money_error));
                return;
            }
        }
        showSimpleDialog(this, getResources().getString(R.string.recharge_money_null));
    }

    /**
     * The loading dialog is shown first and stays up until dismissLoadingDialog is called. Only
     * the WeChat radio selection adds an appid, encoded with Des3; if encoding throws, the request
     * is still sent without it.
     */
    final void createRechargeOrder() {
        showLoadingDialog(getResources().getString(R.string.loading_create_reacher_order));
        String cookieStr = this.mRechargeOrder.getParameter("cookie");
        RequestParams requestParam = this.mRechargeOrder.getRechargeReqParams();
        // mChannelId is sent as it currently stands; payment later branches on the same value.
        requestParam.put("channelId", this.mChannelId);
        if (this.payWayGroup.getCheckedRadioButtonId() == R.id.radio_wechat) {
            try {
                requestParam.put("appid", Des3.encode(this.mRechargeOrder.getParameter("appid")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onHttpPost("https://payments.example/payservice/createrecharge", cookieStr, requestParam, this.rechargeHandler);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_recharge_close) {
            onCancelRequest();
            goBack();
        } else if (id == R.id.btn_recharge_immediately && this.submitEnabled) {
            this.submitEnabled = false;
            this.mHandler.sendEmptyMessageDelayed(17, 6000L);
            validateAndRecharge();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Leaving the screen re-arms the button and drops the pending message 17, so returning from a
     * payment app or web view leaves recharge usable.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.submitEnabled = true;
        if (this.mHandler.hasMessages(17)) {
            this.mHandler.removeMessages(17);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event still passes to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onCancelRequest();
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every normal exit funnels through here so the caller always gets payResult, holding whatever
     * the last result was, before the activity closes.
     */
    @Override
    public void goBack() {
        if (resultListener != null) {
            resultListener.pay58ResultCallback(this.payResult);
        }
        finish();
    }

    /**
     * The request code is not checked, so any result with RESULT_OK and data is treated as a
     * payment return. When the returned data carries a payId, the screen stays open and queries
     * the order status; otherwise the returned result is reported and the screen finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            this.payResult.result = data.getIntExtra("result", -1);
            this.payResult.message = data.getStringExtra("message");
            String payId = data.getStringExtra("payId");
            if (!TextUtils.isEmpty(payId)) {
                this.mRechargeOrder.setParameter("payid", payId);
                showLoadingDialog(getResources().getString(R.string.loading_check_order_status));
                RequestParams requestParams = this.mRechargeOrder.getQueryOrderReqParams();
                String cookieStr = this.mRechargeOrder.getParameter("cookie");
                onHttpPost("https://payments.example/payservice/getorder", cookieStr, requestParams, this.queryOrderHandler);
                return;
            }
            if (resultListener != null) {
                resultListener.pay58ResultCallback(this.payResult);
            }
            finish();
        }
    }

    /**
     * Started with request code 16, and the result comes back through onActivityResult. The cookie
     * is forwarded so the web view can reuse the session.
     */
    protected void webPay(String url, boolean flag) {
        Intent intent = new Intent();
        intent.setClass(this, WebViewActivity.class);
        intent.putExtra("tag", this.mTag);
        intent.putExtra("data", url);
        intent.putExtra("isHtml", flag);
        String cookieStr = this.mRechargeOrder.getParameter("cookie");
        intent.putExtra("cookie", cookieStr);
        startActivityForResult(intent, 16);
    }

    /**
     * Returns true only when the reply's orderinfo has cashmoney, the order's accountpay is "1"
     * and mPayMoney is 0. In that case it records success and the payid and goes straight to the
     * status query through pay58ResultCallback, without launching any channel. Malformed JSON
     * returns false, so payment falls through to the channel branches.
     */
    public boolean checkAccountType(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("orderinfo")) {
                JSONObject orderinfoObject = jsonObject.getJSONObject("orderinfo");
                if (orderinfoObject.has("cashmoney") && this.mRechargeOrder.getParameter("accountpay").equals("1") && this.mPayMoney == 0.0d) {
                    this.payResult.result = 0;
                    this.payResult.message = Utils.successMessage(this.mTopActivity);
                    this.payResult.cashMoney = orderinfoObject.getString("cashmoney");
                    this.mRechargeOrder.setParameter("payid", orderinfoObject.getString("payid"));
                    pay58ResultCallback(this.payResult);
                    return true;
                }
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shared result sink for the Alipay listener and checkAccountType. The result -1 shows the
     * failure text, 0 starts the getorder query, and other values are stored in pendingResult with
     * no further action.
     */
    @Override
    public void pay58ResultCallback(PayResult payResult) {
        this.pendingResult = payResult;
        this.submitEnabled = true;
        switch (this.pendingResult.result) {
            case -1:
                showPayFailDialog(this, this.pendingResult.message);
                return;
            case 0:
                showLoadingDialog(getResources().getString(R.string.loading_check_order_status));
                RequestParams requestParams = this.mRechargeOrder.getQueryOrderReqParams();
                String cookieStr = this.mRechargeOrder.getParameter("cookie");
                onHttpPost("https://payments.example/payservice/getorder", cookieStr, requestParams, this.queryOrderHandler);
                return;
            default:
                return;
        }
    }

    /**
     * Channel ids pick the path: "119" parses an Alipay sign order, "117" a WeChat sign order, and
     * "101" hands the pay request parameters, as a string, to the web view with isHtml false. Any
     * other id does nothing. The payid is saved on the order before launching so the later status
     * query can use it.
     */
    @Override
    public void payment(String responseStr) {
        if (checkAccountType(responseStr)) {
            return;
        }
        if (this.mChannelId.equals("119")) {
            AlipaySignOrder signOrder = JSONUtils.getAlipaySignOrder(responseStr);
            String payId = signOrder.getPayId();
            this.mRechargeOrder.setParameter("payid", payId);
            launchAlipay(signOrder);
        } else if (this.mChannelId.equals("117")) {
            WeChatSignOrder signOrder = JSONUtils.getWeChatSignOrder(responseStr);
            // Without a prepay id no WeChat request can be built, so a parameter error is shown
            // instead.
            if (signOrder.getPrePayId() == null) {
                showAlertDialog(this, R.string.parameter_error);
                return;
            }
            String payId = signOrder.getPayId();
            this.mRechargeOrder.setParameter("payid", payId);
            launchWeChatPay(signOrder);
        } else if (this.mChannelId.equals("101")) {
            RequestParams requestParam = this.mRechargeOrder.getPayReqParams();
            webPay(requestParam.toString(), false);
        }
    }

    /**
     * Registers this activity as the result listener, so the SDK outcome returns through
     * pay58ResultCallback.
     */
    private void launchAlipay(AlipaySignOrder signOrder) {
        if (signOrder == null) {
            Toast.makeText(this, "充值订单错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Alipay alipay = new Alipay(this.mTopActivity);
        alipay.setPayResultListener(this);
        String info = alipay.getOrderInfo(signOrder);
        alipay.alipay(info);
    }

    private void launchWeChatPay(WeChatSignOrder orderInfo) {
        if (orderInfo == null) {
            return;
        }
        WeChatPay weChatPay = new WeChatPay(this, orderInfo);
        // Installation is checked before pay support, so a missing app shows the not-installed
        // text and never reaches the support check.
        if (weChatPay.checkWXAppInstall()) {
            if (weChatPay.checkPaySupported()) {
                weChatPay.sendRequest();
                return;
            }
            showSimpleDialog(this, getResources().getString(R.string.WXApp_not_supported_pay));
        } else {
            showSimpleDialog(this, getResources().getString(R.string.WXApp_not_install));
        }
    }
}
