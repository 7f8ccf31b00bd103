package com.dortefen.weizhang.ui.activitys;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.HomeSignDetailBean;
import com.dortefen.weizhang.beans.HomeSignRecordBean;
import com.dortefen.weizhang.beans.ShareInfoBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.share.ShareBusiness;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.HomeSignRecordAdapter;
import com.dortefen.weizhang.ui.views.CommonTitleView;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.TitleBar;

import java.util.ArrayList;

public class HomeSignDetailActivity extends BaseActivity {

	private SignDetailTask detailTask;
	private LoadingDialog2 dialog;
	private TitleBar titleBar;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_sign_detail);
		this.titleBar = new TitleBar(this,
				(ViewGroup) findViewById(R.id.content));
		this.titleBar.setListener(new TitleBarListener(this));
		// Created before the load starts, so the task's onPreExecute can show it.
		dialog = new LoadingDialog2.LoadingDialogBuilder(this).create();
		loadDetail();
	}

	@Override
	protected ShareBusiness createPresenter() {
		return new ShareBusiness(this);
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitleText("\u7b7e\u5230\u8be6\u60c5");
	}
	
	public void bindShareInfo(ShareInfoBean shareInfo) {
		View content = findViewById(R.id.top_signdetail_container);
		// Without share info the whole top container is hidden and no share click is wired.
		if(shareInfo == null){
			content.setVisibility(View.GONE);
		} else {
			getPresenter().setShareBean(shareInfo);
			findViewById(R.id.sign_record).setOnClickListener(
	                new ShareClickListener(this));
		}
	}
	
	final void loadDetail() {
		// Cancels any earlier detail task so only the newest load reaches the views.
		AsyncTaskUtils.cancel(detailTask);
		detailTask = new SignDetailTask(this);
		detailTask.execute(new Void[0]);
	}

	
	@Override
	public void onBackPressed() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			super.onBackPressed();
		}
	}
	
	void setDetailHtml(String html) {
		TextView tv = (TextView) findViewById(R.id.signdetail_content);
		tv.setText(Html.fromHtml(html));
	}
	
	void showRecords(ArrayList<HomeSignRecordBean> records) {
		
		// A null or empty list hides the records section, and the "more" link is never wired.
		if(records == null || records.size() <= 0){
            findViewById(R.id.sign_records_container).setVisibility(View.GONE);
            return;
        }
		
		findViewById(R.id.record_more).setOnClickListener(new SignDetailMoreListener(this));
		
		ViewGroup group = (ViewGroup) findViewById(R.id.sign_records);
		HomeSignRecordAdapter adapter = new HomeSignRecordAdapter(this);
		adapter.setItems(records);
		// The group is not cleared first, so each call appends rows; rows come from the adapter
		// with no recycled view.
		for (int i = 0; i < records.size(); i++) {
			View itemView = adapter.getView(i, null, group);
			group.addView(itemView);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels a pending load as the screen goes away.
		AsyncTaskUtils.cancel(detailTask);
		super.onDestroy();
	}

	/**
	 * Loads the sign-in rules, share info and recent records. The loading dialog shows while it
	 * runs; back dismisses it first.
	 */
	static final class SignDetailTask extends AsyncTask<Void, Void, HomeSignDetailBean> {
		private final HomeSignDetailActivity activity;

		SignDetailTask(HomeSignDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			if (activity.dialog != null) {
				activity.dialog.show();
			}
		}

		@Override
		protected HomeSignDetailBean doInBackground(Void... params) {
			try {
				return DataAccess.getWeizhangApi(activity).getSignDetail();
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(HomeSignDetailBean result) {
			if (activity.dialog != null && activity.dialog.isShowing()) {
				activity.dialog.dismiss();
			}
			if (activity.isFinishing()) {
				return;
			}
			if (result == null) {
				ToastUtils.showToast(activity, R.string.public_error_network);
			} else if ("20010".equals(result.getStatus())) {
				User.startLoginFailActivty(activity);
			} else if ("0".equals(result.getStatus())) {
				activity.bindShareInfo(result.getShare());
				activity.setDetailHtml(result.getRules() == null ? "" : result.getRules());
				activity.showRecords(result.getHomeSignRecordBeans());
			} else {
				ToastUtils.showToast(activity, result.getStatusmsg());
			}
		}
	}

	/** The share entry of the top container opens the share panel. */
	static final class ShareClickListener implements View.OnClickListener {
		private final HomeSignDetailActivity activity;

		ShareClickListener(HomeSignDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.getPresenter() != null) {
				activity.getPresenter().prepareShare();
			}
		}
	}

	/** "More" under the records opens the full sign-in record list. */
	static final class SignDetailMoreListener implements View.OnClickListener {
		private final HomeSignDetailActivity activity;

		SignDetailMoreListener(HomeSignDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			HomeSignRecordDetailActivity.start(activity);
		}
	}

	/** Title bar clicks: the left button goes back, the right image shares. */
	static final class TitleBarListener implements CommonTitleView.OnTitleClickListener {
		private final HomeSignDetailActivity activity;

		TitleBarListener(HomeSignDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLeftImageClick() {
			activity.onBackPressed();
		}

		@Override
		public void onLeftTextClick() {
			activity.onBackPressed();
		}

		@Override
		public void onTitleClick() {
		}

		@Override
		public void onIconClick() {
		}

		@Override
		public void onJumpClick() {
		}

		@Override
		public void onRightImageClick() {
			if (activity.getPresenter() != null) {
				activity.getPresenter().prepareShare();
			}
		}

		@Override
		public void onRightTextClick() {
		}
	}
}
