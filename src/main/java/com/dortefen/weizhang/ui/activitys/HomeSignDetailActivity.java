package com.dortefen.weizhang.ui.activitys;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.HomeSignRecordBean;
import com.dortefen.weizhang.beans.ShareInfoBean;
import com.dortefen.weizhang.business.titlebar.TitleBarHelper;
import com.dortefen.weizhang.ui.adapters.SignRecordAdapter;
import com.dortefen.weizhang.ui.views.LoadingDialog;
import com.dortefen.weizhang.ui.views.LoadingDialogBuilder;
import com.dortefen.weizhang.ui.views.TitleBar;

import java.util.ArrayList;

public class HomeSignDetailActivity extends BaseActivity {

	private SignDetailTask detailTask;
	private LoadingDialog dialog;

	@Override
	protected void initView(Bundle paramBundle) {
		setContentView(R.layout.activity_home_sign_detail);
		this.titleBar = new TitleBar(this,
				(ViewGroup) findViewById(R.id.content));
		this.titleBar.setListener(new TitleBarListener(this));
		loadDetail();
		// Created after the load has started; onBackPressed checks it for null.
		dialog = new LoadingDialogBuilder(this).create();
	}

	@Override
	protected TitleBarHelper createTitleBarHelper() {
		return new TitleBarHelper(this);
	}
	
	@Override
	protected void initTitle(Bundle paramBundle) {
		setTitleText("\u7b7e\u5230\u8be6\u60c5");
	}
	
	public void bindShareInfo(ShareInfoBean shareInfo) {
		View content = findViewById(R.id.top_signdetail_container);
		// Without share info the whole top container is hidden and no share click is wired.
		if(shareInfo == null){
			content.setVisibility(View.GONE);
		} else {
			getTitleBarHelper().setShareInfo(shareInfo);
			findViewById(R.id.sign_record).setOnClickListener(
	                new ShareClickListener(this));
		}
	}
	
	final void loadDetail() {
		// Cancels any earlier detail task so only the newest load reaches the views.
		AsyncTaskUtils.cancel(detailTask);
		detailTask = new SignDetailTask(this);
		detailTask.start(new Void[0]);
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
		SignRecordAdapter adapter = new SignRecordAdapter(this);
		adapter.setData(records);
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
}
