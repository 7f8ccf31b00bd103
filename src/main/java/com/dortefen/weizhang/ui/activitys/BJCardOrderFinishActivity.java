/*
 * Shows the outcome of a paid card order. On open it asks the server for the pay result of the
 * order id and, when the reply carries share info, reveals a share button backed by ShareBusiness.
 * BJCardFirmOrderActivity opens it through startOrderFinish with request code 104 and closes
 * itself when this screen returns. The query runs on entry and again on each overlay retry, and
 * the previous query is cancelled first each time.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.PayResultBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.share.ShareBusiness;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.LoadingOverlay;

public class BJCardOrderFinishActivity extends BaseActivity {

	protected static final String LOG_TAG = BJCardOrderFinishActivity.class.getSimpleName();

	private QueryPayResultTask queryTask;
	private String orderId;
	
	public static void startOrderFinish(Activity activity, String orderId) {
		Intent intent = new Intent(activity, BJCardOrderFinishActivity.class);
		intent.putExtra("ORDER_ID_TAG", orderId);
		activity.startActivityForResult(intent, 104);
	}	
	
	@Override
	protected ShareBusiness createPresenter() {
		return new ShareBusiness(this);
	}
	
	private void initTitleView() {
		AsyncTaskUtil.cancelTask(queryTask);
		queryTask = new QueryPayResultTask();
		queryTask.execute();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	    LegoLogManager.logAction(this, "jjzresult", "showpage");
		setContentView(R.layout.bj_card_order_finish_main_view);

		findViewById(R.id.bj_card_order_finish_btn).setOnClickListener(this);
		orderId = getIntent().getStringExtra("ORDER_ID_TAG");
		
		// The overlay sits over the bottom button area and shows the query's loading and error
		// states.
		loadingDialog = new LoadingOverlay(this, (ViewGroup)findViewById(R.id.bottom_btn));
		
		loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {
			
			@Override
			public void onRetry(boolean isBlack) {
				initTitleView();
			}
		});
		
		// The first query starts only after orderId and the overlay are set, since the task reads
		// both.
		initTitleView();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitleText("订单结果");
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bj_card_order_finish_btn:
            LegoLogManager.logAction(this, "jjzresult", "clickshare");
			// The button only becomes visible after a share bean has been handed to the presenter,
			// so this always runs after setShareBean.
			getPresenter().prepareShare();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	@Override
	protected void onDestroy() {
		AsyncTaskUtil.cancelTask(queryTask);
		super.onDestroy();
	}

	public class QueryPayResultTask extends AsyncTask<Void, Void, PayResultBean>{
		
		@Override
		protected PayResultBean doInBackground(Void... params) {
			try {
				return DataAccess.getOrderApi(BJCardOrderFinishActivity.this).getPayResult(orderId);
			} catch (Exception e) {
				Logger2.warn(LOG_TAG, e.toString(), e);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(PayResultBean resultBean) {
			// Skips view updates once the screen is closing.
			if (isFinishing()) {
				return;
			}
			
			if (resultBean != null) {
				if ("20010".equals(resultBean.getStatus())) {
					User.startLoginFailActivty(BJCardOrderFinishActivity.this);
				} else if ("0".equals(resultBean.getStatus())) {
					// Without share info the button is not made visible, and only the overlay is
					// cleared.
					if (resultBean.getShareInfoBean() != null) {
						findViewById(R.id.bj_card_order_finish_btn).setVisibility(View.VISIBLE);
						getPresenter().setShareBean(resultBean.getShareInfoBean());
					}
					loadingDialog.showNormal();
				}else {
					// Any status other than 0 or 20010 shows the same network error as a failed
					// request.
					loadingDialog.showNetworkError();
				}
			} else {
				loadingDialog.showNetworkError();
			}
			
		}
	}
}
