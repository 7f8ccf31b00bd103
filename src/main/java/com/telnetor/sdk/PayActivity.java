/*
 * Runs the checkout screen for one order passed in the launching intent. onCreate binds views,
 * reads the order and the per-channel enable flags, then shows the amount and posts a request for
 * the order's business and account information. A pay click posts a create-pay request; payment()
 * then settles by balance alone or hands the signed order to Alipay, WeChat or a web view, chosen
 * by mChannelId. Outcomes come back through pay58ResultCallback or onActivityResult, which query
 * the order status. The final PayResult goes to the static resultListener in goBack. mPayMoney,
 * mChannelId, payClickable and the order's "payid" and "accountpay" parameters are shared across
 * these steps.
 */
package com.telnetor.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.common.PayResult;
import com.telnetor.sdk.dialog.LoadingDialog;
import com.telnetor.sdk.dialog.LoadingDialog.Builder;
import com.telnetor.sdk.order.AgentsInfo;
import com.telnetor.sdk.order.AlipaySignOrder;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.order.WeChatSignOrder;
import com.telnetor.sdk.pay.Alipay;
import com.telnetor.sdk.pay.WeChatPay;
import com.telnetor.sdk.utils.Arith;
import com.telnetor.sdk.utils.Des3;
import com.telnetor.sdk.utils.JSONUtils;
import com.telnetor.sdk.utils.Utils;
import com.telnetor.sdk.view.NestRadioGroup;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends ParentActivity implements OnClickListener, Pay58ResultCallback {
	/**
	 * Static, so every instance reports to the listener registered through setResultListener,
	 * which must be set before this screen is launched.
	 */
	private static Pay58ResultCallback resultListener;
	PayResult payResult = null;
	protected Order mPayOrder = null;
	Button payNowButton = null;
	private Button closeButton = null;
	private TextView amountView = null;
	private TextView needToPayView = null;
	TextView orderTitleView = null;
	private TextView orderDetailsView = null;
	TextView accountBalanceView = null;
	CheckBox accountBalanceCheckBox = null;
	private RelativeLayout titleLayout = null;
	private LinearLayout accountInfoLayout = null;
	/**
	 * Holds Boolean values under the keys "wechat", "alipay" and "webpay", read from the intent
	 * extra "payenable".
	 */
	private HashMap payEnableMap = null;
	/**
	 * Amount still to pay after any balance is applied; reaches exactly 0 when the balance covers
	 * the order.
	 */
	protected double mPayMoney = 0.0;
	/**
	 * "119", "117" or "101" after a pay-way radio button is picked; null until then, or after the
	 * balance has covered the whole amount.
	 */
	protected String mChannelId = null;
	protected double mAccountBalance = 0.0;
	NestRadioGroup payWayGroup = null;
	/**
	 * Guards against sending several create-pay requests; set true again in onPause and
	 * pay58ResultCallback.
	 */
	boolean payClickable = true;
	boolean accountInfoAvailable = true;
	
	private PayResult callbackResult = null;
	
	private LoadingDialog loadingDialog = null;
	
	private Handler mHandler = new PayHandler(this);
	private NestRadioGroup.OnCheckedChangeListener radioCheckedListener = new PayChannelListener(this);
	private CompoundButton.OnCheckedChangeListener accountCheckedListener = new AccountBalanceCheckListener(this);
	private AsyncHttpResponseHandler orderInfoHandler = new AccountInfoResponseHandler(this);
	private AsyncHttpResponseHandler createPayHandler = new PayResponseHandler(this);
	private AsyncHttpResponseHandler queryOrderHandler = new PayResultResponseHandler(this);
	
	/**
	 * Registers this activity as the Alipay result listener, so the outcome arrives in
	 * pay58ResultCallback.
	 */
	private void startAlipay(AlipaySignOrder signedOrder) {
		if(signedOrder == null) {
			Toast.makeText(PayActivity.this, "支付订单错误", Toast.LENGTH_SHORT).show();
		} else {
			Alipay alipay = new Alipay(PayActivity.this);
			alipay.setPayResultListener(this);
			String orderInfo = alipay.getOrderInfo(signedOrder);
			alipay.alipay(orderInfo);
		}
	}
	
	private void startWeChatPay(WeChatSignOrder weChatSignedOrder) {
		if(weChatSignedOrder == null) {
			Toast.makeText(PayActivity.this, "支付订单错误", Toast.LENGTH_SHORT).show();
		} else {
			WeChatPay wetchPay = new WeChatPay(mTopActivity, weChatSignedOrder);
			// The request is sent only when the WeChat app is installed and supports payment;
			// otherwise a dialog explains which check failed.
			if (wetchPay.checkWXAppInstall()) {
				if (wetchPay.checkPaySupported()) {
					wetchPay.sendRequest();
					
				} else {
					showSimpleDialog(PayActivity.this, getResources().getString(R.string.WXApp_not_supported_pay));
				}
			} else {
				showSimpleDialog(PayActivity.this, getResources().getString(R.string.WXApp_not_install));
			}
		}
	}
	
	/**
	 * If a dialog is already showing, it is kept and the new message is ignored. A dialog that is
	 * not showing is dropped and replaced.
	 */
	private void showLoadingDialog(String message){
		if(loadingDialog != null){
			if(loadingDialog .isShowing()){
				return;
			}else{
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
		Builder builder = new LoadingDialog.Builder(this).setMessage(message);
		loadingDialog = builder.create();
	}
	
	/**
	 * With balance: the balance is subtracted from the current mPayMoney. For example, 50.0 with a
	 * balance of 20.0 gives 30.0, which enables the pay ways, and the button only when a channel
	 * is set. A balance of 60.0 gives -10.0, which is clamped to 0; the channel is cleared, the
	 * pay ways are disabled and the button is enabled. Without balance: the channel is re-derived
	 * from the checked button and mPayMoney is reset from "orderMoney".
	 */
	void refreshPayMoney(boolean isUseBalance) {
		
		if (isUseBalance) {
			mPayMoney = Arith.sub(mPayMoney, mAccountBalance);
			
			if (mPayMoney <= 0) {
				mPayMoney = 0D;
				mChannelId = null;
				payWayGroup.setEnabled(false);
				payNowButton.setEnabled(true);
				
			} else {
				payWayGroup.setEnabled(true);
				
				if (TextUtils.isEmpty(mChannelId)) {
					payNowButton.setEnabled(false);
					
				} else {
					payNowButton.setEnabled(true);
				}
			}
			
		} else {
			if (!payWayGroup.isEnabled()) {
				payWayGroup.setEnabled(true);
			}
			
			if (payWayGroup.getCheckedRadioButtonId() != -1) {
				int checkedId = payWayGroup.getCheckedRadioButtonId();
				if (checkedId == R.id.radio_alipay) {
					mChannelId = "119";
				} else if (checkedId == R.id.radio_wechat) {
					mChannelId = "117";
				} else if (checkedId == R.id.radio_webpay) {
					mChannelId = "101";
				}
				
				payNowButton.setEnabled(true);
				
			} else {
				payNowButton.setEnabled(false);
			}
			
			mPayMoney = Double.parseDouble(mPayOrder.getParameter("orderMoney"));
		}
		
		needToPayView.setText("￥" + mPayMoney);
	}

	private void bindViews() {
		closeButton = (Button) findViewById(R.id.btn_pay_close);
		payNowButton = (Button) findViewById(R.id.btn_pay_immediately);
		
		amountView = (TextView) findViewById(R.id.tv_amount);
		needToPayView = (TextView) findViewById(R.id.tv_need_to_pay);
		orderTitleView = (TextView) findViewById(R.id.tv_order_title);
		orderDetailsView = (TextView) findViewById(R.id.tv_order_details);
		accountBalanceView = (TextView) findViewById(R.id.tv_account_balance);
		accountBalanceCheckBox = (CheckBox) findViewById(R.id.chx_account_balance);
		
		titleLayout = (RelativeLayout) findViewById(R.id.pay_title_layout);
		accountInfoLayout = (LinearLayout) findViewById(R.id.account_information_layout);
		
		payWayGroup = (NestRadioGroup) findViewById(R.id.pay_way_group);
	}
	
	private void bindListeners() {
		closeButton.setOnClickListener(this);
		payNowButton.setOnClickListener(this);
		payWayGroup.setOnCheckedChangeListener(radioCheckedListener);
		accountBalanceCheckBox.setOnCheckedChangeListener(accountCheckedListener);
	}
	
	/**
	 * The default result of -1 with a failure message is what goBack reports if the user leaves
	 * before any payment outcome.
	 */
	private void initData() {
		payResult = new PayResult();
		payResult.result = -1;
		payResult.message = Utils.failMessage(this);
		
		Intent intent = getIntent();
		mPayOrder = (Order) intent.getExtras().getSerializable("order");
		payEnableMap = (HashMap) intent.getSerializableExtra("payenable");
		accountInfoAvailable = intent.getBooleanExtra("AccountInformationAvailable", true);
	}
	
	private void setupView() {
		setupPayChannels();
		
		//支付界面右上角返回按钮和标题栏背景
		if(Pay58.getInstance().getReturnBackground() != -1){
			closeButton.setBackgroundResource(Pay58.getInstance().getReturnBackground());
		}
		if(Pay58.getInstance().getTitleBackground() != -1){
			titleLayout.setBackgroundResource(Pay58.getInstance().getTitleBackground());;
		}
		
		if (mPayOrder != null) {
			mPayMoney = Double.parseDouble(mPayOrder.getParameter("orderMoney"));
			if (!accountInfoAvailable) {
				accountInfoLayout.setVisibility(View.GONE);
			}
			needToPayView.setText("￥" + mPayMoney);
			amountView.setText("￥" + mPayMoney);
			orderDetailsView.setText(mPayOrder.getParameter("productName"));
			checkOrderInfo();
		} else {
			showSimpleDialog(PayActivity.this, getResources().getString(R.string.order_error));
			goBack();
		}
	}
	
	/**
	 * Each flag hides two children, and they overlap at index 1: child 1 is hidden if either
	 * "wechat" or "alipay" is false.
	 */
	private void setupPayChannels() {
		if (!(Boolean) payEnableMap.get("wechat")) {
			payWayGroup.getChildAt(0).setVisibility(View.GONE);
			payWayGroup.getChildAt(1).setVisibility(View.GONE);
		}
		
		if (!(Boolean) payEnableMap.get("alipay")) {
			payWayGroup.getChildAt(1).setVisibility(View.GONE);
			payWayGroup.getChildAt(2).setVisibility(View.GONE);
		}
		
		if (!(Boolean) payEnableMap.get("webpay")) {
			payWayGroup.getChildAt(3).setVisibility(View.GONE);
			payWayGroup.getChildAt(4).setVisibility(View.GONE);
		}
	}
	
	private void checkOrderInfo() {
		showLoadingDialog(getResources().getString(R.string.loading_check_order_info));
		RequestParams params = mPayOrder.getBusinessInfoReqParams();
		onHttpPost("https://paycenter.example/payservice/getinfo", mPayOrder.getParameter("cookie"), params, orderInfoHandler);
	}
	
	private void createPayOrder() {
		showLoadingDialog(getResources().getString(R.string.loading_create_pay_order));
		RequestParams params = mPayOrder.getPayReqParams();
		params.put("channelId", mChannelId);
		// "1" means the balance is used, "2" means it is not. The value is also stored on the
		// order because checkAccountType later reads it back from there.
		if (accountInfoAvailable) {
			mPayOrder.setParameter("accountpay", accountBalanceCheckBox.isChecked() ? "1" : "2");
			params.put("accountpay", accountBalanceCheckBox.isChecked() ? "1" : "2");
		} else {
			mPayOrder.setParameter("accountpay", "2");
			params.put("accountpay", "2");
		}
		
		if (payWayGroup.getCheckedRadioButtonId() == R.id.radio_wechat) {
			// If encoding throws, the appid parameter is left out and the request is still sent.
			try {
				params.put("appid", Des3.encode(mPayOrder.getParameter("appid")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		onHttpPost("https://paycenter.example/payservice/createpay", mPayOrder.getParameter("cookie"), params, createPayHandler);
	}

	public static void setResultListener(Pay58ResultCallback resultListener) {
		PayActivity.resultListener = resultListener;
	}
	
	/**
	 * Returns true only when the response has "orderinfo" containing "cashmoney", "accountpay" is
	 * "1" and mPayMoney is exactly 0, meaning the balance paid it all. It then stores the payid
	 * and passes a success result to pay58ResultCallback, which queries the order status. A JSON
	 * parse failure returns false.
	 */
	public boolean checkAccountType(String accountInfo) {
		try {
			JSONObject jsonObject = new JSONObject(accountInfo);
			if(jsonObject.has("orderinfo")){
				JSONObject jsonSub = jsonObject.getJSONObject("orderinfo");
				if(jsonSub.has("cashmoney")
						&&mPayOrder.getParameter("accountpay").equals("1")
						&&mPayMoney == 0){
					PayResult result = new PayResult();
					result.result = 0;
					result.message = Utils.successMessage(mTopActivity);
					result.cashMoney = jsonSub.getString("cashmoney");
					mPayOrder.setParameter("payid", jsonSub.getString("payid"));
					pay58ResultCallback(result);
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	protected void checkResCode(String jsonString) {
		String code = JSONUtils.getResCode(jsonString);
		
		// Any code other than 0, 1 or 2 is ignored.
		switch (Integer.parseInt(code)) {
			case 0: {
				payment(jsonString);
				break;
			}
			
			case 1: {
				String resMsg = JSONUtils.getResMsg(jsonString);
				showPayFailDialog(this, resMsg);
				break;
			}
				
			case 2: {
				AgentsInfo agentsInfo = JSONUtils.getAgentsInfo(jsonString);
				String title = getResources().getString(R.string.payment_dialog_title);
				String textOne = getResources().getString(R.string.not_payment_online);
				showAgentsPayDialog(this, title, textOne, agentsInfo);
				break;
			}
		}
	}
	
	@Override
	protected void dismissLoadingDialog() {
			if(loadingDialog != null){
				loadingDialog.dismiss();
				loadingDialog = null;
			}
	}

	@Override
	public void goBack() {
		// Reports payResult, not callbackResult, so the caller gets the default failure unless
		// onActivityResult has updated it.
		if (resultListener != null) {
			resultListener.pay58ResultCallback(payResult);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; any RESULT_OK return with data, such as from the web
		// view started with code 16, is handled here.
		if (resultCode == RESULT_OK && data != null) {
			payResult.result = data.getIntExtra("result", -1);
			payResult.message = data.getStringExtra("message");
			String payId = data.getStringExtra("payId");
			
			// With a payid, the final outcome waits on the order-status query. Without one, the
			// web-view result is reported directly.
			if (!TextUtils.isEmpty(payId)) {
				mPayOrder.setParameter("payid", payId);
				showLoadingDialog(getResources().getString(R.string.loading_check_order_status));
				RequestParams params = mPayOrder.getQueryOrderReqParams();
				onHttpPost("https://paycenter.example/payservice/getorder", mPayOrder.getParameter("cookie"), params, queryOrderHandler);
			} else {
				if (resultListener != null) {
					resultListener.pay58ResultCallback(payResult);
				}
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_pay_close) {
			onCancelRequest();
			goBack();
		} else if (id == R.id.btn_pay_immediately) {
			if (payClickable) {
				payClickable = false;
				// re-enable the pay button after 6 seconds
				mHandler.sendEmptyMessageDelayed(17, 6000);
				createPayOrder();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_layout);
		
		mTag = "pay";
		mTopActivity = this;
		
		bindViews();
		initData();
		bindListeners();
		
		setupView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event still goes to super, so the default back handling runs after the result is
		// reported.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onCancelRequest();
			goBack();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen, for instance to a payment app, cancels the pending message 17 and
		// unlocks the pay button right away.
		payClickable = true;
		if (mHandler.hasMessages(17)) {
			mHandler.removeMessages(17);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void pay58ResultCallback(PayResult result) {
		callbackResult = result;
		payClickable = true;
		
		// Only -1 and 0 are handled. A success is confirmed by querying the order status rather
		// than trusted directly.
		switch (callbackResult.result) {
			case -1: {
				showPayFailDialog(this, callbackResult.message);
				break;
			}
			
			case 0: {
				showLoadingDialog(getResources().getString(R.string.loading_check_order_status));
				RequestParams params = mPayOrder.getQueryOrderReqParams();
				onHttpPost("https://paycenter.example/payservice/getorder", mPayOrder.getParameter("cookie"), params, queryOrderHandler);
				
				break;
			}
		}
	}

	@Override
	public void payment(String jsonString) {
		// A balance-only payment ends here, with no external channel started.
		if(checkAccountType(jsonString)){
			return;
		}
		if (mChannelId.equals("119")) {
			AlipaySignOrder signedOrder = JSONUtils.getAlipaySignOrder(jsonString);
			
			mPayOrder.setParameter("payid", signedOrder.getPayId());
			
			startAlipay(signedOrder);
		
		} else if (mChannelId.equals("117")) {
			WeChatSignOrder weChatSignedOrder = JSONUtils.getWeChatSignOrder(jsonString);
			// A missing prepay id means the signed order cannot be sent to WeChat, so a
			// parameter-error dialog is shown instead.
			if(weChatSignedOrder.getPrePayId() == null){
				showAlertDialog(this, R.string.parameter_error);
			}
			else{
				mPayOrder.setParameter("payid", weChatSignedOrder.getPayId());
				startWeChatPay(weChatSignedOrder);
			}
		
		} else if (mChannelId.equals("101")) {
			// The string form of the pay request parameters is passed as the "data" extra, with
			// postData set to false.
			webPay(mPayOrder.getPayReqParams().toString(), false);
		}
	}

	protected void webPay(String url, boolean postData) {
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		intent.putExtra("tag", mTag);
		intent.putExtra("data", url);
		intent.putExtra("isHtml", postData);
		intent.putExtra("cookie", mPayOrder.getParameter("cookie"));
		// Request code 16 routes the web view's result back to onActivityResult.
		startActivityForResult(intent, 16);
	}
}
