package com.dortefen.weizhang.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.ComfortRankBean;
import com.dortefen.weizhang.beans.ComfortRankDataBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.beans.UserSignInfoBean;
import com.dortefen.weizhang.business.RankListDataHelper;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.ui.adapters.ComfortRankAdapter;
import com.dortefen.weizhang.utils.TimeUtils;
import com.dortefen.weizhang.utils.WelfareTextUtils;

import java.util.ArrayList;
import java.util.List;

public class RankComfortFragment extends BaseRankFragment implements RankListDataHelper.RankDataCallback<ComfortRankDataBean> {

	private ComfortRankAdapter comfortAdapter;

	/**
	 * Row showing the current user's own rank; hidden in initView and shown only when a response
	 * carries sign info.
	 */
	private LinearLayout showMyselfLayout;
	private TextView comfortNumTv;
	private TextView comfortNameTv;
	private TextView comfortSignDateTv;
	private TextView comfortSignTotalTv;
	private ImageView comfortRankNumIv;

	/**
	 * Set in onDestroy so that helper callbacks arriving after destruction return before touching
	 * views.
	 */
	private boolean destroyed = false;

	/**
	 * Mirrors the rows on screen; when a refresh returns no rows, its size decides whether the
	 * empty view is shown.
	 */
	private List<ComfortRankBean> comfortRankList = new ArrayList();
	/**
	 * Passed to loadPage for page 1: 0 or 1 from loadData, 1 from requestFirstPage, while loadMore
	 * always passes -1.
	 */
	public int refreshType = -1;

	@Override
	public void initView(View view) {

		showMyselfLayout = (LinearLayout) view.findViewById(R.id.show_myself_layout);
		comfortNumTv = (TextView) view.findViewById(R.id.comfort_num_tv);
		comfortNameTv = (TextView) view.findViewById(R.id.comfort_name_tv);
		comfortSignDateTv = (TextView) view.findViewById(R.id.comfort_sign_date_tv);
		comfortSignTotalTv = (TextView) view.findViewById(R.id.comfort_sign_total_tv);
		comfortRankNumIv = (ImageView) view.findViewById(R.id.comfort_ranknum_iv);
		showMyselfLayout.setVisibility(View.GONE);
	}

	/**
	 * Runs once the cached ranking is read, and always ends by requesting the first network page.
	 */
	@Override
	public void onCacheLoaded(ComfortRankDataBean comfortRankDataBean) {
		if (destroyed) {
			Logger2.info("RankComfortFragment", "Load cache: mDestory =" + destroyed);
			return;
		}
		Logger2.info("RankComfortFragment", "Load cache: comfortRankDataBean =" + comfortRankDataBean);
		// With no cache nothing is on screen, so isReload sends the refresh's progress and errors
		// to the full-page loadingView.
		if (comfortRankDataBean == null) {
			isReload = true;
		} else {
			Logger2.info("RankComfortFragment", "Load cache: ComfortRankBeans =" + comfortRankDataBean.getComfortRankBeans());
			if (comfortRankDataBean.getComfortRankBeans() != null) {
				Logger2.info("RankComfortFragment", "Load cache: ComfortRankBeans.Size =" + comfortRankDataBean.getComfortRankBeans().size());
				// Cached rows are appended here. onRefreshFinished clears them before it replaces them
				// with network rows.
				comfortRankList.addAll(comfortRankDataBean.getComfortRankBeans());
			}
			isReload = false;
			initAdapter(comfortRankDataBean.getComfortRankBeans());
			showMySignInfo(comfortRankDataBean.getUserSginInfoBean());
		}
		requestFirstPage();
	}

	/**
	 * Handles a page-1 result; it clears lockLoad first so loading is unlocked even on the error
	 * and early-return paths.
	 */
	@Override
	public void onRefreshFinished(Exception e, ComfortRankDataBean dataBean) {
		if (destroyed) {
			return;
		}
		lockLoad = false;
		if (e != null) {
			if (isReload) {
				loadingView.showNetworkError();
			} else {
				ToastUtils.showToast(getActivity(), R.string.public_error_network);
				if (getRefreshLayout().isRefreshing()) {
					getRefreshLayout().refreshComplete();
				}
			}
			return;
		}
		// A null result with no exception only stops the refresh spinner and keeps whatever rows
		// are shown.
		if (dataBean == null) {
			if (getRefreshLayout().isRefreshing()) {
				getRefreshLayout().refreshComplete();
			}
			return;
		}
		// Status "20010" opens the login-failure screen and returns before any rows or loading
		// state change.
		if ("20010".equals(dataBean.getStatus())) {
			User.startLoginFailActivty(getActivity());
			return;
		}
		if (isReload) {
			if (dataBean.getStatus().equals("2")) {
				loadingView.showError(dataBean.getStatusmsg(), true, "再试一次");
			} else {
				loadingView.showNormal();
			}
		} else {
			if (dataBean.getStatus().equals("2")) {
				ToastUtils.showToast(getActivity(), dataBean.getStatusmsg());
			}
			if (getRefreshLayout().isRefreshing()) {
				getRefreshLayout().refreshComplete();
			}
		}

		List<ComfortRankBean> comfortRankList = dataBean.getComfortRankBeans();
		if (comfortRankList != null && comfortRankList.size() != 0) {
			this.comfortRankList.clear();
			this.comfortRankList.addAll(comfortRankList);
			initAdapter(comfortRankList);
			showMySignInfo(dataBean.getUserSginInfoBean());
		} else {
			// An empty page 1 keeps rows already shown from cache; the empty view appears only
			// when nothing is listed.
			if (this.comfortRankList.size() == 0) {
				loadingView.showEmpty();
			}
		}
	}

