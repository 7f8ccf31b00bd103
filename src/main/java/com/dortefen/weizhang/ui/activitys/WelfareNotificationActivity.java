/*
 * Shows the user's welfare notification list with pull-to-refresh, a full-screen loading overlay
 * and a load-more footer, driven by a WelfareNotificationLoader whose callbacks this activity
 * implements. initData builds the views and asks the loader for cached notifications.
 * onCachedLoaded shows any cached rows and then starts a network refresh, whose result replaces
 * the list, while scrolling to the footer fetches further pages that are appended. The isRetry
 * flag decides where progress and errors appear: on the overlay when nothing is on screen,
 * otherwise in the pull header and toasts. Every loader callback returns early once isFinished is
 * set in onDestroy.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.beans.WelfareNotificationBean;
import com.dortefen.weizhang.beans.WelfareNotificationDataBean;
import com.dortefen.weizhang.business.WelfareNotificationLoader;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.weizhang.ui.adapters.WelfareNotificationAdapter;
import com.dortefen.weizhang.ui.views.ListFooterHelper;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;
import com.dortefen.weizhang.utils.JumpActionUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class WelfareNotificationActivity extends BaseActivity implements WelfareNotificationLoader.NotificationListener {

	/**
	 * Created in initData only after the views exist, with this activity registered as its
	 * listener, so callbacks can safely reach the footer and adapter.
	 */
	private WelfareNotificationLoader presenter4;

	private PtrClassicFrameLayout refreshLayout;
	private LoadingOverlay loadingView;
	private ListView listView;
	private ListFooterHelper footerView;
	private WelfareNotificationAdapter adapter;

	/**
	 * True when no cached data was shown or the overlay's retry was pressed; it routes progress
	 * and errors to the overlay instead of the pull header and toasts.
	 */
	private boolean isRetry = false;
	/**
	 * True from onRefreshStart until onRefreshFinished, so a pull gesture during a running refresh
	 * sends no second request.
	 */
	private boolean isRefreshing = false;

	/**
	 * Checked first in each loader callback so that results arriving after onDestroy leave the
	 * views untouched.
	 */
	private boolean isFinished = false;

	private long lastUpdateTime = 0;

	/**
	 * Replaced by the list from each successful refresh; its size decides whether an empty result
	 * shows the empty overlay.
	 */
	private List<WelfareNotificationBean> notifications = new ArrayList<WelfareNotificationBean>();

	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// 滑到底部且底栏不在加载中(3)、未全部加载(4)时加载更多
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& footerView.getState() != 3) {
					if (footerView.getState() == 4) {
						return;
					}
					requestMore();
				}
				break;
			}

		}
	};

	public static void start(Activity mContext) {
		Intent intent = new Intent(mContext, WelfareNotificationActivity.class);
		mContext.startActivity(intent);
	}

	private void updateAdapter(List<WelfareNotificationBean> notificationBeans) {
		adapter.setItems(notificationBeans);
	}

	private void appendAdapter(List<WelfareNotificationBean> notificationBeans) {
		adapter.addItems(notificationBeans);
	}

	private void initTitleView() {
		presenter4.loadCachedNotifications();
	}

	private void requestNotifications() {
		presenter4.refreshNotifications();
	}

	private void requestMore() {
		presenter4.fetchNewNotifications();
	}

	@Override
	public void onRefreshStart() {
		// Set before autoRefresh, which can fire the handler's onRefreshBegin, so that handler
		// skips a duplicate request.
		isRefreshing = true;
		if (isRetry) {
			loadingView.showLoadingDefault();
		} else {
			refreshLayout.autoRefresh(false, 500);
		}
		// Captured before the fetch so onRefreshFinished can log "0" when the stored timestamp
		// moved forward and "1" otherwise.
		lastUpdateTime = WelfareNotificationLoader.getLastNotifyTimestamp(User.getInstance(this)
				.isLogin());
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_welfare_notifacation);

		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.welfare_notification_ptr_layout);
		refreshLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Only a user pull reaches requestNotifications here; the footer is reset to state
				// 1 and isRetry is cleared so the results are reported through the header and
				// toasts.
				if (!isRefreshing) {
					isRetry = false;
					footerView.setState(1);
					requestNotifications();
				}
			}
		});

		listView = (ListView) findViewById(R.id.welfare_notification__listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WelfareNotificationBean item = (WelfareNotificationBean) parent.getAdapter()
						.getItem(position);
				if (item == null) {
					return;
				}
				// An unread item is marked read locally, the list is redrawn and clearOldBeauty is
				// called with its id, before the click is logged and the app jumps to the item's
				// target.
				if (item.getRead() == 0) {
					item.setRead(1);
					adapter.notifyDataSetChanged();
					DataAccess.getCarNoticeDao(WelfareNotificationActivity.this).clearOldBeauty(item.getId());
				}
				LegoLogManager.logActionWithParam(WelfareNotificationActivity.this,
						"newslist",
						"clicknews", item.getId() + "," + item.getMsgType());
				JumpActionUtils.jump(WelfareNotificationActivity.this, item);
			}
		});
		
		loadingView = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.welfare_loading_layout));
		loadingView.setRetryListener(new LoadingOverlay.RetryListener() {

			@Override
			public void onRetry(boolean withAnimation) {
				// Pressing retry on the overlay keeps the next refresh's progress and errors on
				// the overlay.
				isRetry = true;
				requestNotifications();
			}
		});

		View footerParent = LayoutInflater.from(this).inflate(R.layout.list_foot_item, listView,
				false);
		footerView = new ListFooterHelper(this, footerParent);
		footerView.setRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying from the footer asks the loader for the next page directly, without the
				// scroll check.
				requestMore();
			}
		});

		// Added before setAdapter; ListView on older Android versions rejects footers added after
		// an adapter is set.
		listView.addFooterView(footerParent);
		listView.setOnScrollListener(scrollListener);

		presenter4 = new WelfareNotificationLoader(this);
		presenter4.setListener(this);

		adapter = new WelfareNotificationAdapter(this, listView, notifications);
		listView.setAdapter(adapter);

		// Starts the load chain: cached data first, and that callback then triggers the network
		// refresh.
		initTitleView();

	}

	@Override
	public void onCachedLoaded(WelfareNotificationDataBean notificationDataBean) {
		if (isFinished) {
			return;
		}
		// A null cache means nothing is on screen, so the refresh that follows reports on the
		// overlay; in both cases requestNotifications runs next.
		if (notificationDataBean == null) {
			isRetry = true;
		} else {
			isRetry = false;
			notifications = notificationDataBean.getWelfareNotificationBeans();
			updateAdapter(notifications);
		}
		requestNotifications();
	}

	@Override
	public void onRefreshFinished(Exception exception, WelfareNotificationDataBean aResult) {
		if (isFinished) {
			return;
		}
		isRefreshing = false;
		// A failure is logged with "1"; with isRetry the overlay shows a network error with retry,
		// otherwise a toast appears and the pull header is closed if it is open.
		if (exception != null) {
			LegoLogManager.logActionWithParam(this, "newslist",
					"shownews", "1");
			if (isRetry) {
				loadingView.showNetworkError();
			} else {
				ToastUtils.showToast(this, R.string.public_error_network);
				if (refreshLayout.isRefreshing()) {
					refreshLayout.refreshComplete();
				}
			}
			return;
		}

		// Status "20010" hands off to User.startLoginFailActivty and skips all further handling,
		// including closing the header or overlay.
		if ("20010".equals(aResult.getStatus())) {
			User.startLoginFailActivty(this);
			return;
		}

		if (isRetry) {
			// Status "2" shows the server's statusmsg, on the overlay with a retry button or as a
			// toast, and the list is still updated from the same result.
			if ("2".equals(aResult.getStatus())) {
				loadingView.showError(aResult.getStatusmsg(), true, "再试一次");
			} else {
				loadingView.showNormal();
			}
		} else {
			if ("2".equals(aResult.getStatus())) {
				ToastUtils.showToast(this, aResult.getStatusmsg());
			}
			if (refreshLayout.isRefreshing()) {
				refreshLayout.refreshComplete();
			}
		}
		LegoLogManager.logActionWithParam(this, "newslist",
				"shownews",
				(WelfareNotificationLoader.getLastNotifyTimestamp(User.getInstance(this).isLogin()) > lastUpdateTime) ? "0"
						: "1");

		List<WelfareNotificationBean> welfareNotifyBeans = aResult.getWelfareNotificationBeans();
		// An empty result keeps whatever is shown; the empty overlay appears only when nothing was
		// shown before.
		if (welfareNotifyBeans == null || welfareNotifyBeans.size() == 0) {
			if (notifications.size() == 0) {
				loadingView.showEmpty();
			}
			return;
		}
		notifications = welfareNotifyBeans;
		updateAdapter(notifications);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitleRes(R.string.welfare_notification);
	}

	@Override
	public void onIncrementalFinished(Exception exception, WelfareNotificationDataBean aResult) {
		if (isFinished) {
			return;
		}
		// Footer states: 2 after a failed page, 4 when the page is null or empty, which stops
		// further scroll-triggered loads, and 1 after rows are appended.
		if (exception != null) {
			footerView.setState(2);
			return;
		}
		if (aResult == null) {
			footerView.setState(4);
			return;
		}

		if ("20010".equals(aResult.getStatus())) {
			User.startLoginFailActivty(this);
			return;
		}
		List<WelfareNotificationBean> welfareNotifyBeans = aResult.getWelfareNotificationBeans();
		if (welfareNotifyBeans == null || welfareNotifyBeans.size() == 0) {
			footerView.setState(4);
			return;
		}
		footerView.setState(1);
		// New rows go into both the local list and the adapter.
		notifications.addAll(welfareNotifyBeans);
		appendAdapter(welfareNotifyBeans);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsManager.getInstance().startPage("tongzhi");
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so loader callbacks arriving later return early.
		isFinished = true;
		super.onDestroy();
	}

	@Override
	public void onIncrementalStart() {
		// State 3 makes the scroll listener ignore further bottom hits until this page finishes.
		footerView.setState(3);
	}
}
