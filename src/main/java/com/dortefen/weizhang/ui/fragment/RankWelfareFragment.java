/*
 * Shows a welfare ranking list, loaded from cache first and then from the network through a
 * RankListDataHelper of type TYPE_WELFARE. The cache callback shows any stored rows, sets isReload
 * when there are none, and then calls loadData for page 1. Refresh results replace the list and
 * load-more results append to it, with currentPage tracking the last page requested.
 */
package com.dortefen.weizhang.ui.fragment;

import android.view.View;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.beans.WelfareRankBean;
import com.dortefen.weizhang.beans.WelfareRankDataBean;
import com.dortefen.weizhang.business.RankListDataHelper;
import com.dortefen.weizhang.ui.adapters.WelfareRankAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankWelfareFragment extends BaseRankFragment implements RankListDataHelper.RankDataCallback<WelfareRankDataBean> {

	private WelfareRankAdapter welfareAdapter;

	/**
	 * Checked at the start of each callback and set in onDestroy, so results arriving afterwards
	 * are ignored.
	 */
	private boolean destroyed = false;

	/**
	 * Rows currently listed, whether from cache or from the network; an empty refresh only shows
	 * the empty view when this is empty.
	 */
	private List<WelfareRankBean> welfareList = new ArrayList();

	@Override
	public void initView(View view) {

	}

	/**
	 * Entry point after onFirstLoad; a network load for page 1 follows in every case except after
	 * destruction.
	 */
	@Override
	public void onCacheLoaded(WelfareRankDataBean welfareRankDataBean) {

		if (destroyed) {
			Logger2.info("RankWelfareFragment", "Load cache: mDestory =" + destroyed);
			return;
		}
		Logger2.info("RankWelfareFragment", "welfareRankDataBean =" + welfareRankDataBean);
		// isReload true means the first network result and its errors are shown through the
		// full-page loadingView.
		if (welfareRankDataBean == null) {
			isReload = true;
		} else {
			Logger2.info("RankWelfareFragment", "WelfareBeans =" + welfareRankDataBean.getWelfareBeans());
			if (welfareRankDataBean.getWelfareBeans() != null) {
				Logger2.info("RankWelfareFragment", "WelfareBeans.Size =" + welfareRankDataBean.getWelfareBeans().size());
				welfareList.addAll(welfareRankDataBean.getWelfareBeans());
			}
			isReload = false;
			initAdapter(welfareRankDataBean.getWelfareBeans());
		}
		loadData();
	}

	/**
	 * Clears lockLoad before anything else, then sends errors to either loadingView or a toast
	 * depending on isReload.
	 */
	@Override
	public void onRefreshFinished(Exception e, WelfareRankDataBean dataBean) {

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
		if ("20010".equals(dataBean.getStatus())) {
			User.startLoginFailActivty(getActivity());
			return;
		}
		// Status "2" shows the server's message, as an error page with a retry label during a
		// reload or as a toast otherwise.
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
		// The local list shadows the field; a non-empty result clears the field and copies these
		// rows into it.
		List<WelfareRankBean> welfareList = dataBean.getWelfareBeans();
		if (welfareList != null && welfareList.size() != 0) {
			this.welfareList.clear();
			this.welfareList.addAll(welfareList);
			initAdapter(welfareList);
		} else {
			if (this.welfareList.size() == 0) {
				loadingView.showEmpty();
			}
		}
	}

	/**
	 * Footer state is 2 after an exception and 4 when no rows come back; non-empty rows set state
	 * 1 and are appended to the adapter.
	 */
	@Override
	public void onLoadMoreFinished(Exception e, WelfareRankDataBean dataBean) {
		if (destroyed) {
			return;
		}

		if (e != null) {
			// Undoes loadMore's increment so the same page is requested next time, e.g. failing on
			// page 2 resets currentPage to 1.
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
		List<WelfareRankBean> welfareList = dataBean.getWelfareBeans();
		if (welfareList != null && welfareList.size() != 0) {
			footerView.setState(1);
			this.welfareList.addAll(welfareList);
			updateAdapter(welfareList);
		} else {
			footerView.setState(4);
		}
	}

	@Override
	public void onLoadMoreStart() {
		footerView.setState(3);
	}

	/**
	 * A non-reload refresh locks loading until onRefreshFinished clears lockLoad.
	 */
	@Override
	public void onRefreshStart() {
		if (isReload) {
			loadingView.showLoadingDefault();
		} else {
			lockLoad = true;
			getRefreshLayout().autoRefresh(false, 500);
		}
	}

	@Override
	protected void initData() {
		dataHelper = new RankListDataHelper(getActivity(), RankListDataHelper.RequestType.TYPE_WELFARE);
		dataHelper.setCallback(this);
	}

	@Override
	protected void onFirstLoad() {
		dataHelper.startCacheLoad();
	}

	/**
	 * Resets to page 1 and sends refresh type -1.
	 */
	@Override
	protected void loadData() {
		currentPage = 1;
		dataHelper.loadPage(currentPage, -1);
	}

	/**
	 * Increments before the request, so currentPage names the page in flight.
	 */
	@Override
	protected void loadMore() {
		currentPage++;
		dataHelper.loadPage(currentPage, -1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	/**
	 * Replaces the adapter with one built on the given rows.
	 */
	private void initAdapter(List<WelfareRankBean> welfares) {
		welfareAdapter = new WelfareRankAdapter(getActivity(), welfares);
		getListView().setAdapter(welfareAdapter);
	}

	private void updateAdapter(List<WelfareRankBean> welfares) {
		welfareAdapter.addRanks(welfares);
	}

}