	@Override
	public void onLoadMoreFinished(Exception e, ComfortRankDataBean dataBean) {
		if (destroyed) {
			return;
		}

		if (e != null) {
			// Rolls the page back so the next loadMore asks for the same page again, e.g. page 3
			// fails, currentPage returns to 2, and the retry requests 3.
			currentPage--;
			footerView.setState(2);
			return;
		}
		if (dataBean == null) {
			footerView.setState(4);
			return;
		}
		if ("20010".equals(dataBean.getStatus())) {
			User.startLoginFailActivty(getActivity());
			return;
		}
		List<ComfortRankBean> comfortRankList = dataBean.getComfortRankBeans();
		if (comfortRankList != null && comfortRankList.size() != 0) {
			footerView.setState(1);
			this.comfortRankList.addAll(comfortRankList);
			updateAdapter(comfortRankList);
		} else {
			footerView.setState(4);
		}
	}

	@Override
	public void onLoadMoreStart() {
		footerView.setState(3);
	}

	@Override
	public void onRefreshStart() {
		if (isReload) {

			loadingView.showLoadingDefault();
		} else {
			// Set until onRefreshFinished clears it.
			lockLoad = true;
			getRefreshLayout().autoRefresh(false, 500);
		}
	}

	@Override
	protected void initData() {
		dataHelper = new RankListDataHelper(getActivity(), RankListDataHelper.RequestType.TYPE_COMFORT);
		dataHelper.setCallback(this);
	}

	@Override
	protected void onFirstLoad() {
		dataHelper.startCacheLoad();
	}

	/**
	 * refreshType is 0 when the stored comfort_refresh_time falls today and 1 otherwise; the
	 * stored value defaults to 0 when the key is absent.
	 */
	@Override
	protected void loadData() {
		refreshType = 0;
		long time = PreferenceUtils.getLong(getActivity().getApplicationContext(), "comfort_refresh_time", 0L);
		if (!TimeUtils.isToday(time)) {
			refreshType = 1;
		}
		currentPage = 1;
		dataHelper.loadPage(currentPage, refreshType);
	}

	@Override
	protected void loadMore() {
		currentPage++;
		dataHelper.loadPage(currentPage, -1);
	}

	/**
	 * Besides setting the flag, asks the helper to cancel its comfort requests.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		dataHelper.cancelComfortTasks();
	}

	/**
	 * Builds a new adapter each time, so a refresh replaces the list contents instead of appending
	 * to them.
	 */
	private void initAdapter(List<ComfortRankBean> comfortRanks) {
		comfortAdapter = new ComfortRankAdapter(getActivity(), comfortRanks);
		getListView().setAdapter(comfortAdapter);
	}

	private void updateAdapter(List<ComfortRankBean> comfortRanks) {
		comfortAdapter.addRanks(comfortRanks);
	}

	/**
	 * Unlike loadData, ignores the stored refresh time and always sends refreshType 1.
	 */
	private void requestFirstPage() {
		refreshType = 1;
		currentPage = 1;
		dataHelper.loadPage(currentPage, refreshType);

	}

	/**
	 * A null bean hides the user's row; otherwise ranks 1 to 3 show a medal image and hide the
	 * number.
	 */
	private void showMySignInfo(UserSignInfoBean userSginInfoBean) {

		if (userSginInfoBean == null) {
			showMyselfLayout.setVisibility(View.GONE);
			return;
		}
		showMyselfLayout.setVisibility(View.VISIBLE);
		int rankNum = userSginInfoBean.getIndex();
		if (rankNum == 1) {
			comfortRankNumIv.setVisibility(View.VISIBLE);
			comfortRankNumIv.setImageResource(R.drawable.icon_rank_first);
			comfortNumTv.setVisibility(View.GONE);
		} else if (rankNum == 2) {
			comfortRankNumIv.setVisibility(View.VISIBLE);
			comfortRankNumIv.setImageResource(R.drawable.icon_rank_second);
			comfortNumTv.setVisibility(View.GONE);
		} else if (rankNum == 3) {
			comfortRankNumIv.setVisibility(View.VISIBLE);
			comfortRankNumIv.setImageResource(R.drawable.icon_rank_third);
			comfortNumTv.setVisibility(View.GONE);
		} else {
			comfortNumTv.setVisibility(View.VISIBLE);
			comfortNumTv.setText(rankNum + "");
			comfortRankNumIv.setVisibility(View.GONE);
		}

		comfortNameTv.setText(userSginInfoBean.getNickName());
		comfortSignDateTv.setText(TimeUtils.formatDateTime(userSginInfoBean.getFirstSignDate()));
		comfortSignTotalTv.setText(WelfareTextUtils.buildContinuousDaysSpan(userSginInfoBean.getSignNum() + ""));
	}
}
