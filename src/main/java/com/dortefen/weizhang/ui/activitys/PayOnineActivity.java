/*
 * Drives the online payment of one traffic violation through an order: it shows a contact form,
 * creates the order, pays through the Pay58 SDK and then shows the order's progress. It opens
 * either with a violation under "illegalInfo", whose daibanstatus picks the form, an order fetch
 * or an immediate finish, or with an order under "orderinfo", which is rendered at once.
 * Background tasks (StatementTask, UserInfoTask, SubmitTask, OrderTask, PayTask2, PayResultTask)
 * all report through the shared loadingDialog overlay, and their results are written into the
 * orderInfo, illegalInfo and coupon fields. The submit button's text decides what a click on the
 * pay bar does, and showIllegalInfo and showOrderStatus set that text. The order total is always
 * money plus service charge minus couponValue.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.common.PayResult;
import com.telnetor.sdk.order.Order;
import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.android.lib.commons.DateUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.PersistentPrefs;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.android.lib.network.parse.CommParseException;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AccountInfoBean;
import com.dortefen.weizhang.beans.DaibanCouponBean;
import com.dortefen.weizhang.beans.IllegalInfo;
import com.dortefen.weizhang.beans.OrderInfoBean;
import com.dortefen.weizhang.beans.OrderUserInfoBean;
import com.dortefen.weizhang.beans.PayResultBean;
import com.dortefen.weizhang.beans.PayStatementBean;
import com.dortefen.weizhang.beans.ShareInfoBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.share.ShareBusiness;
import com.dortefen.weizhang.common.ValidationUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.CustomDialog;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.LoadingOverlay.RetryListener;
import com.dortefen.weizhang.ui.views.TipDialog;
import com.dortefen.weizhang.utils.DeveloperTools;
import com.dortefen.weizhang.utils.NumberUtils;

import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 
 * @className：PayOnineActivity.java
 * @function 创建、展示代办订单，在线缴费界面
 */
public class PayOnineActivity extends BaseActivity {

	/**
	 * Tag passed to Logger2 by every task when a request throws.
	 */
	private String logTag = "QueryListDetailActivity";

	/**
	 * Violation being handled; OrderTask replaces it with the violation attached to the loaded
	 * order, and SubmitTask changes its daibanstatus to "2" in place.
	 */
	private IllegalInfo illegalInfo;
	/**
	 * Current order; it stays null until it comes from the intent, OrderTask or a successful
	 * SubmitTask, and onBackPressed hands it back to the caller.
	 */
	private OrderInfoBean orderInfo;
	/**
	 * Set to 1 when the screen opened with an order and 0 when it opened with a violation; it only
	 * decides whether showOrderStatus logs the order-detail action.
	 */
	private int fromOrder;

	private View feeLayout;
	private TextView timeText;
	private TextView carNumText;
	private TextView illegalAddressText;
	private TextView illegalDetailText;
	private TextView pointsText;
	private TextView moneyText;

	private TextView submitDateText;
	private TextView orderIdText;
	private TextView orderStateText;
	private TextView totalMoneyText;
	private TextView perMoneyText;
	private EditText usernameEdit;
	private EditText phoneEdit;

	private TextView fineText;
	private TextView serveText;
	private TextView couponText;

	private TextView phoneLine;
	private TextView usernameLine;
	private TextView submitTipText;
	private TextView submitMoneyText;
	private TextView submitButton;
	private TextView successTipText;
	private TextView detailTipText;

	/**
	 * Fine, service fee and coupon amount behind the displayed total illMoney + servMoney -
	 * couponValue; for example 200 + 20 - 10 shows "￥210.0元".
	 */
	private float illMoney;
	private float servMoney;
	private float couponValue;

	private RelativeLayout submitTopLayout;
	private RelativeLayout payForLayout;
	private RelativeLayout avoidResponseLayout;
	private RelativeLayout requestLayout;
	private RelativeLayout orderInfoLayout;

	private InputMethodManager inputMethod;

	/**
	 * Server tip text; the paid-state detail line uses it, with a fixed processing message when it
	 * is empty.
	 */
	private String tips;
	/**
	 * Screen width in pixels, split into thirds by buildStepBar for the three step labels.
	 */
	private int screenWidth;

	/**
	 * Only these three tasks are held in fields, so they are the ones onDestroy cancels.
	 */
	private StatementTask statementTask;
	private SubmitTask submitTask;
	private UserInfoTask userInfoTask;

