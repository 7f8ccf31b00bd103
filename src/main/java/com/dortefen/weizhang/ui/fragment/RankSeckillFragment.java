/*
 * Shows a seckill ranking list, filled first from cache and then from the network through a
 * RankListDataHelper of type TYPE_SECKILL. onFirstLoad starts the cache load, and onCacheLoaded
 * shows any cached rows and then calls loadData for page 1. Network results come back through the
 * refresh and load-more callbacks, which replace or append rows. The isReload flag set from the
 * cache result picks full-page loading and error views or pull-to-refresh and toasts.
 */
package com.dortefen.weizhang.ui.fragment;

import android.view.View;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.SeckillBean;
import com.dortefen.weizhang.beans.SeckillRankDataBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.RankListDataHelper;
import com.dortefen.weizhang.ui.adapters.SeckillRankAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankSeckillFragment extends BaseRankFragment implements RankListDataHelper.RankDataCallback<SeckillRankDataBean> {

	private SeckillRankAdapter seckillAdapter;

	/**
	 * Set in onDestroy; every callback checks it first so late results leave the views alone.
	 */
	private boolean destroyed = false;

	/**
	 * Holds the rows currently listed; its size decides whether an empty network result shows the
	 * empty view.
	 */
	private List<SeckillBean> seckillList = new ArrayList();

	@Override
	public void initView(View view) {

	}

	/**
	 * Runs when the cached seckill data is read; whether or not a cache exists, it goes on to load
	 * page 1.
	 */
	@Override
	public void onCacheLoaded(SeckillRankDataBean seckillRankDataBean) {

		if (destroyed) {
			Logger2.info("RankSeckillFragment", "Load cache: mDestory =" + destroyed);
			return;
		}
		Logger2.info("RankSeckillFragment", "Load cache: seckillRankDataBean =" + seckillRankDataBean);
		// No cache means nothing is visible yet, so isReload routes the coming refresh through
		// loadingView.
		if (seckillRankDataBean == null) {
			isReload = true;
		} else {
			Logger2.info("RankSeckillFragment", "Load cache: SeckillBeans =" + seckillRankDataBean.getSeckillBeans());
			if (seckillRankDataBean.getSeckillBeans() != null) {
				Logger2.info("RankSeckillFragment", "Load cache: SeckillBeans.Size =" + seckillRankDataBean.getSeckillBeans().size());
				seckillList.addAll(seckillRankDataBean.getSeckillBeans());
			}
			isReload = false;
			initAdapter(seckillRankDataBean.getSeckillBeans());
		}
		loadData();
	}

	/**
	 * Page-1 result: an exception shows a network error, status "20010" opens the login-failure
	 * screen, and status "2" shows the server message.
	 */
	@Override
	public void onRefreshFinished(Exception e, SeckillRankDataBean dataBean) {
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
		// Non-empty rows replace the whole list; an empty page only shows the empty view when no
		// cached rows exist.
		List<SeckillBean> seckillList = dataBean.getSeckillBeans();
		if (seckillList != null && seckillList.size() != 0) {
			this.seckillList.clear();
			this.seckillList.addAll(seckillList);
			initAdapter(seckillList);
		} else {
			if (this.seckillList.size() == 0) {
				loadingView.showEmpty();
			}
		}
	}

	/**
	 * Load-more result: new rows are appended to both the field list and the existing adapter.
	 */
	@Override
	public void onLoadMoreFinished(Exception e, SeckillRankDataBean dataBean) {
		if (destroyed) {
			return;
		}

		if (e != null) {
			// Stepping back keeps the failed page as the next one requested, e.g. a failure on
			// page 4 leaves currentPage at 3.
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
		List<SeckillBean> seckillList = dataBean.getSeckillBeans();
		if (seckillList != null && seckillList.size() != 0) {
			footerView.setState(1);
			this.seckillList.addAll(seckillList);
			updateAdapter(seckillList);
		} else {
			footerView.setState(4);
		}
	}

	@Override
	public void onLoadMoreStart() {
		footerView.setState(3);
	}

	/**
	 * isReload shows the full-page loader; otherwise it locks loading and starts the refresh
	 * layout's animation.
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
		dataHelper = new RankListDataHelper(getActivity(), RankListDataHelper.RequestType.TYPE_SECKILL);
		dataHelper.setCallback(this);
	}

	@Override
	protected void onFirstLoad() {
		dataHelper.startCacheLoad();
	}

	/**
	 * Always asks for page 1 with refresh type -1, the same value loadMore sends.
	 */
	@Override
	protected void loadData() {
		currentPage = 1;
		dataHelper.loadPage(currentPage, -1);
	}

	@Override
	protected void loadMore() {
		currentPage++;
		dataHelper.loadPage(currentPage, -1);
	}

	/**
	 * Sets the flag after the superclass call and cancels the helper's seckill requests.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		dataHelper.cancelSeckillTasks();

	}

	/**
	 * A new adapter per page-1 result replaces the list rather than adding to it.
	 */
	private void initAdapter(List<SeckillBean> seckills) {
		seckillAdapter = new SeckillRankAdapter(getActivity(), seckills);
		getListView().setAdapter(seckillAdapter);
	}

	private void updateAdapter(List<SeckillBean> seckills) {
		seckillAdapter.addSeckills(seckills);
	}
}
