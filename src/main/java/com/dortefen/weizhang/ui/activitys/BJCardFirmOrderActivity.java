/*
 * Shows a card order for confirmation and, when the user taps pay, checks the account with the
 * server before handing the order to PayUtils for payment. A fragment opens it through
 * startFirmOrder with request code 106. The intent carries the card bean and a source tag that is
 * used only for logging. initTitleView starts a PayOrderTask, and its reply picks the next step:
 * payment, the login-failure screen, a non-cancelable expiry dialog, or an error overlay whose
 * retry runs initTitleView again. A successful payment opens BJCardOrderFinishActivity with
 * request code 104; when that returns, this screen reports RESULT_OK and closes.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.alnolin.clientlog.LegoLogManager;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.common.PayResult;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AccountInfoBean;
import com.dortefen.weizhang.beans.BJCardBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.BjCardDetailView;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.MessageDialog;
import com.dortefen.weizhang.utils.DeveloperTools;
import com.dortefen.weizhang.utils.PayUtils;

import java.text.DecimalFormat;

public class BJCardFirmOrderActivity extends BaseActivity {
	protected static final String LOG_TAG = BJCardFirmOrderActivity.class.getSimpleName();
	/**
	 * The one pay check this screen tracks; it is cancelled before being replaced and again in
	 * onDestroy.
	 */
	private PayOrderTask payTask;
	private BJCardBean cardBean;
	private String sourceTag;

    public static void startFirmOrder(Fragment fragment, BJCardBean bean, String sourceTag) {
        Intent intent = new Intent(fragment.getContext(), BJCardFirmOrderActivity.class);
        intent.putExtra("INTENT_BEAN_TAG", bean);
        intent.putExtra("INTENT_SOURCE_TAG", sourceTag);
        fragment.startActivityForResult(intent, 106);
    }

	/**
	 * Cancels the previous pay check and starts a new one for the bean's order id and amount; both
	 * the pay button and the overlay's retry come here.
	 */
	private void initTitleView() {
		AsyncTaskUtil.cancelTask(payTask);
		// The amount becomes a string here and is parsed back to a float in doInBackground.
		payTask = new PayOrderTask(cardBean.getOrderId(), cardBean.getPayMoney() + "");
		payTask.execute();
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		sourceTag = getIntent().getStringExtra("INTENT_SOURCE_TAG");

        LegoLogManager.logActionWithParam(this, "jjzconfrim", "showpage", sourceTag);
		setContentView(R.layout.bj_card_pay_view);
		BjCardDetailView infoView = new BjCardDetailView();
		
		// Set before the pay button gets its listener, so initTitleView and payCallback can always
		// read its order id.
		cardBean = (BJCardBean) getIntent().getSerializableExtra("INTENT_BEAN_TAG");
        infoView.fillDetail(cardBean, this, (ViewGroup) findViewById(R.id.bjcard_detail_pay_content));

		findViewById(R.id.bjcard_detail_pay_btn).setOnClickListener(this);
        // One overlay over the pay content, shared by PayOrderTask for its loading, normal and
        // error states.
        loadingDialog = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.bj_card_pay_content));
		loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {
			
			@Override
			public void onRetry(boolean isBlack) {
				initTitleView();
			}
		});
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitleText("确认订单");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 104 is the request code used by BJCardOrderFinishActivity.startOrderFinish, so returning
		// from the result screen with any result code closes this screen with RESULT_OK for the
		// calling fragment.
		if (requestCode == 104) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bjcard_detail_pay_btn:
            LegoLogManager.logActionWithParam(this, "jjzconfrim", "clickpay", sourceTag);
			initTitleView();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	@Override
	protected void onDestroy() {
		AsyncTaskUtil.cancelTask(payTask);
		super.onDestroy();
	}
	
	public class PayOrderTask extends AsyncTask<Void, Void, AccountInfoBean>{
		private String orderId;
		private String payMoney;
		
		public PayOrderTask(String orderId, String payMoney) {
			this.orderId = orderId;
			this.payMoney = payMoney;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.showLoadingDefault();
		}
		
		@Override
		protected AccountInfoBean doInBackground(Void... params) {
			try {
				// The pattern gives two decimals with no forced leading zero: 12.5 becomes 12.50
				// and 0.5 becomes .50. An unparsable amount throws, is logged below, and the task
				// yields null.
				DecimalFormat df = new DecimalFormat("#.00");
				// developer pay mode always charges a fixed test amount
				if (DeveloperTools.PaySettings.isPayMode()) {
					return DataAccess.getOrderApi(BJCardFirmOrderActivity.this).checkAccountInfo(orderId, "0.01");
				}
				return DataAccess.getOrderApi(BJCardFirmOrderActivity.this).checkAccountInfo(orderId, df.format(Float.valueOf(payMoney)));
			} catch (Exception e) {
				Logger2.warn(LOG_TAG, e.toString(), e);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(AccountInfoBean resultBean) {
			// null means the request failed or threw, so the overlay shows its network error.
			if (resultBean != null) {
				if ("20010".equals(resultBean.getStatus())) {
					User.startLoginFailActivty(BJCardFirmOrderActivity.this);
				} else if ("0".equals(resultBean.getStatus())) {
					// The overlay is cleared before payment starts because payCallback only acts
					// on success and otherwise leaves this screen as it is.
					loadingDialog.showNormal();
					PayUtils.startPay(BJCardFirmOrderActivity.this, orderId, payMoney, resultBean, payCallback);
				} else if ("12".equals(resultBean.getStatus())){
					MessageDialog dialog = new MessageDialog.MessageDialogBuilder(BJCardFirmOrderActivity.this)
							.setCloseLog("jjzovertime", "clickoff")
							.withCloseButton().setCancelable(false)
							.setContentResId(R.layout.bj_card_close_dialog)
							.create();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							setResult(RESULT_OK);
							finish();
						}
					});
                    LegoLogManager.logAction(BJCardFirmOrderActivity.this, "jjzovertime", "showdialoge");
					dialog.show();
				} else {
					loadingDialog.showError("服务器开小差了", true, "再试一次");
				}
			} else {
				loadingDialog.showNetworkError();
			}
		}
	}

	/**
	 * Only result 0 moves on; any other payment result leaves the user here with the pay button
	 * available again.
	 */
	private Pay58ResultCallback payCallback = new Pay58ResultCallback() {
		
		@Override
		public void pay58ResultCallback(PayResult payResult) {
			if (payResult.result == 0) {
                BJCardOrderFinishActivity.startOrderFinish(BJCardFirmOrderActivity.this, cardBean.getOrderId());
			}
		}
	};
}