	/**
	 * Request code for the coupon list screen; onActivityResult matches it to read the chosen
	 * coupon.
	 */
	public final int couponRequestCode = 10001; // 请求代办券
	/**
	 * Coupon chosen for the order; when it is null, SubmitTask sends a placeholder with id -1 and
	 * value zero.
	 */
	private DaibanCouponBean couponBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected ShareBusiness createPresenter() {
		// Share presenter; the right title icon and the after-payment dialog both call
		// prepareShare on it.
		return new ShareBusiness(this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitleText("在线缴费");

		// The share icon appears here only for an order passed in the intent; orders loaded by
		// OrderTask call showShare themselves.
		if(orderInfo!=null){
			showShare(orderInfo.getShareInfoBean());
		}
		
	}
	
	@Override
	public void onRightImageClick() {

		if(getPresenter() != null ){
			getPresenter().prepareShare();
		}
	}

	/**
	 * Opens the payment of one violation; initData reads it back under "illegalInfo".
	 */
	public static void startForResult(Activity activity, IllegalInfo illegalInfo, int requestCode) {
		Intent intent = new Intent(activity, PayOnineActivity.class);
		intent.putExtra("illegalInfo", illegalInfo);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The layout must be set before any findViewById below, or every view lookup returns null.
		setContentView(R.layout.activity_pay_online);

		Intent intent = getIntent();
		// At most one extra is expected; the violation branch below takes priority over the order
		// branch when both are present.
		illegalInfo = (IllegalInfo) intent.getSerializableExtra("illegalInfo");
		orderInfo = (OrderInfoBean) intent.getSerializableExtra("orderinfo");
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Read once here, so buildStepBar keeps using this width even after the window changes
		// size.
		screenWidth = dm.widthPixels;

		submitTopLayout = (RelativeLayout) findViewById(R.id.submit_top_layout);
		payForLayout = (RelativeLayout) findViewById(R.id.pay_for_layout);
		avoidResponseLayout = (RelativeLayout) findViewById(R.id.pay_avoid_res_layout);
		payForLayout.setOnClickListener(this);
		requestLayout = (RelativeLayout) findViewById(R.id.pay_reruest_layout);
		orderInfoLayout = (RelativeLayout) findViewById(R.id.submit_orderinfo_layout);

		// Every task shows loading, errors and retry through this overlay, so it has to exist
		// before any task starts below.
		loadingDialog = new LoadingOverlay(this, requestLayout);

		initTitleView();

		initOrderViews();

		initContactViews();

		initFeeViews();

		initIllegalViews();

		initSubmitViews();

		// The disclaimer text is fetched only while the user has not yet agreed to it, which the
		// "have_pay" flag records.
		if (illegalInfo != null) {
			if (!PersistentPrefs.getBoolean(this, "have_pay")) {
				statementTask = new StatementTask();
				statementTask.execute(illegalInfo.getId() + "");
			}
			fromOrder = 0;
			// Status "0" has no order to show, so the screen closes straight away.
			if ("0".equals(illegalInfo.getDaibanstatus())) {// 还没提交代办
				finish();
			} else if ("1".equals(illegalInfo.getDaibanstatus())) {// 待提交
				showIllegalInfo(illegalInfo);
			} else if ("2".equals(illegalInfo.getDaibanstatus())) {// 代办中，需要获取订单信息
				// Status "2" (in progress) asks the server with status 1; when offline, the retry
				// button checks the network again before it fetches.
				if (!loadingDialog.ensureNetwork()) {
					loadingDialog.setRetryListener(new RetryListener() {
						@Override
						public void onRetry(boolean isRetry) {
							if (loadingDialog.ensureNetwork()) {
								new OrderTask(illegalInfo, 1).execute();
							} else {
								loadingDialog.showError("哎呀，网断了", true,
										"再试一下");
							}
						}
					});
					loadingDialog.showError("哎呀，网断了", true, "再试一下");
				} else {
					new OrderTask(illegalInfo, 1).execute();
				}
			} else if ("3".equals(illegalInfo.getDaibanstatus())) {// 已完成代办，需要获取订单信息
				// Status "3" (finished) works like the "2" branch but asks the server with status
				// 2.
				if (!loadingDialog.ensureNetwork()) {
					loadingDialog.setRetryListener(new RetryListener() {
						@Override
						public void onRetry(boolean isRetry) {
							if (loadingDialog.ensureNetwork()) {
								new OrderTask(illegalInfo, 2).execute();
							} else {
								loadingDialog.showError("哎呀，网断了", true,
										"再试一下");
							}
						}
					});
					loadingDialog.showError("哎呀，网断了", true, "再试一下");
				} else {
					new OrderTask(illegalInfo, 2).execute();
				}
			}
		} else if (orderInfo != null) {
			// The order case keeps the order's tips and coupon value, so the total and pay amount
			// use the stored coupon.
			tips = orderInfo.getTips();
			fromOrder = 1;
			couponValue = orderInfo.getCouponValue();
			showOrderStatus(orderInfo);
		}

		// Only submitOrder uses this, and submitOrder runs from later clicks, so fetching it last
		// is enough.
		inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Disagree and agree buttons of the disclaimer panel; onClick handles both.
	 */
	private void initTitleView() {
		findViewById(R.id.pay_re_concel).setOnClickListener(this);
		findViewById(R.id.pay_re_config).setOnClickListener(this);
	}

	private void initFeeViews() {
		feeLayout = findViewById(R.id.pay_info_layout);
		fineText = (TextView) findViewById(R.id.illegal_fine_txt);
		serveText = (TextView) findViewById(R.id.illegal_serve_txt);
		couponText = (TextView) findViewById(R.id.illegal_coupon_txt);
	}

	private void initContactViews() {
		usernameEdit = (EditText) findViewById(R.id.illegal_username);
		phoneEdit = (EditText) findViewById(R.id.illegal_phone);
		phoneLine = (TextView) findViewById(R.id.illegal_phone_line);
		usernameLine = (TextView) findViewById(R.id.illegal_username_line);
	}

	private void initSubmitViews() {
		submitTipText = (TextView) findViewById(R.id.submit_order_tip);
		submitMoneyText = (TextView) findViewById(R.id.submit_order_money);
		submitButton = (TextView) findViewById(R.id.submit_order_button);
	}

	private void initOrderViews() {
		successTipText = (TextView) findViewById(R.id.submit_order_success_tip);
		detailTipText = (TextView) findViewById(R.id.submit_order_detail_tip);
		orderIdText = (TextView) findViewById(R.id.submit_order_id);
		orderStateText = (TextView) findViewById(R.id.order_state);
		submitDateText = (TextView) findViewById(R.id.submit_order_date);
		totalMoneyText = (TextView) findViewById(R.id.order_pay_totalmoney);
		perMoneyText = (TextView) findViewById(R.id.order_pay_per_money);
	}

	private void initIllegalViews() {
		timeText = (TextView) findViewById(R.id.illegal_time);
		illegalAddressText = (TextView) findViewById(R.id.illegal_address);
		illegalDetailText = (TextView) findViewById(R.id.illegal_detail);
		pointsText = (TextView) findViewById(R.id.query_item_points);
		moneyText = (TextView) findViewById(R.id.query_item_money);
		carNumText = (TextView) findViewById(R.id.illegal_car_num);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.info(logTag, "onActivityResult");
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The list screen returns the chosen coupon under "COUPON_TAG", and applyCoupon
			// recomputes the total with it.
			case couponRequestCode:
				DaibanCouponBean couponBean = (DaibanCouponBean) data.getSerializableExtra("COUPON_TAG");
				applyCoupon(couponBean);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		LegoLogManager.logAction(this, "all", "back");
		// Returns the latest order under the same "orderinfo" key initData reads, so the caller
		// can refresh; with no order, no result is set before finishing.
		if (orderInfo != null) {
			Intent intent = new Intent();
			intent.putExtra("orderinfo", orderInfo);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_for_layout:
			// The button text is the state switch: "立即付款" (pay now) only appears for an order
			// awaiting payment, "提交订单" (submit order) for the form, and an empty text makes the
			// click do nothing.
			String text = submitButton.getText().toString().trim();
			if (!TextUtils.isEmpty(text)) {
				if ("立即付款".equals(text)) {
					// Pay-now text is only set after orderInfo is assigned, so the order id logged
					// here is present.
					new PayTask2().execute();
					LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "pay" , "0");
					LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "pay" , orderInfo.getOrderid());
				} else if ("提交订单".equals(text)) {
					submitOrder();
				}
			}
			break;
		case R.id.pay_re_concel:
			// Declining stores false, so the next submit shows the disclaimer again and no order
			// is sent.
			avoidResponseLayout.setVisibility(View.GONE);
			PersistentPrefs.putBoolean(PayOnineActivity.this, "have_pay", false);
			LegoLogManager.logAction(this, "daibannotice",
					"disagree");
			
			break;
		case R.id.pay_re_config:
			// Agreeing stores true, so later submits skip the panel, and it submits the fields
			// that submitOrder already checked before it opened the panel.
			avoidResponseLayout.setVisibility(View.GONE);
			LegoLogManager.logAction(this, "daibannotice", "agree");
			PersistentPrefs.putBoolean(PayOnineActivity.this, "have_pay", true);
			final String name = usernameEdit.getText().toString().trim();
			final String phone = phoneEdit.getText().toString().trim();
			if(loadingDialog.ensureNetwork()){
				submitTask = new SubmitTask(name, phone,couponBean);
				submitTask.execute();
			}else{
				LegoLogManager.logActionWithParam(this, "daiban", "order", "2");
				// This retry creates the SubmitTask without checking the network again first.
				loadingDialog.setRetryListener(new RetryListener() {

					@Override
					public void onRetry(boolean isRetry) {
						submitTask = new SubmitTask(name, phone,couponBean);
						submitTask.execute();
					}
				});
				loadingDialog.showError("哎呀，网断了", true,"再试一次");
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the name (not empty, Chinese only) and then the phone (not empty, mobile format); the
	 * first failure focuses that field, shows a toast, logs code "3" and stops, and only then does
	 * the disclaimer gate decide between showing the panel and submitting.
	 */
	private void submitOrder() {
		LegoLogManager.logActionWithParam(this, "daiban", "order", "0");
		final String username = usernameEdit.getText().toString().trim();
		final String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			inputMethod.showSoftInput(usernameEdit, InputMethodManager.SHOW_FORCED);
			usernameEdit.requestFocus();
			// Puts the caret after the typed text; the trimmed length is never longer than the
			// field's text.
			usernameEdit.setSelection(username.length());
			ToastUtils.showToast(PayOnineActivity.this, "你还没有输入姓名");
			LegoLogManager.logActionWithParam(this, "daiban", "order", "3");
			return;
		} else {
			if (!ValidationUtils.isChineseOnly(username)) {
				inputMethod.showSoftInput(usernameEdit, InputMethodManager.SHOW_FORCED);
				usernameEdit.requestFocus();
				usernameEdit.setSelection(username.length());
				LegoLogManager.logActionWithParam(this, "daiban", "order", "3");
				ToastUtils.showToast(PayOnineActivity.this, "姓名貌似输错啦");
				return;
			}
		}

		if (TextUtils.isEmpty(phone)) {
			inputMethod.showSoftInput(phoneEdit, InputMethodManager.SHOW_FORCED);
			phoneEdit.requestFocus();
			phoneEdit.setSelection(phone.length());
			ToastUtils.showToast(PayOnineActivity.this, "你还没有输入手机号");
			LegoLogManager.logActionWithParam(this, "daiban", "order", "3");
			return;
		} else {
			if (!ValidationUtils.isMobileNumber(phone)) {
				inputMethod.showSoftInput(phoneEdit, InputMethodManager.SHOW_FORCED);
				phoneEdit.requestFocus();
				phoneEdit.setSelection(phone.length());
				LegoLogManager.logActionWithParam(this, "daiban", "order", "3");
				ToastUtils.showToast(PayOnineActivity.this, "手机号码貌似输错啦");
				return;
			}
		}

		// Before the user has agreed, the disclaimer panel is shown instead of submitting, and its
		// agree button sends the order.
		if (!PersistentPrefs.getBoolean(PayOnineActivity.this, "have_pay")) {
			inputMethod.hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
			avoidResponseLayout.setVisibility(View.VISIBLE);
			LegoLogManager.logAction(this, "daibannotice", "popup");
			
		} else {
			inputMethod.hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
			if(loadingDialog.ensureNetwork()){
				submitTask = new SubmitTask(username, phone,couponBean);
				submitTask.execute();
			}else{
				LegoLogManager.logActionWithParam(this, "daiban", "order", "2");
				// The retry runs submitOrder again, so validation and the disclaimer check repeat
				// before anything is sent.
				loadingDialog.setRetryListener(new RetryListener() {

					@Override
					public void onRetry(boolean isRetry) {
						submitOrder();
					}
				});
				loadingDialog.showError("哎呀，网断了", true,"再试一次");
			}
			
		}
	}

	/**
	 * Form state (step 1): it loads the user's fees and contact details with UserInfoTask using
	 * the field's violation id, fills the violation rows and sets the button to submit.
	 */
	private void showIllegalInfo(IllegalInfo illegalInfo) {

		userInfoTask = new UserInfoTask();
		userInfoTask.execute(this.illegalInfo.getId() + "");

		submitTopLayout.removeAllViews();
		buildStepBar(1);
		fillIllegalInfo(illegalInfo);
		payForLayout.setVisibility(View.VISIBLE);
		submitButton.setText("提交订单");
	}

	/**
	 * Renders an order by dealStatus: 1 pending payment at step 2 with a pay button, 2 paid, 3
	 * done, 4 closed, 5 and 6 refunded, all four at step 3 with no button, and any other value
	 * goes back to the step-1 submit form. The fee rows are always hidden here.
	 */
	private void showOrderStatus(OrderInfoBean orderInfo) {
		feeLayout.setVisibility(View.GONE);
		// Action code logged for the order-detail view; status 4 logs "5" and statuses 5 and 6 log
		// "4".
		String types = "-1";
		if (orderInfo != null) {
			if ("1".equals(orderInfo.getDealStatus())) {// 待付款

				types = "1";
				this.findViewById(R.id.illegal_tips_layout).setVisibility(View.GONE);
				orderInfoLayout.setVisibility(View.VISIBLE);
				detailTipText.setText("您的订单已生成，请在48小时内完成支付，过期订单会自动取消");
				successTipText.setText("订单已生成，请尽快支付");

				submitTopLayout.removeAllViews();
				buildStepBar(2);
				fillOrderInfo(orderInfo);
				if (orderInfo.getIllegalinfo() != null) {
					fillIllegalInfo(orderInfo.getIllegalinfo());
				}
				fillContactInfo(orderInfo);

				payForLayout.setVisibility(View.VISIBLE);
				submitMoneyText.setVisibility(View.VISIBLE);
				// Uses Float.parseFloat, so money and service charge must be numeric strings here;
				// for example "200" + "20" - 10 shows "￥210.0元".
				float money = Float.parseFloat(orderInfo.getMoney()) 
						+ Float.parseFloat(orderInfo.getServiceCharge())-orderInfo.getCouponValue();
				submitMoneyText.setText("￥" + String.valueOf(money) + "元");
				submitButton.setText("立即付款");

			} else if ("2".equals(orderInfo.getDealStatus())) {// 已付款

				types = "2";
				orderInfoLayout.setVisibility(View.VISIBLE);
				// Paid orders show the server tip kept in tips, with a fixed two-working-day
				// message as the fallback.
				if (!TextUtils.isEmpty(tips)) {
					detailTipText.setText(tips);
				} else {
					detailTipText.setText("预计2个工作日内处理完毕，处理完成后会短信通知");
				}
				successTipText.setText("正在处理中，请耐心等待");

				submitTopLayout.removeAllViews();
				buildStepBar(3);
				fillOrderInfo(orderInfo);
				if (orderInfo.getIllegalinfo() != null) {
					fillIllegalInfo(orderInfo.getIllegalinfo());
				}
				fillContactInfo(orderInfo);

				payForLayout.setVisibility(View.GONE);
				submitButton.setText("");

			} else if ("3".equals(orderInfo.getDealStatus())) {// 订单完成
				types = "3";
				orderInfoLayout.setVisibility(View.VISIBLE);
				submitTopLayout.removeAllViews();
				buildStepBar(3);
				detailTipText.setText("您的违章已经成功缴费，此条违章记录会在14个工作日内从交管局删除。");
				successTipText.setText("订单已完成");

				fillOrderInfo(orderInfo);
				if (orderInfo.getIllegalinfo() != null) {
					fillIllegalInfo(orderInfo.getIllegalinfo());
				}
				fillContactInfo(orderInfo);

				payForLayout.setVisibility(View.GONE);
				submitButton.setText("");

			} else if ("4".equals(orderInfo.getDealStatus())) {// 48小时未付款 状态关闭

				types = "5";
				orderInfoLayout.setVisibility(View.VISIBLE);
				submitTopLayout.removeAllViews();
				buildStepBar(3);
				detailTipText.setText("您的订单由于48小时未支付，已经自动取消。如果还需办理，可以从违章列表中重新提交。");
				successTipText.setText("订单已取消");

				fillOrderInfo(orderInfo);
				if (orderInfo.getIllegalinfo() != null) {
					fillIllegalInfo(orderInfo.getIllegalinfo());
				}
				fillContactInfo(orderInfo);

				payForLayout.setVisibility(View.GONE);
				submitButton.setText("");

			} else if ("5".equals(orderInfo.getDealStatus())) {// 退款

				types = "4";
				orderInfoLayout.setVisibility(View.VISIBLE);
				submitTopLayout.removeAllViews();
				buildStepBar(3);
				detailTipText.setText("非常抱歉，您的订单暂时无法处理，我们已为您安排全额退款，退款金额将会退回到您支付时的账号内，预计7个工作日内到账。如有疑问，请与客服人员联系。客服电话：010-55550100");
				successTipText.setText("非常抱歉，您的订单暂时无法处理");

				fillOrderInfo(orderInfo);
				if (orderInfo.getIllegalinfo() != null) {
					fillIllegalInfo(orderInfo.getIllegalinfo());
				}
				fillContactInfo(orderInfo);

				payForLayout.setVisibility(View.GONE);
				submitButton.setText("");

			} else if ("6".equals(orderInfo.getDealStatus())) {// 订单未处理 按退款处理

				types = "4";
				orderInfoLayout.setVisibility(View.VISIBLE);
				submitTopLayout.removeAllViews();
				buildStepBar(3);
				detailTipText.setText("非常抱歉，您的订单暂时无法处理，我们已为您安排全额退款，退款金额将会退回到您支付时的账号内，预计7个工作日内到账。如有疑问，请与客服人员联系。客服电话：010-55550100");
				successTipText.setText("非常抱歉，您的订单暂时无法处理");

				fillOrderInfo(orderInfo);
				if (orderInfo.getIllegalinfo() != null) {
					fillIllegalInfo(orderInfo.getIllegalinfo());
				}
				fillContactInfo(orderInfo);

				payForLayout.setVisibility(View.GONE);
				submitButton.setText("");

			} else {
				types = "6";
				orderInfoLayout.setVisibility(View.GONE);
				submitTopLayout.removeAllViews();
				buildStepBar(1);
				fillOrderInfo(orderInfo);
				if (orderInfo.getIllegalinfo() != null) {
					fillIllegalInfo(orderInfo.getIllegalinfo());
				}
				fillContactInfo(orderInfo);
				payForLayout.setVisibility(View.VISIBLE);
				submitButton.setText("提交订单");
				payForLayout.setOnClickListener(this);
			}

			if(fromOrder == 1){
				LegoLogManager.logActionWithParam(this, "order", "detail", types);
			}
		}
	}

	/**
	 * Recomputes the total from the fees loaded by showUserInfo; for example a 15 coupon on 200 +
	 * 20 shows "￥205.0元", and the coupon is sent with the next SubmitTask.
	 */
	private void applyCoupon(DaibanCouponBean bean) {
		couponBean = bean;
		couponText.setText(bean.getName());
		couponValue = bean.getCouponvalue();
		submitMoneyText.setText("￥"+String.valueOf(illMoney+servMoney-couponValue)+"元");
	}
	
	/**
	 * Fills the fee rows from the user-info reply and stores illMoney, servMoney and the suggested
	 * coupon. A null coupon hides the coupon row and leaves couponValue as it was.
	 */
	private void showUserInfo(OrderUserInfoBean bean) {
		feeLayout.setVisibility(View.VISIBLE);
		if (bean != null) {
			illMoney = bean.getIllMoney();
			servMoney = bean.getServmoney();
			View couponLayout = findViewById(R.id.illegal_coupon_layout);
			if (illegalInfo != null) {
				// The fine row shows the violation's own money text, not the fine amount in the
				// reply.
				fineText.setText(illegalInfo.getMoney());
			}
			serveText.setText(bean.getServmoney() + "元");
			couponBean = bean.getCouponBean();
			if (couponBean != null) {
				couponValue = couponBean.getCouponvalue();
				couponLayout.setVisibility(View.VISIBLE);
				// A coupon with id -1 is shown as a plain label with no drawable and no click; any
				// other id opens the coupon list for a result.
				if (couponBean.getCouponid() != -1) {
					couponLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LegoLogManager.logAction(PayOnineActivity.this, "daiban",
									"clickcoupons");
							PayCouponListActivity.startForResult(PayOnineActivity.this, couponRequestCode, 1);
						}
					});
				} else {
					couponText.setCompoundDrawables(null, null, null, null);
				}
				couponText.setText(couponBean.getName());
			} else {
				couponLayout.setVisibility(View.GONE);
			}
			submitMoneyText.setText("￥"+String.valueOf(illMoney+servMoney-couponValue)+"元");
		}
	}
	
	/**
	 * Without share data the icon stays hidden and the presenter keeps its previous bean.
	 */
	private void showShare(ShareInfoBean shareBean){
		if(shareBean==null){
			return;
		}
		getPresenter().setShareBean(shareBean);
		setRightIcon(R.drawable.icon_share_green);
	}

	/**
	 * Fills the violation rows; a null violation leaves them untouched. The break date must be a
	 * numeric timestamp string, and an empty one shows "未知" (unknown).
	 */
	private void fillIllegalInfo(IllegalInfo illegalInfo) {
		if (illegalInfo != null) {
			if (!TextUtils.isEmpty(illegalInfo.getBreakdate())) {
				String breakdate = DateUtils.formatTime(Long.parseLong(illegalInfo.getBreakdate()), "yyyy-MM-dd HH:mm");
				timeText.setText(breakdate);
			} else {
				timeText.setText("未知");
			}
			if (!TextUtils.isEmpty(illegalInfo.getCarnum())) {
				carNumText.setText(illegalInfo.getCarnum());
			} else {
				// An empty plate number hides the row instead of showing a blank.
				carNumText.setVisibility(View.GONE);
			}
			illegalAddressText.setText(illegalInfo.getAddress());
			illegalDetailText.setText(illegalInfo.getIllegalact());
			pointsText.setText(illegalInfo.getPoints());
			moneyText.setText(illegalInfo.getMoney());
		}
	}

	/**
	 * Fills order id, highlighted status, submit date and amounts. Statuses 5 and 6 share the
	 * refunded label, and any other status leaves the previous label unchanged.
	 */
	private void fillOrderInfo(OrderInfoBean orderInfo) {
		if (orderInfo != null) {
			orderIdText.setText("订单号：" + orderInfo.getOrderid());

			if ("1".equals(orderInfo.getDealStatus())) {
				String state = "订单状态：待付款";
				String high = "待付款";
				SpannableStringBuilder highlight = highlightText(state, high);
				orderStateText.setText(highlight);
			} else if ("2".equals(orderInfo.getDealStatus())) {
				String state = "订单状态：处理中";
				String high = "处理中";
				SpannableStringBuilder highlight = highlightText(state, high);
				orderStateText.setText(highlight);
			} else if ("3".equals(orderInfo.getDealStatus())) {
				String state = "订单状态：已完成";
				String high = "已完成";
				SpannableStringBuilder highlight = highlightText(state, high);
				orderStateText.setText(highlight);
			} else if ("4".equals(orderInfo.getDealStatus())) {
				String state = "订单状态：已关闭";
				String high = "已关闭";
				SpannableStringBuilder highlight = highlightText(state, high);
				orderStateText.setText(highlight);
			} else if ("5".equals(orderInfo.getDealStatus()) || "6".equals(orderInfo.getDealStatus())) {
				String state = "订单状态：已退款";
				String high = "已退款";
				SpannableStringBuilder highlight = highlightText(state, high);
				orderStateText.setText(highlight);
			}
			
			submitDateText.setText(orderInfo.getOrdersubmitdate());

			// The "￥" amount part is passed as the highlight text, so only the number and its
			// currency sign turn red.
			SpannableStringBuilder highlight = highlightText("支付金额：￥"
					+ (NumberUtils.parseFloatOrZero(orderInfo.getMoney()) + NumberUtils.parseFloatOrZero(orderInfo.getServiceCharge())-orderInfo.getCouponValue()), "￥"
					+ (NumberUtils.parseFloatOrZero(orderInfo.getMoney()) + NumberUtils.parseFloatOrZero(orderInfo.getServiceCharge())-orderInfo.getCouponValue()));
			totalMoneyText.setText(highlight);
			// Builds the breakdown as fine + fee, adding a coupon term only when the coupon is
			// non-zero; for example "(￥200罚款+￥20服务费" plus the coupon term and ")".
			String perMoney = "(￥" + orderInfo.getMoney() + "罚款+￥" + orderInfo.getServiceCharge() + "服务费";
			if(orderInfo.getCouponValue()!=0){
				// Copies the order's coupon into the field so that PayTask2 and buildPayOrder
				// charge the same amount this screen shows.
				couponValue = orderInfo.getCouponValue();
				perMoney = perMoney+ "-￥"+orderInfo.getCouponValue()+"违章代缴券";
			}
			perMoney = perMoney+ ")";
			perMoneyText.setText(perMoney);
		}
	}

	/**
	 * Fills the name and phone; they stay editable in green when the attached violation is
	 * awaiting submit ("1") and are read-only black otherwise. With no attached violation, only
	 * the text is set.
	 */
	private void fillContactInfo(OrderInfoBean orderInfo) {
		if (orderInfo != null) {
			usernameEdit.setText(orderInfo.getName());
			phoneEdit.setText(orderInfo.getPhone());
			if(orderInfo.getIllegalinfo()!=null&&"1".equals(orderInfo.getIllegalinfo().getDaibanstatus())){
				usernameEdit.setTextColor(getResources().getColor(R.color.main_green));
				phoneEdit.setTextColor(getResources().getColor(R.color.main_green));
				usernameEdit.setEnabled(true);
				phoneEdit.setEnabled(true);
				phoneLine.setVisibility(View.VISIBLE);
				usernameLine.setVisibility(View.VISIBLE);
				usernameEdit.requestFocus();
				usernameEdit.invalidate();
				usernameEdit.setSelection(usernameEdit.length());
			}else if(orderInfo.getIllegalinfo()!=null&&!"1".equals(orderInfo.getIllegalinfo().getDaibanstatus())){
				usernameEdit.setTextColor(getResources().getColor(R.color.text_black));
				phoneEdit.setTextColor(getResources().getColor(R.color.text_black));
				usernameEdit.setEnabled(false);
				phoneEdit.setEnabled(false);
				phoneLine.setVisibility(View.GONE);
				usernameLine.setVisibility(View.GONE);
			}
		}
	}

	// 创建步骤栏
	private void buildStepBar(int step) {
		submitTopLayout.removeAllViews();
		TextView textView1 = new TextView(this);
		textView1.setGravity(Gravity.CENTER);
		textView1.setBackgroundResource(R.drawable.pay_uploadorder);
		textView1.setText("提交订单");
		textView1.setWidth(screenWidth / 3);
		// View ids 1 to 3 are the anchors the marker's ALIGN_RIGHT rule uses below.
		textView1.setId(1);
		textView1.setTextColor(getResources().getColor(R.color.text_white));
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth/3+CommonUtils.dipToPx(this, 18), RelativeLayout.LayoutParams.WRAP_CONTENT);
		submitTopLayout.addView(textView1, params1);

		TextView textView2 = new TextView(this);
		textView2.setGravity(Gravity.CENTER);
		textView2.setText("在线支付");
		if (step == 1) {
			textView2.setTextColor(getResources().getColor(R.color.text_gray));
			textView2.setBackgroundResource(R.drawable.pay_online_1);
		} else if (step == 2 || step == 3) {
			textView2.setTextColor(getResources().getColor(R.color.text_white));
			textView2.setBackgroundResource(R.drawable.pay_online_2);
		}
		textView2.setWidth(screenWidth / 3);
		textView2.setId(2);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenWidth/3+CommonUtils.dipToPx(this, 18), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.leftMargin = screenWidth / 3;
		submitTopLayout.addView(textView2, params2);

		TextView textView3 = new TextView(this);
		textView3.setGravity(Gravity.CENTER);
		textView3.setText("订单处理");
		textView3.setWidth(screenWidth / 3);
		textView3.setId(3);
		if (step == 1 || step == 2) {
			textView3.setTextColor(getResources().getColor(R.color.text_gray));
			textView3.setBackgroundResource(R.drawable.pay_deal_order_1);
		} else if (step == 3) {
			textView3.setTextColor(getResources().getColor(R.color.text_white));
			textView3.setBackgroundResource(R.drawable.pay_deal_order_2);
		}
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(screenWidth/3+CommonUtils.dipToPx(this, 18), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params3.leftMargin = screenWidth * 2 / 3;
		submitTopLayout.addView(textView3, params3);

		// The marker's right margin shrinks from 40 to 30 to 20dp as it moves to later labels; any
		// other step gets no marker.
		if (step == 1) {// 第一步完成，第二步正在进行
			ImageView ing = new ImageView(this);
			ing.setBackgroundResource(R.drawable.pay_ing);
			RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramss.addRule(RelativeLayout.ALIGN_RIGHT, 1);
			paramss.rightMargin = CommonUtils.dipToPx(this, 40);
			paramss.addRule(RelativeLayout.CENTER_VERTICAL);
			submitTopLayout.addView(ing, paramss);
		} else if (step == 2) {// 第二步完成，第三步正在进行
			ImageView ing = new ImageView(this);
			ing.setBackgroundResource(R.drawable.pay_ing);
			RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramss.addRule(RelativeLayout.ALIGN_RIGHT, 2);
			paramss.rightMargin = CommonUtils.dipToPx(this, 30);
			paramss.addRule(RelativeLayout.CENTER_VERTICAL);
			submitTopLayout.addView(ing, paramss);
		} else if (step == 3) {// 完成
			ImageView ing = new ImageView(this);
			ing.setBackgroundResource(R.drawable.pay_ing);
			RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramss.addRule(RelativeLayout.ALIGN_RIGHT, 3);
			paramss.rightMargin = CommonUtils.dipToPx(this, 20);
			paramss.addRule(RelativeLayout.CENTER_VERTICAL);
			submitTopLayout.addView(ing, paramss);
		}
	}

	// 高亮显示指定的文字
	private SpannableStringBuilder highlightText(String state, String high) {
		SpannableStringBuilder highlight = new SpannableStringBuilder(state);
		if (state != null && high != null) {
			int start = state.indexOf(high);
			// 如果包含高亮的文字则高亮显示
			if (start >= 0) {
				highlight.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), start, start + high.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		return highlight;
	}

	/**
	 * Cancels the tasks held in fields; OrderTask and PayResultTask instead check isFinishing
	 * before they touch views.
	 */
	@Override
	protected void onDestroy() {
		AsyncTaskUtil.cancelTask(statementTask);
		AsyncTaskUtil.cancelTask(submitTask);
		AsyncTaskUtil.cancelTask(userInfoTask);
		super.onDestroy();
	}

	// 调用接口获取声明信息
	public class StatementTask extends AsyncTask<String, Void, PayStatementBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.showLoading("正在提交订单...");
		}

		@Override
		protected PayStatementBean doInBackground(String... params) {
			try {
				// Any exception is logged and turned into null, which onPostExecute treats like a
				// failed reply.
				return DataAccess.getOrderApi(PayOnineActivity.this).getPayStatement(params[0]);
			} catch (Exception e) {
				Logger2.warn(logTag, e.toString(), e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(PayStatementBean bean) {
			if (isFinishing()) {
				return;
			}
			if (bean != null && "0".equals(bean.getStatus())) {
				TextView statement = (TextView) findViewById(R.id.pay_oneline_avoid_respond);
				statement.setText(bean.getStatement());
			}
		}
	}
	
	
	// 根据违章信息id获取订单信息
	public class OrderTask extends AsyncTask<Void, Void, OrderInfoBean> {

		IllegalInfo illegalInfo;
		int status;

		public OrderTask(IllegalInfo illegalInfo, int status) {
			this.illegalInfo = illegalInfo;
			this.status = status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.showLoadingDefault();
		}

		@Override
		protected OrderInfoBean doInBackground(Void... params) {
			try {
				return DataAccess.getOrderApi(PayOnineActivity.this).getOrderInfo(illegalInfo.getId() + "", status+"");
			} catch (CommParseException e) {
				Logger2.warn(logTag, e.toString(), e);
				return null;
			} catch (CommHttpException e) {
				Logger2.warn(logTag, e.toString(), e);
				return null;
			} catch (IOException e) {
				Logger2.warn(logTag, e.toString(), e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(OrderInfoBean bean) {
			if (isFinishing()) {
				return;
			}
			// 关闭正在加载的等待框
			loadingDialog.showNormal();

			// Replies: "20010" sends the user to login, "0" renders the order, "1" and "2" show a
			// server error with retry, and "3" renders and then asks the user to go back. Any
			// other status only hides the overlay.
			if (bean != null) {
				if ("20010".equals(bean.getStatus())) {// 失效登录
					User.startLoginFailActivty(PayOnineActivity.this);
					return;
				}
				if ("0".equals(bean.getStatus())) {
					tips = bean.getTips();
					showShare(bean.getShareInfoBean());
					// The violation is attached before rendering because showOrderStatus and
					// fillContactInfo read it from the order.
					bean.setIllegalinfo(illegalInfo);
					showOrderStatus(bean);
					orderInfo = bean;
					illegalInfo = bean.getIllegalinfo();
				} else if ("1".equals(bean.getStatus())) {
					loadingDialog.setRetryListener(new RetryListener() {

						@Override
						public void onRetry(boolean isRetry) {
							if (loadingDialog.ensureNetwork()) {
								OrderTask task;
								// Here illegalInfo is the task's own field; a status other than
								// "2" or "3" makes the retry do nothing.
								if ("2".equals(illegalInfo.getDaibanstatus())) {
									task = new OrderTask(illegalInfo, 1);
								} else if ("3".equals(illegalInfo.getDaibanstatus())) {
									task = new OrderTask(illegalInfo, 2);
								} else {
									return;
								}
								task.execute();
							} else {
								loadingDialog.showError("哎呀，网断了", true, "再试一下");
							}
						}
					});
					loadingDialog.showError("服务器开小差了", true, "再试一次");
				} else if ("2".equals(bean.getStatus())) {
					loadingDialog.setRetryListener(new RetryListener() {

						@Override
						public void onRetry(boolean isRetry) {
							if (loadingDialog.ensureNetwork()) {
								OrderTask task;
								if ("2".equals(illegalInfo.getDaibanstatus())) {
									task = new OrderTask(illegalInfo, 1);
								} else if ("3".equals(illegalInfo.getDaibanstatus())) {
									task = new OrderTask(illegalInfo, 2);
								} else {
									return;
								}
								task.execute();
							} else {
								loadingDialog.showError("哎呀，网断了", true, "再试一下");
							}
						}
					});
					loadingDialog.showError("服务器开小差了", true, "再试一下");
				} else if ("3".equals(bean.getStatus())) {
					bean.setIllegalinfo(illegalInfo);
					showOrderStatus(bean);
					String title = "温馨提示";
					String errMsg = bean.getStatusmsg();
					if (errMsg != null) {
						CustomDialog dialog = new CustomDialog(PayOnineActivity.this, errMsg, R.string.pay_dialog_btn_cancel, title);
						dialog.setSingleListener(new CustomDialog.SingleButtonListener() {
							@Override
							public void onSingleClick() {
								// RESULT_OK tells the caller the status changed, and the screen
								// closes as soon as the single button is pressed.
								setResult(RESULT_OK);
								finish();
							}
						});
						dialog.show();
					} else {
						CustomDialog dialog = new CustomDialog(PayOnineActivity.this, "订单状态已经更新，请返回刷新违章列表！",
								R.string.pay_dialog_btn_cancel, title);
						dialog.setSingleListener(new CustomDialog.SingleButtonListener() {
							@Override
							public void onSingleClick() {
								setResult(RESULT_OK);
								finish();
							}
						});
						dialog.show();
					}
				}
			} else {
				loadingDialog.setRetryListener(new RetryListener() {

					@Override
					public void onRetry(boolean isRetry) {
						if (loadingDialog.ensureNetwork()) {
							OrderTask task;
							if ("2".equals(illegalInfo.getDaibanstatus())) {
								task = new OrderTask(illegalInfo, 1);
							} else if ("3".equals(illegalInfo.getDaibanstatus())) {
								task = new OrderTask(illegalInfo, 2);
							} else {
								return;
							}
							task.execute();
						} else {
							loadingDialog.showError("哎呀，网断了", true, "再试一下");
						}
					}
				});
				loadingDialog.showError("网络不给力呀", true, "再试一下");
			}
		}
	}

	// 获取订单的支付账户信息
	public class PayTask2 extends AsyncTask<Void, Void, AccountInfoBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.showLoadingDefault();
		}

		@Override
		protected AccountInfoBean doInBackground(Void... params) {
			try {
				// Same total as the screen (money + service - couponValue), formatted with two
				// decimals: 210 becomes "210.00".
				float money = Float.parseFloat(orderInfo.getMoney()) 
						+ Float.parseFloat(orderInfo.getServiceCharge())-couponValue;
				DecimalFormat df = new DecimalFormat("#.00");
				// When DeveloperTools.PaySettings.isPayMode() is true, the fixed 0.01 amount is
				// sent instead of the computed total; buildPayOrder makes the same choice.
				if (DeveloperTools.PaySettings.isPayMode()) {
					return DataAccess.getOrderApi(PayOnineActivity.this).queryAccountInfo(orderInfo.getOrderid(), 0.01f + "");
				} else {
					return DataAccess.getOrderApi(PayOnineActivity.this).queryAccountInfo(orderInfo.getOrderid(), df.format(money));
				}
			} catch (CommParseException e) {
				Logger2.warn(logTag, e.toString(), e);
				return null;
			} catch (CommHttpException e) {
			    Logger2.warn(logTag, e.toString(), e);
			    return null;
			}catch (IOException e) {
			    Logger2.warn(logTag, e.toString(), e);
			    return null;
            }
		}

		@Override
		protected void onPostExecute(AccountInfoBean bean) {

			// 关闭正在加载的等待框
			loadingDialog.showNormal();

			if (bean != null) {
				if ("20010".equals(bean.getStatus())) {// 失效登录
					User.startLoginFailActivty(PayOnineActivity.this);
					return;
				}
				// Only "0" goes on to payment; "1", "2" and a null reply log pay failure "2" with
				// the order id and offer a retry, and other statuses only hide the overlay.
				if ("0".equals(bean.getStatus())) {
					startPay(bean);
				} else if ("1".equals(bean.getStatus())) {
					LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "pay" , "2");
					LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "pay" , orderInfo.getOrderid());
					loadingDialog.setRetryListener(new RetryListener() {

						@Override
						public void onRetry(boolean isRetry) {
							if (loadingDialog.ensureNetwork()) {
								new PayTask2().execute();
							} else {
								loadingDialog.showError("哎呀，网断了", true, "再试一下");
							}
						}
					});
					loadingDialog.showError("服务器开小差了", true, "再试一次");
				} else if ("2".equals(bean.getStatus())) {
					LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "pay" , "2");
					LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "pay" , orderInfo.getOrderid());
					loadingDialog.setRetryListener(new RetryListener() {

						@Override
						public void onRetry(boolean isRetry) {
							if (loadingDialog.ensureNetwork()) {
								new PayTask2().execute();
							} else {
								loadingDialog.showError("哎呀，网断了", true, "再试一下");
							}
						}
					});
					loadingDialog.showError("服务器开小差了", true, "再试一次");
				}
			} else {
				LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "pay" , "2");
				LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "pay" , orderInfo.getOrderid());
				loadingDialog.setRetryListener(new RetryListener() {

					@Override
					public void onRetry(boolean isRetry) {
						if (loadingDialog.ensureNetwork()) {
							new PayTask2().execute();
						} else {
							loadingDialog.showError("哎呀，网断了", true, "再试一下");
						}
					}
				});
				loadingDialog.showError("网络不给力呀", true, "再试一次");
			}
		}
	}

	// Pay58支付
	private void startPay(AccountInfoBean info) {
		Order order = buildPayOrder(orderInfo, info);
		Pay58 pay58 = Pay58.getInstance();
		pay58.setPayEnable("wechat", false);
		pay58.setAccountInformationAvailable(false);
		pay58.pay58(PayOnineActivity.this, order, payCallback);
	}

	// Pay58支付回调接口
	private Pay58ResultCallback payCallback = new Pay58ResultCallback() {

		@Override
		public void pay58ResultCallback(PayResult payResult) {
			if (payResult.result == 0) {
				orderInfo.setDealStatus("2");
				orderInfo.getIllegalinfo().setDaibanstatus("3");
				showOrderStatus(orderInfo);
				new PayResultTask().execute();
				LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "pay" , "1");
			} else {
				LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "pay" , "2");
			}
			LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "pay" , orderInfo.getOrderid());
		}
	};

	/**
	 * Copies account, cookie, notify URL and sign from the account reply into the SDK order's
	 * parameters and charges the same amount as PayTask2.
	 */
	private Order buildPayOrder(OrderInfoBean orderInfo, AccountInfoBean infoBean) {
		String account = infoBean.getAccount();
		String cookie = infoBean.getCookie();
		String url = infoBean.getNotifyurl();
		String sign = infoBean.getSign();

		Order order = new Order();
		// 设置订单名称
		order.setParameter("productName", "违章在线缴费");
		// 设置订单描述
		order.setParameter("productDesc", "违章在线缴费");
		// 设置支付金额
		float money = Float.parseFloat(orderInfo.getMoney()) + Float.parseFloat(orderInfo.getServiceCharge())-couponValue;
		DecimalFormat df = new DecimalFormat("#.00");
		// Same amount rule as PayTask2, so the amount sent to the account query matches the amount
		// in the SDK order.
		if (DeveloperTools.PaySettings.isPayMode()) {
			order.setParameter("orderMoney", 0.01f + "");
		} else {
			order.setParameter("orderMoney", df.format(money));
		}

		// 设置Pay58账户id
		order.setParameter("buyAccountId", account);
		// 设置订单ID
		order.setParameter("orderId", orderInfo.getOrderid());
		// 设置来源
		order.setParameter("payfrom", "8");
		// 设置platfrom
		order.setParameter("platfrom", "app");
		// 设置merid
		order.setParameter("merid", "YOUR_MERCHANT_ID");
		// 设置回调地址
		order.setParameter("notifyUrl", url);
		// 设置订单有效期
		order.setParameter("validPayTime", "2d");
		// 设置cookie
		order.setParameter("cookie", cookie);
		// 设置sign
		order.setParameter("sign", sign);
		// 设置应用id
		order.setParameter("appid", "");
		return order;
	}

	// 调用接口查询订单支付后的状态
	public class PayResultTask extends AsyncTask<Void, Void, PayResultBean> {

		@Override
		protected PayResultBean doInBackground(Void... params) {
			try {
				return DataAccess.getOrderApi(PayOnineActivity.this).getPayDetail(orderInfo.getOrderid());
			} catch (Exception e) {
				Logger2.warn(logTag, e.toString(), e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(PayResultBean bean) {
			if (isFinishing()) {
				return;
			}
			if (bean != null && "0".equals(bean.getStatus()) && bean.getShareInfoBean() != null) {
				getPresenter().setShareBean(bean.getShareInfoBean());
				new TipDialog.TipDialogBuilder(PayOnineActivity.this)
						.setCloseIcon(R.drawable.safe_close_nor)
						.setCloseListener(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							LegoLogManager.logAction(PayOnineActivity.this, "daiban", "shareclickclose");
						}
					})
						.setNeutralButton("分享", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								LegoLogManager.logAction(PayOnineActivity.this, "daiban", "shareclick");
								dialog.dismiss();
								// prepareShare uses the share bean stored just above from this
								// reply.
								getPresenter().prepareShare();
							}
						}).setCustomView(LayoutInflater.from(PayOnineActivity.this).inflate(R.layout.pay_ok_show_dialog_view, null)).create().show();
				LegoLogManager.logAction(PayOnineActivity.this, "daiban", "showdialog");
			}
		}
	}

	// 提交订单
	public class SubmitTask extends AsyncTask<Void, Void, OrderInfoBean> {

		String name;
		String phone;
		private DaibanCouponBean coupon;

		public SubmitTask(String name, String phone,DaibanCouponBean coupon) {
			// A missing coupon is replaced by id -1 and value zero, so the request always has both
			// coupon fields.
			if(coupon==null){
				coupon = new DaibanCouponBean();
				coupon.setCouponid(-1);
				coupon.setCouponvalue(0);
			}
			this.coupon = coupon;
			this.name = name;
			this.phone = phone;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.showLoading("正在提交订单...");
		}

		@Override
		protected OrderInfoBean doInBackground(Void... params) {
			OrderInfoBean bean = null;
			try {
				bean = DataAccess.getOrderApi(PayOnineActivity.this).submitOrder(illegalInfo.getId() + "", name, phone,coupon.getCouponid()+"",coupon.getCouponvalue()+"");
				if (bean != null && "0".equals(bean.getStatus())) {
					// On success the violation id is saved locally with value "2", on the
					// background thread, before the UI is updated.
					DataAccess.getLocalDataDao(PayOnineActivity.this).saveSetting(illegalInfo.getId() + "", "2");
				}
			} catch (CommParseException e) {
				Logger2.warn(logTag, e.toString(), e);
			} catch (CommHttpException e) {
			    Logger2.warn(logTag, e.toString(), e);
			} catch (IOException e) {
			    Logger2.warn(logTag, e.toString(), e);
			}
			return bean;
		}

		@Override
		protected void onPostExecute(OrderInfoBean bean) {
			// 关闭正在加载的等待框
			loadingDialog.showNormal();
			if (bean != null) {
				if ("20010".equals(bean.getStatus())) {// 失效登录
					User.startLoginFailActivty(PayOnineActivity.this);
					return;
				}
				loadingDialog.showNormal();
				if ("0".equals(bean.getStatus())) {

					// 提交成功-刷新界面
					bean.setDealStatus("1"); // 待支付
					illegalInfo.setDaibanstatus("2"); // 代办中
					bean.setIllegalinfo(illegalInfo);
					orderInfo = bean;
					showOrderStatus(bean);
					LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "order" , "1");
					LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "order" , bean.getOrderid());
					
				} else if ("1".equals(bean.getStatus())) {
					LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "order" , "2");
					String statusmsg = bean.getStatusmsg();
					// Retrying calls submitOrder, which runs validation and the disclaimer check
					// again, and the server message is shown when present.
					loadingDialog.setRetryListener(new RetryListener() {

						@Override
						public void onRetry(boolean isRetry) {
							submitOrder();
						}
					});
					if (!TextUtils.isEmpty(statusmsg)) {
						loadingDialog.showError(statusmsg, true, "再试一次");
					} else {
						loadingDialog.showError("服务器开小差了", true, "再试一次");
					}
				} else if ("2".equals(bean.getStatus())) {

					String statusmsg = bean.getStatusmsg();
					LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "order" , "2");
					loadingDialog.setRetryListener(new RetryListener() {

						@Override
						public void onRetry(boolean isRetry) {
							submitOrder();
						}
					});
					// A network check picks the message and the log code ("2" offline, "6"
					// online).
					if (!loadingDialog.ensureNetwork()) {
						LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "order" , "2");
						loadingDialog.showError("哎呀网断了", true, "再试一次");
					} else {
						LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "order" , "6");
						loadingDialog.showError("服务器开小差了", true, "再试一次");
					}

				} else if ("3".equals(bean.getStatus())) {
					// Statuses "3" to "6" show the server message in a dialog and log "4" to "7"
					// in that order; other statuses do nothing more.
					LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "order" , "4");
					String title = "温馨提示";
					String errMsg = bean.getStatusmsg();
					CustomDialog dialog = new CustomDialog(PayOnineActivity.this, errMsg, R.string.pay_dialog_btn_cancel, title);
					dialog.show();
				} else if ("4".equals(bean.getStatus())) {
					LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "order" , "5");
					String title = "温馨提示";
					String errMsg = bean.getStatusmsg();
					CustomDialog dialog = new CustomDialog(PayOnineActivity.this, errMsg, R.string.pay_dialog_btn_cancel, title);
					dialog.show();
				} else if ("5".equals(bean.getStatus())) {
					LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "order" , "6");
					String title = "温馨提示";
					String errMsg = bean.getStatusmsg();
					CustomDialog dialog = new CustomDialog(PayOnineActivity.this, errMsg, R.string.pay_dialog_btn_cancel, title);
					dialog.show();
				} else if ("6".equals(bean.getStatus())) {
					LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "order" , "7");
					String title = "温馨提示";
					String errMsg = bean.getStatusmsg();
					CustomDialog dialog = new CustomDialog(PayOnineActivity.this, errMsg, R.string.pay_dialog_btn_cancel, title);
					dialog.show();
				}
			} else {
				LegoLogManager.logActionWithParam(PayOnineActivity.this, "daiban", "order" , "2");
				loadingDialog.setRetryListener(new RetryListener() {

					@Override
					public void onRetry(boolean isRetry) {
						submitOrder();
					}
				});
				loadingDialog.showError("网络不给力呀", true, "再试一次");
			}
		}
	}

	// 调用接口获取违章用户信息
	public class UserInfoTask extends AsyncTask<String, Void, OrderUserInfoBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.showLoadingDefault();
		}

		@Override
		protected OrderUserInfoBean doInBackground(String... params) {
			try {
				return DataAccess.getOrderApi(PayOnineActivity.this).getOrderUserInfo(params[0]);
			} catch (CommParseException e) {
				Logger2.warn(logTag, e.toString(), e);
				return null;
			} catch (CommHttpException e) {
			    Logger2.warn(logTag, e.toString(), e);
			    return null;
			}catch (IOException e) {
			    Logger2.warn(logTag, e.toString(), e);
			    return null;
            }
		}

		@Override
		protected void onPostExecute(OrderUserInfoBean bean) {
			if (bean != null) {
				if ("20010".equals(bean.getStatus())) {// 失效登录
					User.startLoginFailActivty(PayOnineActivity.this);
					return;
				}
				// Fees are filled before the status check, so a non-"0" reply still fills the fee
				// rows from its fields before the error shows.
				showUserInfo(bean);
				if (!"0".equals(bean.getStatus())) {
					loadingDialog.setRetryListener(new RetryListener() {

						@Override
						public void onRetry(boolean isRetry) {
							userInfoTask = new UserInfoTask();
							userInfoTask.execute(illegalInfo.getId() + "");
						}
					});
					loadingDialog.showError(bean.getStatusmsg(), true, "再试一次");
				} else {
					loadingDialog.showNormal();
					// A server name is stored in prefs under "username" and shown; when it is
					// empty, the last stored name is used, and the phone follows the same rule
					// with "userphone".
					if (!TextUtils.isEmpty(bean.getUsername())) {
						PersistentPrefs.putString(PayOnineActivity.this, "username", bean.getUsername());
						usernameEdit.setText(bean.getUsername());
						usernameEdit.setSelection(bean.getUsername().length());
					} else {
						if (!TextUtils.isEmpty(PersistentPrefs.getString(PayOnineActivity.this, "username"))) {
							usernameEdit.setText(PersistentPrefs.getString(PayOnineActivity.this, "username"));
							usernameEdit.setSelection(PersistentPrefs.getString(PayOnineActivity.this, "username").length());
						}
					}
					if (!TextUtils.isEmpty(bean.getPhone())) {
						PersistentPrefs.putString(PayOnineActivity.this, "userphone", bean.getPhone());
						phoneEdit.setText(bean.getPhone());
						phoneEdit.setSelection(bean.getPhone().length());
					} else {
						if (!TextUtils.isEmpty(PersistentPrefs.getString(PayOnineActivity.this, "userphone"))) {
							phoneEdit.setText(PersistentPrefs.getString(PayOnineActivity.this, "userphone"));
							phoneEdit.setSelection(PersistentPrefs.getString(PayOnineActivity.this, "userphone").length());
						}
					}
					// A non-empty tip is kept in tips and shown in the tip row; showOrderStatus
					// hides that row again once an order is pending payment.
					if (!TextUtils.isEmpty(bean.getTips())) {
						tips = bean.getTips();
						PayOnineActivity.this.findViewById(R.id.illegal_tips_layout).setVisibility(View.VISIBLE);
						((TextView) PayOnineActivity.this.findViewById(R.id.illegal_tips_txt)).setText(bean.getTips());
					}
				}
			} else {
				loadingDialog.setRetryListener(new RetryListener() {

					@Override
					public void onRetry(boolean isRetry) {
						userInfoTask = new UserInfoTask();
						userInfoTask.execute(illegalInfo.getId() + "");
					}
				});
				loadingDialog.showError("网络不给力呀", true, "再试一次");

				// Without a reply, the form is still prefilled from the stored name and phone so
				// the user can submit after retrying.
				if (!TextUtils.isEmpty(PersistentPrefs.getString(PayOnineActivity.this, "username"))) {
					usernameEdit.setText(PersistentPrefs.getString(PayOnineActivity.this, "username"));
					usernameEdit.setSelection(PersistentPrefs.getString(PayOnineActivity.this, "username").length());
				}
				if (!TextUtils.isEmpty(PersistentPrefs.getString(PayOnineActivity.this, "userphone"))) {
					phoneEdit.setText(PersistentPrefs.getString(PayOnineActivity.this, "userphone"));
					phoneEdit.setSelection(PersistentPrefs.getString(PayOnineActivity.this, "userphone").length());
				}
			}
		}
	}
}
