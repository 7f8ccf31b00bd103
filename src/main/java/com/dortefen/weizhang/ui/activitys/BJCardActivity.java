/*
 * Hosts a tabbed pager for a card-handling service: an intro web page tab always, plus handling
 * and order-list tabs only for a logged-in user. Choosing a tab while logged out remembers that
 * tab and opens login; a successful return with request 101 hands the login-only fragments to
 * setFragments and reopens the remembered tab. A logged-in user who has no "show_first_coupon"
 * preference yet gets a coupon fetched by CouponLoadTask, which may show a one-time dialog.
 * Sharing goes through the ShareBusiness presenter.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.DaibanCouponBean;
import com.dortefen.weizhang.beans.ShareInfoBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.share.ShareBusiness;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.fragment.BJCardHandleFragment;
import com.dortefen.weizhang.ui.fragment.BJCardOrderListFragment;
import com.dortefen.weizhang.ui.fragment.BJCardServiceFragment;
import com.dortefen.weizhang.ui.views.MessageDialog;
import com.dortefen.weizhang.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 北京卡办理服务
 */
public class BJCardActivity extends ViewPagerCommonActivity {

	private MessageDialog cardDialog;

	/**
	 * While paused or finished, onCouponLoaded drops the result instead of showing a dialog.
	 */
	private boolean finished = false;
	private boolean paused = false;

	private CouponLoadTask couponTask;

	/**
	 * The remembered tab; getInitialIndex returns it, and it is restored after login.
	 */
	private int currentTab = 0;
	
	public static final String TAG = "BJCardActivity";

	private void showFirstCouponDialog(final DaibanCouponBean bean) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.first_coupon_dialog, null);
		Button handleBtn = (Button) view.findViewById(R.id.dialog_quick_handle);
		TextView nameTv = (TextView) view.findViewById(R.id.first_coupon_name_tv);
		TextView descTv = (TextView) view.findViewById(R.id.first_coupon_desc_tv);
		nameTv.setText(bean.getName());
		if (!TextUtils.isEmpty(bean.getDesc())) {
			// The description is rendered as HTML, and only when it is non-empty.
			descTv.setText(Html.fromHtml(bean.getDesc()));
		}
		handleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cardDialog.dismiss();
				// Page 1 is the quick-handle tab in the getTabTitles order.
				setCurrentPage(1);
				LegoLogManager.logAction(getApplicationContext(), "jjzfirst",
						"clickquickbutton");
			}
		});
		cardDialog = new MessageDialog.MessageDialogBuilder(this).setCustomView(view)
				.setCloseLog("jjzfirst", "clickoff").withCloseButton().create();

		cardDialog.show();
		LegoLogManager
				.logAction(BJCardActivity.this, "jjzfirst", "showdialog");
	}

	private List<Fragment> initCursor() {
		List<Fragment> frags = new ArrayList<Fragment>();
		
		// Returns an empty list when logged out, so only the intro tab exists.
		if(User.getInstance(this).isLogin()){
			BJCardHandleFragment handleFragment = new BJCardHandleFragment();
			BJCardOrderListFragment fragment = new BJCardOrderListFragment();
			
			frags.add(handleFragment);
			frags.add(fragment);
		}

		return frags;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bj_card);
		initViews();
	}

	/**
	 * Shows the share icon and hands the share info to the presenter.
	 */
	public void setShareInfo(ShareInfoBean s) {
		setRightIcon(R.drawable.icon_share_green);
		getPresenter().setShareBean(s);
	}

	@Override
	protected ShareBusiness createPresenter() {
		return new ShareBusiness(this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		
		setTitleText(ResourceUtils.getStringById(R.string.bj_card_title));
	}

	@Override
	public void switchPage(int currentTab) {
		super.switchPage(currentTab);
		List<Fragment> fragments = getFragments();
		// getFragments builds a fresh list each time; a size below 2 means logged out. Example:
		// logged out gives size 1, so the tab is remembered and login starts with "7".
		if (fragments.size() < 2) {
			this.currentTab = currentTab;
			User.startLoginActivity(BJCardActivity.this, "7");
		}
	}

	@Override
	protected void onPageChanged(int position) {
		currentTab = position;
		LegoLogManager.logActionWithParam(
				Application.getAppContext(), "jjzsy", "clicktab",
				"" + currentTab);
	}

	@Override
	public void onRightImageClick() {
		if (getPresenter() != null) {
			getPresenter().prepareShare();
		}
	}

	@Override
	protected List<Fragment> getFragments() {
		List<Fragment> frags = new ArrayList<Fragment>();
		BJCardServiceFragment fragment1 = new BJCardServiceFragment();
		Bundle args = new Bundle();
		// The timestamp makes the URL different each time the fragments are built.
		args.putString("LOAD_URL_KEY", AppDefaults.primaryName
				+ "/beijingcard/intro.html?timestamp=" + System.currentTimeMillis());
		fragment1.setArguments(args);
		frags.add(fragment1);

		frags.addAll(initCursor());

		return frags;
	}
	
	@Override
	protected int getInitialIndex() {
		return currentTab;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 101 with RESULT_OK is handled; everything still reaches super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:
				setFragments(initCursor());
				setCurrentPage(currentTab);
				// Now that the user is logged in, this may start the coupon check.
				initViews();
				
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class CouponLoadTask extends AsyncTask<Void, Void, DaibanCouponBean> {

		protected DaibanCouponBean loadCoupon(Void... v) {
			try {
				return DataAccess.getServiceApi(getApplicationContext()).getDaibanCoupons();
			} catch (Exception e) {
				Logger2.error(TAG, e.toString());
			}
			return null;
		}

		@Override
		protected DaibanCouponBean doInBackground(Void... args) {
			return loadCoupon(args);
		}

		protected void onCouponLoaded(DaibanCouponBean result) {
			if (paused) {
				return;
			}

			if (finished) {
				return;
			}
			if (result == null) {
				return;
			}
			// Status "2" returns before the preference is written, so a later initViews fetches
			// again.
			if (result.getStatus().equals("2")) {
				return;
			}
			// Any other status writes the preference, which stops initViews from loading again;
			// the dialog appears only for "0".
			PreferenceUtils.putBoolean(getApplicationContext(),
					"show_first_coupon", false);
			if (result.getStatus().equals("0")) {
				showFirstCouponDialog(result);
			}
		}

		@Override
		protected void onPostExecute(DaibanCouponBean result) {
			onCouponLoaded(result);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}
	
	@Override
	protected int[] getTabTitles() {
		return new int[] {
				R.string.bj_card_introduce, R.string.quick_handle_card, R.string.order_list};
	}

	public void initViews() {
		if (!User.getInstance(this).isLogin()) {
			return;
		}

		// Only the key's presence is checked, so once it is written (even as false) the fetch is
		// skipped.
		if (PreferenceUtils.contains(getApplicationContext(), "show_first_coupon")) {
			return;
		}
		couponTask = new CouponLoadTask();
		couponTask.execute();
	}

}
