/*
 * Shows one coupon's details, fetched by id on a background task, and lets the user copy its code,
 * use it, call its contact number or share it. start passes the id as the "coupon_id" extra.
 * initData reads that id, binds the views in initTitleView and runs CouponLoadTask. The task
 * drives the loading overlay and, on success, stores the coupon and fills the views through
 * bindCoupon. The coupon field stays null until a load succeeds, and click handling does nothing
 * while it is null; onDestroy sets isDestroyed and cancels the task so that a late result does not
 * touch the views.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CouponDetailBean;
import com.dortefen.weizhang.beans.CouponDetailBean.RuleInfo;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.share.ShareBusiness;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.DeviceUtils;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.ResourceUtils;
import com.dortefen.weizhang.utils.TimeUtils;

public class WelfareTicketDetailActivity extends BaseActivity {

	/**
	 * Set in onDestroy and checked in onPostExecute, so a result delivered after destruction is
	 * dropped.
	 */
	private boolean isDestroyed = false;
	
	private LoadingOverlay loadingView;
	private TextView nameText, dateText, priceText, ticketNameText, codeText, prizeText, phoneText;
	private ImageView phoneIcon;
	private SimpleDraweeView iconView;
	private Button copyButton, useButton;
	private LinearLayout codeLayout, ruleLayout, ruleContainer;
	private RelativeLayout serviceLayout;

	/**
	 * Kept so onDestroy can cancel it; each retry from the overlay replaces it with a new task.
	 */
	private CouponLoadTask loadTask;
	
	private String couponId;
	/**
	 * Set only when a load returns a non-null result whose status is not "20010"; onClick returns
	 * early while it is null.
	 */
	private CouponDetailBean coupon;
	
	/**
	 * Inflates one rule row without attaching it to the parent, sets its description and grey text
	 * colour, and hides the image view when the rule's image URL is null or empty.
	 */
	private View createRuleView(RuleInfo info, ViewGroup parent) {
		View view = LayoutInflater.from(this).inflate(R.layout.ticket_rule_item, parent, false);
		TextView descTv = (TextView) view.findViewById(R.id.rule_desc_tv);
		SimpleDraweeView iconIv = (SimpleDraweeView) view.findViewById(R.id.rule_img_iv);
		descTv.setText(info.getDesc());
		descTv.setTextColor(ResourceUtils.getColorById(R.color.more_common_text_6));
		String imgUrl = info.getImgUrl();
		if (TextUtils.isEmpty(imgUrl)) {
			iconIv.setVisibility(View.GONE);
		} else {
			iconIv.setImageURI(Uri.parse(imgUrl));
		}
		return view;
	}
	
	/**
	 * Builds the validity line from the available-date label, the begin date, the "to" label and
	 * the end date, joined by single spaces, with both dates formatted by TimeUtils.formatDate.
	 */
	private String formatValidity(long begin, long end) {
		return getText(R.string.welfare_coupon_detail_availabel_date) + " " + TimeUtils.formatDate(begin) 
				+ " " + getText(R.string.welfare_coupon_detail_to) + " " + TimeUtils.formatDate(end);
	}
	
	public static void start(Activity mContext, String couponId) {
		Intent intent = new Intent(mContext, WelfareTicketDetailActivity.class);
		intent.putExtra("coupon_id", couponId);
		mContext.startActivity(intent);
	}
	
	/**
	 * Each section is shown only when its data is present: the code block needs a code, the
	 * service block a contact, and the rule block a rule list.
	 */
	private void bindCoupon(CouponDetailBean coupon) {
		if (coupon.getIconUrl() !=null) {
			iconView.setImageURI(Uri.parse(coupon.getIconUrl()));
		}
		nameText.setText(coupon.getName());
		dateText.setText(formatValidity(coupon.getEffectTime(), coupon.getExpireTime()));
		priceText.setText(formatPrice(coupon.getPrice()));
		prizeText.setText(coupon.getPrizeDesc());
		
		if (coupon.getCode() == null) {
			codeLayout.setVisibility(View.GONE);
		} else {
			codeLayout.setVisibility(View.VISIBLE);
			ticketNameText.setText(formatTicketName(coupon.getName()));
			codeText.setText(coupon.getCode());
		}
		
		if (coupon.getContact() == null) {
			serviceLayout.setVisibility(View.GONE);
		} else {
			serviceLayout.setVisibility(View.VISIBLE);
			phoneText.setText(coupon.getContact());
		}

		if (coupon.getRuleInfos() == null) {
			ruleContainer.setVisibility(View.GONE);
		} else {

			ruleContainer.setVisibility(View.VISIBLE);
			// Each rule gets a new row appended to ruleLayout.
			int ruleCount = coupon.getRuleInfos().size();
			for (int i = 0 ; i < ruleCount ; i++) {
				RuleInfo info = coupon.getRuleInfos().get(i);
				View view = createRuleView(info, ruleLayout);
				ruleLayout.addView(view);
			}
		}

		// Only state 1 enables the use button; the logged value is the coupon id followed by ",0"
		// for state 1 and ",1" otherwise.
		if (coupon.getState() == 1) {
			LegoLogManager.logActionWithParam(this, "flqdetail",
					"showflxq", couponId + "," + "0");
			useButton.setEnabled(true);
		} else {
			LegoLogManager.logActionWithParam(this, "flqdetail",
					"showflxq", couponId + "," + "1");
			useButton.setEnabled(false);
		}
		// The share icon appears only when share info came with the coupon, and that info goes to
		// the ShareBusiness presenter that onRightImageClick later asks to prepare the share.
		if (coupon.getShareInfoBean() != null) {
			getPresenter().setShareBean(coupon.getShareInfoBean());
			setRightIcon(R.drawable.icon_share_green);
		}
	}
	
	/**
	 * Prefixes the money-symbol string, so a price of "20" is shown as that symbol followed by
	 * "20".
	 */
	private String formatPrice(String price) {
		return getText(R.string.symbol_money) + price;
	}
	
	private String formatTicketName(String tname) {
		return tname + getText(R.string.symbol_colon);
	}
	
	private void initTitleView() {
		nameText = (TextView) findViewById(R.id.coupon_detail_name_tv);
		dateText = (TextView) findViewById(R.id.coupon_detail_date_tv);
		priceText = (TextView) findViewById(R.id.coupon_detail_price_tv);
		ticketNameText = (TextView) findViewById(R.id.coupon_detail_ticket_name_tv);
		codeText = (TextView) findViewById(R.id.coupon_detail_code_tv);
		prizeText = (TextView) findViewById(R.id.coupon_detail_prize_profile_tv);
		phoneText = (TextView) findViewById(R.id.coupon_detail_phone_tv);
		iconView = (SimpleDraweeView) findViewById(R.id.coupon_detail_icon_iv);
		phoneIcon = (ImageView) findViewById(R.id.coupon_detail_phone_iv);
		copyButton = (Button) findViewById(R.id.coupon_detail_copy_btn);
		useButton = (Button) findViewById(R.id.coupon_detail_use_btn);
		codeLayout = (LinearLayout) findViewById(R.id.coupon_detail_code_layout);
		serviceLayout = (RelativeLayout) findViewById(R.id.coupon_detail_service_layout);
		ruleLayout = (LinearLayout) findViewById(R.id.coupon_detail_rule_layout);
		ruleContainer = (LinearLayout) findViewById(R.id.coupon_detail_rule_container);
		// All three views route their clicks to onClick below.
		copyButton.setOnClickListener(this);
		useButton.setOnClickListener(this);
		phoneIcon.setOnClickListener(this);
		
		loadingView = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.coupon_detail_loading_layout));
		loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
			
			@Override
			public void onRetry(boolean withAnimation) {
				loadCoupon();
			}
		});
	}
	
	private void loadCoupon() {
		loadTask = new CouponLoadTask();
		loadTask.execute(couponId);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Without an intent there is no coupon id to load, so the screen closes before any layout
		// is set.
		if (intent == null) {
			finish();
			return;
		}
		couponId = intent.getStringExtra("coupon_id");
		setContentView(R.layout.activity_welfare_ticket_detail);
		initTitleView();
		loadCoupon();
	}

	@Override
	protected ShareBusiness createPresenter() {
		return new ShareBusiness(this);
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitleRes(R.string.welfare_coupon_detail_title);
	}

	@Override
	public void onRightImageClick() {
		if (getPresenter() != null) {
			getPresenter().prepareShare();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base class sees every click first, and then clicks made before a coupon has loaded
		// are ignored.
		if (coupon == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.coupon_detail_copy_btn:
			LegoLogManager.logActionWithParam(this, "flqdetail",
					"clickcopy", couponId);
			DeviceUtils.copyToClipboard(coupon.getCode(), "券码已复制");
			break;
		case R.id.coupon_detail_use_btn:
			LegoLogManager.logActionWithParam(this, "flqdetail",
					"clickuse", couponId);
			
			// Coupons of type "toast" only show their toast text; other types go to
			// JumpActionUtils.jump with the coupon.
			if (coupon.getType().equals("toast")) {
				ToastUtils.showToast(this, coupon.getToastInfo());
				return;
			}else {
				JumpActionUtils.jump(this, coupon);
			}
			
			break;
		case R.id.coupon_detail_phone_iv:
			// A missing contact shows an error toast instead of dialing.
			if (coupon.getContact() == null) {
				ToastUtils.showToast(getApplicationContext(), "客服电话有误");
			} else {
				LegoLogManager.logActionWithParam(this, "flqdetail",
						"clickcall", couponId);
				DeviceUtils.callPhone(WelfareTicketDetailActivity.this, coupon.getContact());
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// cancel(true) stops a pending load, and isDestroyed covers a result already on its way to
		// onPostExecute.
		super.onDestroy();
		isDestroyed = true;
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}
	
	private class CouponLoadTask extends AsyncTask<String, Void, CouponDetailBean> {

		private Exception error;
		
		// 后台加载券详情
		@Override
		protected CouponDetailBean doInBackground(String... params) {
			try {
				// Runs off the main thread with the id that was passed to execute.
				return DataAccess.getServiceApi(getApplicationContext()).getCouponDetail(params[0]);
			} catch (Exception e) {
				// The exception is kept so onPostExecute can tell a failed call from a call that
				// returned null.
				error = e;
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			loadingView.showLoadingDefault();
		}

		@Override
		protected void onPostExecute(CouponDetailBean result) {
			if (isDestroyed) {
				return;
			}
			// When the call threw, the overlay shows a network error with retry. Otherwise the
			// overlay returns to normal before the result is checked, so a null result leaves the
			// screen unbound and coupon still null.
			if (error != null) {
				loadingView.showNetworkError();
			} else {
				loadingView.showNormal();
				if (result == null) {
					return;
				} else if ("20010".equals(result.getStatus())) {
					User.startLoginFailActivty(WelfareTicketDetailActivity.this);
					return;
				} else {
					coupon = result;
					bindCoupon(result);
				}
			}
		}
	}
}
