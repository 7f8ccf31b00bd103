package com.dortefen.weizhang.ui.views.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;

import java.util.ArrayList;
import java.util.List;

public class PagingListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Pending arguments for addHeaderView/addFooterView, held until setAdapter passes them to
	 * ListView in the required order.
	 */
	private class ViewInfo {
		View view;
		Object data;
		boolean selectable;
		ViewInfo(View view, Object data, boolean selectable) {
			this.view = view;
			this.data = data;
			this.selectable = selectable;
		}
	}

	/**
	 * Header container of the header paging view.
	 */
	private PagingListHeaderView headerView;

	/**
	 * Footer container of the footer paging view.
	 */
	private PagingListFooterView footerView;

	/**
	 * Whether the header and footer views have been added on the first adapter set.
	 */
	private boolean adapterSet;

	/**
	 * Scroller for the header paging view.
	 */
	private Scroller headerScroller;

	/**
	 * Scroller for the footer paging view.
	 */
	private Scroller footerScroller;

	/**
	 * An array to contain all the items need to display at leading header region.
	 */
	private ArrayList<ViewInfo> leadingHeaders = new ArrayList<ViewInfo>();

	/**
	 * An array to contain all the items need to display at trailing header region.
	 */
	private ArrayList<ViewInfo> trailingHeaders = new ArrayList<ViewInfo>();

	/**
	 * An array to contain all the items need to display at leading footer region.
	 */
	private ArrayList<ViewInfo> leadingFooters = new ArrayList<ViewInfo>();

	/**
	 * An array to contain all the items need to display at trailing footer region.
	 */
	private ArrayList<ViewInfo> trailingFooters = new ArrayList<ViewInfo>();

	/**
	 * Flag indicating whether pull refresh (pull down) is enabled.
	 */
	private boolean pullRefreshEnabled = true;

	/**
	 * Flag indicating whether pull load (pull up) is enabled.
	 */
	private boolean pullLoadEnabled = true;

	/**
	 * Flag indicating whether the header paging is scrolling.
	 */
	private boolean headerScrolling;

	/**
	 * Flag indicating whether the footer paging is scrolling.
	 */
	private boolean footerScrolling;

	/**
	 * Last Y coordination from previous motion event.
	 */
	private float lastTouchY = -1;

	/**
	 * Total item count of the list.
	 */
	private int totalItemCount;

	/**
	 * Listeners for this view.
	 */
	private List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();

	/**
	 * Touch slop.
	 */
	private int touchSlop;

	/**
	 * an advance measure mode, that make listview fully expanded
	 */
	private boolean fullyExpand;

	/**
	 * Flag indicating whether the footer view is hidden.
	 */
	private boolean pullLoadHidden = false;

	/**
	 * Flag indicating whether the header view is hidden.
	 */
	private boolean pullRefreshHidden = false;

	/**
	 * The first view to be shown in the listview, used to verify whether the trailing
	 * headers are shown at the top (as the original first item) or not.
	 * 
	 * <p/>
	 * Lazy initialized since we have to <code>addHeaderView()</code> before this
	 * reference can be obtained.
	 */
	private View firstItemView;	

	/**
	 * Posted by setPullLoadFailed to return the footer from ERROR to NORMAL after the delay. Each
	 * call posts another run.
	 */
	private Runnable footerResetTask = new Runnable(){
		@Override
		public void run() {
			footerView.setStatus(PagingListStateView.Status.NORMAL);
		}
	};

	/**
	 * Posted by setPullRefreshFailed to return the header from ERROR to NORMAL after the delay.
	 */
	private Runnable headerResetTask = new Runnable(){
		@Override
		public void run() {
			headerView.setStatus(PagingListStateView.Status.NORMAL);
		}
	};

	public PagingListView(Context context) {
		super(context);
		init(context, null);
	}

	public PagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PagingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Begin header view scrolling.
	 * 
	 * @param startX
	 * @param startY
	 * @param dx
	 * @param dy
	 */
	private void startHeaderScroll(int startX, int startY, int dx, int dy) {
		headerScroller.startScroll(startX, startY, dx, dy);
		headerScrolling = true;
		invalidate();
	}

	/**
	 * Update footer view delta.
	 * 
	 * @param delta
	 * @param touch whether this update is trigger by touch event or not
	 */
	private void updateFooterDelta(int delta, boolean touch) {
		footerView.setVisibleDeltaHeight(delta);
		// Status follows the drag only for touch updates. Animated updates (touch false) leave it
		// to advanceStatus, and a running LOADING is never overwritten.
		if (pullLoadEnabled && footerView.getStatus() != PagingListStateView.Status.LOADING && touch) {
			if (delta >= footerView.getPagingDeltaHeight()) {
				footerView.setStatus(PagingListStateView.Status.READY);
			} else {
				footerView.setStatus(PagingListStateView.Status.NORMAL);
			}
		}
		// Keeps the list pinned to its last row while the footer grows. totalItemCount is only
		// refreshed by onScroll.
		setSelection(totalItemCount - 1);
	}

	@SuppressLint({ "NewApi", "InlinedApi" })
	private void init(Context context, AttributeSet attrs) {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		headerView = new PagingListHeaderView(getContext());
		footerView = new PagingListFooterView(getContext());

		if (context != null && attrs != null) {
			// Both flags default to true.
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PagingListView, 0, 0);
			try{
				boolean tempPullLoadEnabled = a.getBoolean(R.styleable.PagingListView_pull_load_enabled, true);
				boolean tempPullRefreshEnabled = a.getBoolean(R.styleable.PagingListView_pull_refresh_enabled, true);
				setPullLoadEnabled(tempPullLoadEnabled);
				setPullRefreshEnabled(tempPullRefreshEnabled);
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				int resource_id = a.getResourceId(R.styleable.PagingListView_header_paging_layout, 0);
				if (resource_id != 0) {
					setHeaderPaging(layoutInflater.inflate(resource_id, null));
				}
				resource_id = a.getResourceId(R.styleable.PagingListView_footer_paging_layout, 0);
				if (resource_id != 0) {
					setFooterPaging(layoutInflater.inflate(resource_id, null));
				}
			} finally {
				a.recycle();
			}
		}

		// Registered on the superclass directly, because this class's setOnScrollListener only
		// adds to scrollListeners.
		super.setOnScrollListener(this);
		headerScroller = new Scroller(context);
		footerScroller = new Scroller(context);

		// Disable over-scrolling on API levels that support it
		if (Build.VERSION.SDK_INT > 8) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

	/**
	 * Helper function advance header or footer paging status.
	 */
	private void advanceStatus(PagingListStateView container) {
		// READY becomes LOADING and LOADING becomes NORMAL. Any other status is left unchanged.
		PagingListStateView.Status status;
		switch (container.getStatus()) {
		case READY:
			status = PagingListStateView.Status.LOADING;
			break;
		case LOADING:
			status = PagingListStateView.Status.NORMAL;
			break;
		default:
			return;
		}
		container.setStatus(status);
	}

	/**
	 * Restore paging area back to normal status (if necessary).
	 */
	private void resetPaging() {
		int headerDelta = headerView.getVisibleDeltaHeight();
		int footerDelta = footerView.getVisibleDeltaHeight();
		// Only a revealed area (delta > 0) is animated back to zero height.
		if (headerDelta > 0) {
			startHeaderScroll(0, headerDelta, 0, -headerDelta);
			invalidate();
		}
		if (footerDelta > 0) {
			startFooterScroll(0, footerDelta, 0, -footerDelta);
			invalidate();
		}
	}

	/**
	 * Begin footer view scrolling.
	 * 
	 * @param startX
	 * @param startY
	 * @param dx
	 * @param dy
	 */
	private void startFooterScroll(int startX, int startY, int dx, int dy) {
		footerScroller.startScroll(startX, startY, dx, dy);
		footerScrolling = true;
		invalidate();
	}

	private void updateHeaderDelta(int delta, boolean touch) {
		headerView.setVisibleDeltaHeight(delta);
		// Reaching getPagingDeltaHeight marks READY, which a release turns into a refresh. Falling
		// back below it returns to NORMAL.
		if (pullRefreshEnabled && headerView.getStatus() != PagingListStateView.Status.LOADING && touch) {
			if (delta >= headerView.getPagingDeltaHeight()) {
				headerView.setStatus(PagingListStateView.Status.READY);
			} else {
				headerView.setStatus(PagingListStateView.Status.NORMAL);
			}
		}
		// Holds the first row at the top while the header grows.
		setSelection(0);
	}

	/**
	 * Set paging status to the next status.
	 */
	private void advanceHeaderStatus() {
		advanceStatus(headerView);
	}

	/**
	 * Set paging status to the next status.
	 */
	private void advanceFooterStatus() {
		advanceStatus(footerView);
	}

	/**
	 * Scroll footer view back to normal height.
	 */
	private void scrollFooterBack() {
		int delta = footerView.getVisibleDeltaHeight();
		// Collapses the footer from its current height to 0. When the animation ends,
		// computeScroll advances READY to LOADING.
		startFooterScroll(0, delta, 0, -delta);
	}

	/**
	 * Begin refresh.
	 */
	public void startRefresh() {
		// READY first, so that computeScroll advances to LOADING once the header settles at
		// loadingHeight. Example: delta 120, loadingHeight 80 gives dy -40.
		headerView.setStatus(PagingListStateView.Status.READY);
		int delta = headerView.getVisibleDeltaHeight();
		startHeaderScroll(0, delta, 0, headerView.loadingHeight - delta);
	}

	/**
	 * Add a leading footer or trailing footer.
	 * @param view
	 * @param data
	 * @param isSelectable
	 * @param leading
	 */
	public void addFooterInternal(View view, Object data, boolean isSelectable, boolean leading) {
		ViewInfo info = new ViewInfo(view, data, isSelectable);
		(leading ? leadingFooters : trailingFooters).add(info);
	}

	@Override
	public void addFooterView(View view) {
		addFooterView(view, null, true);
	}

	@Override
	public void addFooterView(View view, Object data, boolean isSelectable) {
		addFooterInternal(view, data, isSelectable, false);
	}

	@Override
	public void addHeaderView(View view) {
		addHeaderView(view, null, true);
	}

	@Override
	public void addHeaderView(View view, Object data, boolean isSelectable) {
		addHeaderInternal(view, data, isSelectable, false);		
	}

	/**
	 * Helper function that acts like {@link #addHeaderView(View, Object, boolean)}.
	 * 
	 * <p/>
	 * Normally used to add trailing headers.
	 * 
	 * @param view
	 * @param data
	 * @param isSelectable
	 * @param leading
	 */
	public void addHeaderInternal(View view, Object data, boolean isSelectable, boolean leading) {
		ViewInfo info = new ViewInfo(view, data, isSelectable);
		if (leading) {
			leadingHeaders.add(info);
			return;
		}

		// The first trailing header is the row checked in onTouchEvent to tell whether the list is
		// scrolled to its top.
		if (firstItemView == null) {
			firstItemView = view;
		}

		trailingHeaders.add(info);
	}

	@Override
	public void computeScroll() {
		headerScroller.computeScrollOffset();
		footerScroller.computeScrollOffset();
		boolean reRender = false;
		// Marks the scroller finished as soon as it reaches its target, so the final branch below
		// runs without waiting for the duration.
		if (headerScroller.getCurrY() == headerScroller.getFinalY()) {
			headerScroller.forceFinished(true);
		}
		if (footerScroller.getCurrY() == footerScroller.getFinalY()) {
			footerScroller.forceFinished(true);
		}
		if (!headerScroller.isFinished()) {
			updateHeaderDelta(headerScroller.getCurrY(), false);
			reRender = true;
		} else if (headerScrolling) {
			updateHeaderDelta(headerScroller.getCurrY(), false);
			headerScrolling = false;
			advanceHeaderStatus();
			reRender = true;
		}
		if (!footerScroller.isFinished()) {
			updateFooterDelta(footerScroller.getCurrY(), false);
			reRender = true;
		} else if (footerScrolling) {
			updateFooterDelta(footerScroller.getCurrY(), false);
			footerScrolling = false;
			advanceFooterStatus();
			reRender = true;
		}
		if (reRender) {
			invalidate();
		}
	}

	public int getDefaultFooterHeight() {
		return footerView.getHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fullyExpand) {
			// MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits.
			// MAX_VALUE >> 2 is 536870911 and fits; AT_MOST with it lets every row be measured.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Cached for updateFooterDelta and the last-row check in onTouchEvent.
		this.totalItemCount = totalItemCount;

		if (scrollListeners.size() > 0) {
			for (OnScrollListener listener : scrollListeners) {
				listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListeners.size() > 0) {
			for (OnScrollListener listener : scrollListeners) {
				listener.onScrollStateChanged(view, scrollState);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 means no reference point. It is reset after every release and whenever the gesture is
		// handed to the list.
		if (lastTouchY == -1) {
			lastTouchY = ev.getRawY();
		}

		boolean userSelecting = false;
		// With pull refresh on, a list that is not at its very top scrolls normally and the paging
		// areas are not driven.
		if (pullRefreshEnabled && getFirstVisiblePosition() != 0) {
			userSelecting = true;
		} else if (pullRefreshEnabled) {
			View topView = firstItemView;
			if (topView == null || topView.getParent() != this) {
				topView = getChildAt(getHeaderViewsCount());
			}
			if (topView != null) {
				// The first row having moved above the top edge (allowing for the divider) also
				// counts as scrolled.
				userSelecting = (topView.getTop() - getDividerHeight() < 0);
			}
		}

		if (headerView.getStatus() == PagingListStateView.Status.LOADING || userSelecting) {
			lastTouchY = -1;
			return super.onTouchEvent(ev);
		}

		switch(ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (lastTouchY == -1) {
				lastTouchY = ev.getRawY();
			}
			// lastTouchY is not updated on MOVE, so delta is the total drag since ACTION_DOWN, not
			// a per-event step.
			float delta = ev.getRawY() - lastTouchY;
			if (Math.abs(delta) > touchSlop) {
				if (getFirstVisiblePosition() == 0 && (headerView.getVisibleDeltaHeight() > 0 || delta > 0) && pullRefreshEnabled) {
					// Revealed height is a third of the drag: a 150px pull down shows 50px of
					// header. Once revealed, moving back up shrinks it.
					updateHeaderDelta((int)(delta / 3f), true);
				} else if (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getVisibleDeltaHeight() > 0 || delta < 0) && pullLoadEnabled) {
					// Upward drags are negative, hence -delta: a 90px pull up shows 30px of
					// footer.
					updateFooterDelta((int)(-delta / 3f), true);
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getRawY();
			break;
		// UP, CANCEL and every other action count as a release.
		default:
			Logger2.debug("PagingListView", "onTouchEvent up");
			if (pullRefreshEnabled && headerView.getStatus() == PagingListStateView.Status.READY) {
				// A header past its threshold is scrolled to loading height. A ready footer
				// collapses and starts loading. Otherwise both areas shrink back.
				startRefresh();
			} else if (pullLoadEnabled && footerView.getStatus() == PagingListStateView.Status.READY) {
				scrollFooterBack();
			} else {
				resetPaging();
			}		
			lastTouchY = -1;
			break;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public boolean removeFooterView(View v) {
		removeInfo(leadingFooters, v);
		removeInfo(trailingFooters, v);
		return super.removeFooterView(v);
	}

	@Override
	public boolean removeHeaderView(View v) {
		removeInfo(leadingHeaders, v);
		removeInfo(trailingHeaders, v);
		return super.removeHeaderView(v);
	}

	private void removeInfo(ArrayList<ViewInfo> infos, View v) {
		for (int i = infos.size() - 1; i >= 0; i--) {
			if (infos.get(i).view == v) {
				infos.remove(i);
			}
		}
	}

	/**
	 * Set an adapter to the list view.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Headers and footers are only passed to ListView on the first call. Leading ones sit
		// before the paging views, trailing ones after.
		if (!adapterSet) {
			adapterSet = true;

			/**
			 * Have to add header and footer views *before* the adapter is set.
			 */
			for (ViewInfo info : leadingHeaders) {
				super.addHeaderView(info.view, info.data, info.selectable);
			}

			for (ViewInfo info : leadingFooters) {
				super.addFooterView(info.view, info.data, info.selectable);
			}

			super.addHeaderView(headerView, null, false);
			super.addFooterView(footerView, null, false);

			for (ViewInfo info : trailingHeaders) {
				super.addHeaderView(info.view, info.data, info.selectable);
			}

			for (ViewInfo info : trailingFooters) {
				super.addFooterView(info.view, info.data, info.selectable);
			}

			/**
			 * No need to keep these pending lists anymore.
			 */
			leadingHeaders.clear();
			leadingFooters.clear();
			trailingHeaders.clear();
			trailingFooters.clear();
		}

		super.setAdapter(adapter);
	}

	/**
	 * Set footer paging view layout.
	 */
	public void setFooterPaging(View layout) {
		footerView.setContentView(layout);
	}

	public void setFullyExpand(boolean fullyExpand) {
		this.fullyExpand = fullyExpand;
		requestLayout();
		invalidate(); 
	}

	/**
	 * Set header paging view layout.
	 */
	public void setHeaderPaging(View layout) {
		headerView.setContentView(layout);
	}

	public void setOnFooterPagingStatusChangeListener(PagingListStateView.OnStatusChangeListener listener) {
		footerView.setOnStatusChangeListener(listener);
	}

	public void setOnHeaderPagingStatusChangeListener(PagingListStateView.OnStatusChangeListener listener) {
		headerView.setOnStatusChangeListener(listener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener scrollListener) {
		// Listeners are added, not replaced, and the same listener is never added twice.
		if (scrollListener != null && !scrollListeners.contains(scrollListener)) {
			scrollListeners.add(scrollListener);
		}
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		// Ignored while the footer is hidden, and a no-op when unchanged, so a current status is
		// not reset.
		if (pullLoadHidden || this.pullLoadEnabled == pullLoadEnabled) {
			return;
		}
		this.pullLoadEnabled = pullLoadEnabled;
		footerView.setStatus(pullLoadEnabled ? PagingListStateView.Status.NORMAL : PagingListStateView.Status.DISABLED);
	}

	/**
	 * Trigger a pull load failure state.
	 * 
	 * @param recoverInMillis Mark the pull load failure state recover back to normal state
	 * 							in given milliseconds.
	 */
	public void setPullLoadFailed(long recoverInMillis) {
		footerView.setStatus(PagingListStateView.Status.ERROR);
		footerView.postDelayed(footerResetTask, recoverInMillis);
	}

	public void setPullLoadHidden(boolean load) {
		if (pullLoadHidden != load) {
			pullLoadHidden = load;
			// Hiding also disables pull load; showing again enables it with NORMAL status.
			pullLoadEnabled = !load;
			footerView.setStatus(load ? PagingListStateView.Status.HIDDEN : PagingListStateView.Status.NORMAL);
		}
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		// Ignored while the header is hidden, and a no-op when unchanged.
		if (pullRefreshHidden || this.pullRefreshEnabled == pullRefreshEnabled) {
			return;
		}
		this.pullRefreshEnabled = pullRefreshEnabled;
		headerView.setStatus(pullRefreshEnabled ? PagingListStateView.Status.NORMAL : PagingListStateView.Status.DISABLED);
	}

	/**
	 * Trigger a pull refresh failure state.
	 * 
	 * @param recoverInMillis Mark the pull refresh failure state recover back to normal state
	 * 							in given milliseconds.
	 */
	public void setPullRefreshFailed(long recoverInMillis) {
		headerView.setStatus(PagingListStateView.Status.ERROR);
		headerView.postDelayed(headerResetTask, recoverInMillis);
	}

	public void setPullRefreshHidden(boolean refresh) {
		if (pullRefreshHidden != refresh) {
			pullRefreshHidden = refresh;
			// Hiding also disables pull refresh; showing again enables it with NORMAL status.
			pullRefreshEnabled = !refresh;
			headerView.setStatus(refresh ? PagingListStateView.Status.HIDDEN : PagingListStateView.Status.NORMAL);
		}
	}
}
