/*
 * A ListView with a pull-to-refresh header and a pull-to-load footer. Dragging past the top or
 * bottom row stretches the paging header or footer by a third of the finger travel. Releasing
 * starts an animation on one of two Scrollers. computeScroll then resizes the view on each frame
 * and moves its status on when the animation ends. Headers and footers passed to the add methods
 * are queued and only attached, around the paging views, on the first setAdapter call. Scroll
 * events reach this view's own listener, which passes them on to every registered listener.
 */
package com.bj58.android.buycar.views.grouppinnedview;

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

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.views.grouppinnedview.PagingListStateView.Status;
import com.bj58.android.common.utils.L;

import java.util.ArrayList;
import java.util.List;

public class PagingListView extends ListView implements AbsListView.OnScrollListener {
  /**
   * Holds the arguments of one add call until setAdapter passes them to ListView.
   */
  private class PendingView {
    Object data;
    boolean selectable;
    View view;

    PendingView(View view, Object data, boolean selectable) {
      this.view = view;
      this.data = data;
      this.selectable = selectable;
    }
  }

  private PagingListFooterView footerView;
  private PagingListHeaderView headerView;
  /**
   * Queued headers meant to sit above the paging header; pendingPinnedHeaders sit below it, and
   * the two footer lists mirror this.
   */
  private ArrayList<PendingView> pendingHeaders = new ArrayList<PendingView>();
  private ArrayList<PendingView> pendingPinnedHeaders = new ArrayList<PendingView>();
  private ArrayList<PendingView> pendingFooters = new ArrayList<PendingView>();
  private ArrayList<PendingView> pendingPinnedFooters = new ArrayList<PendingView>();
  private boolean pullRefreshEnabled = true;
  private boolean pullLoadEnabled = true;
  /**
   * -1f means no touch position is recorded; it is reset whenever a gesture ends or is handed
   * straight to the list.
   */
  private float lastTouchY = -1f;
  private Scroller headerScroller;
  private Scroller footerScroller;
  /**
   * Created in each constructor before init; setOnScrollListener adds to it instead of replacing.
   */
  private List<OnScrollListener> scrollListeners;
  private int touchSlop;

  /**
   * True from startHeaderScroll until computeScroll has handled the finished animation once, so
   * the status moves on exactly once per animation.
   */
  private boolean headerScrolling;
  private boolean footerScrolling;
  private boolean headersAdded;
  /**
   * Last totalItemCount seen in onScroll, headers and footers included, so itemCount - 1 is the
   * footer's row.
   */
  private int itemCount;
  /**
   * First view queued below the paging header; onTouchEvent checks its top to tell whether the
   * list is fully scrolled up.
   */
  private View firstChildView;
  private boolean fullyExpand;
  private boolean pullLoadHidden = false;
  private boolean pullRefreshHidden = false;

  /**
   * Posted by setPullLoadFailed to take the footer out of ERROR after the delay.
   */
  private Runnable footerResetTask = new Runnable() {
    @Override
    public void run() {
      footerView.setStatus(Status.NORMAL);
    }
  };

  private Runnable headerResetTask = new Runnable() {
    @Override
    public void run() {
      headerView.setStatus(Status.NORMAL);
    }
  };

  public PagingListView(Context context) {
    super(context);
    scrollListeners = new ArrayList<OnScrollListener>();
    init(context, null);
  }

  public PagingListView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    scrollListeners = new ArrayList<OnScrollListener>();
    init(context, attrs);
  }

  public PagingListView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    scrollListeners = new ArrayList<OnScrollListener>();
    init(context, attrs);
  }

  /**
   * The Scroller animates y from startY by dY; the flag and invalidate make computeScroll pick it
   * up on the next frame.
   */
  private void startHeaderScroll(final int startX, final int startY, final int dX, final int dY) {
    headerScroller.startScroll(startX, startY, dX, dY);
    headerScrolling = true;
    invalidate();
  }

  /**
   * Only user drags set READY or NORMAL, so animated frames from computeScroll keep the current
   * status; LOADING is never overwritten here. With a paging height of 60, a stretch of 60 or more
   * gives READY. Selecting the last row keeps the growing footer in view.
   */
  private void moveFooter(final int pDeltaHeight, final boolean user) {
    footerView.setVisibleDeltaHeight(pDeltaHeight);
    if (pullLoadEnabled && footerView.getStatus() != Status.LOADING && user) {
      footerView.setStatus(pDeltaHeight >= footerView.getPagingDeltaHeight() ? Status.READY : Status.NORMAL);
    }
    setSelection(itemCount - 1);
  }

  @SuppressLint({"NewApi", "InlinedApi"})
  private void init(final Context context, final AttributeSet attrs) {
    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    headerView = new PagingListHeaderView(getContext());
    footerView = new PagingListFooterView(getContext());

    // Attributes are only read when inflated with an AttributeSet; the one-argument constructor
    // passes null.
    if (context != null && attrs != null) {
      final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PagingListView, 0, 0);
      try {
        // The fields start true, so a true attribute changes nothing and a false one sets
        // DISABLED.
        setPullLoadEnabled(ta.getBoolean(R.styleable.PagingListView_pull_load_enabled, true));
        setPullRefreshEnabled(ta.getBoolean(R.styleable.PagingListView_pull_refresh_enabled, true));
        final int headerPagingLayoutId = ta.getResourceId(R.styleable.PagingListView_header_paging_layout, 0);
        final LayoutInflater inflater = LayoutInflater.from(context);
        if (headerPagingLayoutId != 0) {
          setHeaderPaging(inflater.inflate(headerPagingLayoutId, null));
        }
        final int footerPagingLayoutId = ta.getResourceId(R.styleable.PagingListView_footer_paging_layout, 0);
        if (footerPagingLayoutId != 0) {
          setFooterPaging(inflater.inflate(footerPagingLayoutId, null));
        }
      } finally {
        ta.recycle();
      }
    }

    // Calls super to bypass the override, which would only add to the list; this view receives the
    // events and forwards them.
    super.setOnScrollListener(this);
    headerScroller = new Scroller(context);
    footerScroller = new Scroller(context);

    // The list's own over-scroll effect is turned off here; dragging stretches the paging views
    // instead.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
      setOverScrollMode(OVER_SCROLL_NEVER);
    }
  }

  /**
   * Runs when an animation ends: READY (released past the threshold) becomes LOADING, and LOADING
   * becomes NORMAL; other states stay.
   */
  private void advanceStatus(final PagingListStateView paging) {
    switch (paging.getStatus()) {
      case READY:
        paging.setStatus(Status.LOADING);
        break;
      case LOADING:
        paging.setStatus(Status.NORMAL);
        break;
    }
  }

  /**
   * Each stretched view animates from its height to zero, e.g. a header shown 45 high gets startY
   * 45 and dY -45.
   */
  private void scrollBackToRest() {
    final int headerDeltaHeight = headerView.getVisibleDeltaHeight();
    final int footerDeltaHeight = footerView.getVisibleDeltaHeight();
    if (headerDeltaHeight > 0) {
      startHeaderScroll(0, headerDeltaHeight, 0, -headerDeltaHeight);
      invalidate();
    }
    if (footerDeltaHeight > 0) {
      startFooterScroll(0, footerDeltaHeight, 0, -footerDeltaHeight);
      invalidate();
    }
  }

  private void startFooterScroll(final int startX, final int startY, final int dX, final int dY) {
    footerScroller.startScroll(startX, startY, dX, dY);
    footerScrolling = true;
    invalidate();
  }

  /**
   * Same as moveFooter but for the header; selecting row 0 keeps the header on screen.
   */
  private void moveHeader(final int pDeltaHeight, final boolean user) {
    headerView.setVisibleDeltaHeight(pDeltaHeight);
    if (pullRefreshEnabled && headerView.getStatus() != Status.LOADING && user) {
      headerView.setStatus(pDeltaHeight >= headerView.getPagingDeltaHeight() ? Status.READY : Status.NORMAL);
    }
    setSelection(0);
  }

  private void advanceHeaderStatus() {
    advanceStatus(headerView);
  }

  private void advanceFooterStatus() {
    advanceStatus(footerView);
  }

  /**
   * The footer keeps READY while it shrinks back; when the animation ends, advanceFooterStatus
   * turns READY into LOADING.
   */
  private void scrollFooterBack() {
    final int footerDeltaHeight = footerView.getVisibleDeltaHeight();
    startFooterScroll(0, footerDeltaHeight, 0, -footerDeltaHeight);
  }

  /**
   * Animates the header to its full measuredHeight, e.g. from 120 down to 80 with dY -40, or from
   * 0 up when called with no drag. When it ends, computeScroll turns READY into LOADING.
   */
  public void triggerRefresh() {
    headerView.setStatus(Status.READY);
    final int headerDeltaHeight = headerView.getVisibleDeltaHeight();
    startHeaderScroll(0, headerDeltaHeight, 0, headerView.measuredHeight - headerDeltaHeight);
  }

  // Footers added before the paging footer go to pendingFooters, the rest after it.
  public void addPendingFooter(View v, Object data, boolean selectable, boolean beforePaging) {
    PendingView pv = new PendingView(v, data, selectable);
    if (beforePaging) {
      pendingFooters.add(pv);
    } else {
      pendingPinnedFooters.add(pv);
    }
  }

  @Override
  public void addFooterView(final View v) {
    addFooterView(v, null, true);
  }

  @Override
  public void addFooterView(final View v, final Object data, final boolean isSelectable) {
    addPendingFooter(v, data, isSelectable, false);
  }

  @Override
  public void addHeaderView(final View v, final Object data, final boolean isSelectable) {
    addPendingHeader(v, data, isSelectable, false);
  }

  @Override
  public void addHeaderView(final View v) {
    addHeaderView(v, null, true);
  }

  // Headers added before the paging header go to pendingHeaders, the rest after it.
  public void addPendingHeader(View v, Object data, boolean selectable, boolean beforePaging) {
    PendingView pv = new PendingView(v, data, selectable);
    if (beforePaging) {
      pendingHeaders.add(pv);
    } else {
      // Only the first header queued below the paging header is kept for the top check in
      // onTouchEvent.
      if (firstChildView == null) {
        firstChildView = v;
      }
      pendingPinnedHeaders.add(pv);
    }
  }

  @Override
  public void computeScroll() {
    // computeScrollOffset moves both Scrollers to the current time before their positions are
    // read.
    headerScroller.computeScrollOffset();
    footerScroller.computeScrollOffset();

    boolean isInvalidated = false;

    // header
    if (headerScroller.getCurrY() == headerScroller.getFinalY()) {
      headerScroller.forceFinished(true);
    }

    if (footerScroller.getCurrY() == footerScroller.getFinalY()) {
      footerScroller.forceFinished(true);
    }

    if (!headerScroller.isFinished()) {
      isInvalidated = true;
      moveHeader(headerScroller.getCurrY(), false);
    } else {
      // The flag lets the final position be applied and the status advanced only on the first
      // frame after the finish.
      if (headerScrolling) {
        isInvalidated = true;
        moveHeader(headerScroller.getCurrY(), false);
        headerScrolling = false;
        advanceHeaderStatus();
      }
    }

    // footer
    if (!footerScroller.isFinished()) {
      isInvalidated = true;
      moveFooter(footerScroller.getCurrY(), false);
    } else {
      if (footerScrolling) {
        isInvalidated = true;
        moveFooter(footerScroller.getCurrY(), false);
        footerScrolling = false;
        advanceFooterStatus();
      }
    }

    // Asks for another frame while either view still moves, which keeps computeScroll running.
    if (isInvalidated) {
      invalidate();
    }
  }

  public int getDefaultFooterHeight() {
    return footerView.getHeight();
  }

  @Override
  protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
    super.onLayout(changed, l, t, r, b);
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    int height = heightMeasureSpec;
    // An AT_MOST spec with a huge size makes the ListView measure tall enough for all its rows;
    // the shift keeps the size within the bits MeasureSpec holds for it.
    if (fullyExpand) {
      height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    }
    super.onMeasure(widthMeasureSpec, height);
  }

  @Override
  public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                       final int totalItemCount) {
    // Saved before forwarding so the footer row is known on the next touch.
    this.itemCount = totalItemCount;
    if (scrollListeners.size() > 0) {
      for (OnScrollListener l : scrollListeners) {
        l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
      }
    }
  }

  @Override
  public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    if (scrollListeners.size() > 0) {
      for (OnScrollListener l : scrollListeners) {
        l.onScrollStateChanged(view, scrollState);
      }
    }
  }

  @Override
  public boolean onTouchEvent(final MotionEvent motionEvent) {
    if (lastTouchY == -1f) {
      lastTouchY = motionEvent.getRawY();
    }
    boolean up = false;
    // up means the list is not at its very top, so the gesture belongs to normal scrolling. When
    // pull refresh is off, up stays false and the footer branch below can still run.
    if (pullRefreshEnabled) {
      if (getFirstVisiblePosition() != 0) {
        up = true;
      } else {
        View topView = firstChildView;
        if (topView == null || topView.getParent() != this) {
          // With the first visible position at 0, the child index equals the adapter position. So
          // this index is the first row after the headers. It is looked up again on every event.
          topView = getChildAt(getHeaderViewsCount());
        }
        // A negative top, after allowing for the divider, means the first row is partly scrolled
        // above the edge.
        if (topView != null && topView.getTop() - getDividerHeight() < 0) {
          up = true;
        }
      }
    }

    // While a refresh is loading, or away from the top, the list scrolls normally and no stretch
    // is tracked.
    if (headerView.getStatus() == Status.LOADING || up) {
      lastTouchY = -1f;
      return super.onTouchEvent(motionEvent);
    }

    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        lastTouchY = motionEvent.getRawY();
        break;
      case MotionEvent.ACTION_MOVE:
        if (lastTouchY == -1f) {
          lastTouchY = motionEvent.getRawY();
        }
        // lastTouchY is not updated on MOVE, so deltaY is the total drag since DOWN; a 150px pull
        // down gives a header stretch of 50.
        final float deltaY = motionEvent.getRawY() - lastTouchY;
        if (Math.abs(deltaY) > touchSlop) {
          final int firstVisiblePosition = getFirstVisiblePosition();
          final int lastVisiblePosition = getLastVisiblePosition();
          if (firstVisiblePosition == 0 && (headerView.getVisibleDeltaHeight() > 0 || deltaY > 0f)
              && pullRefreshEnabled) {
            moveHeader((int) (deltaY / 3f), true);
          } else if (lastVisiblePosition == itemCount - 1 && (footerView.getVisibleDeltaHeight() > 0 || deltaY < 0f)
              && pullLoadEnabled) {
            moveFooter((int) (-deltaY / 3f), true);
          }
        }
        break;
      // Every action other than DOWN and MOVE, such as UP or CANCEL, counts as a release.
      default:
        L.i("PagingListView", "onTouchEvent up");
        // A ready header takes priority over a ready footer.
        if (pullRefreshEnabled && headerView.getStatus() == Status.READY) {
          triggerRefresh();
        } else if (pullLoadEnabled && footerView.getStatus() == Status.READY) {
          scrollFooterBack();
        } else {
          scrollBackToRest();
        }
        lastTouchY = -1f;
        break;
    }

    // The list always gets the event too, so its normal scrolling continues alongside the stretch.
    return super.onTouchEvent(motionEvent);
  }

  @Override
  public boolean removeFooterView(final View v) {
    // Dropping the view from the queues also keeps setAdapter from attaching it later.
    removePending(this.pendingFooters, v);
    removePending(this.pendingPinnedFooters, v);
    return super.removeFooterView(v);
  }

  @Override
  public boolean removeHeaderView(final View v) {
    removePending(this.pendingHeaders, v);
    removePending(this.pendingPinnedHeaders, v);
    return super.removeHeaderView(v);
  }

  /**
   * Walks backwards so removing an entry does not skip the next one; every entry holding that
   * exact view is removed.
   */
  private void removePending(final ArrayList<PendingView> list, final View v) {
    for (int i = list.size() - 1; i >= 0; i--) {
      if (list.get(i).view == v) {
        list.remove(i);
      }
    }
  }

  @Override
  public void setAdapter(final ListAdapter adapter) {
    // Runs once: queued headers, the paging header, then pinned headers, so pinned headers appear
    // below the paging header; footers follow the same order.
    if (!headersAdded) {
      headersAdded = true;
      for (final PendingView pv : pendingHeaders) {
        super.addHeaderView(pv.view, pv.data, pv.selectable);
      }
      for (final PendingView pv : pendingFooters) {
        super.addFooterView(pv.view, pv.data, pv.selectable);
      }
      super.addHeaderView(headerView, null, false);
      super.addFooterView(footerView, null, false);
      for (final PendingView pv : pendingPinnedHeaders) {
        super.addHeaderView(pv.view, pv.data, pv.selectable);
      }
      for (final PendingView pv : pendingPinnedFooters) {
        super.addFooterView(pv.view, pv.data, pv.selectable);
      }
      pendingHeaders.clear();
      pendingFooters.clear();
      pendingPinnedHeaders.clear();
      pendingPinnedFooters.clear();
    }
    super.setAdapter(adapter);
  }

  public void setFooterPaging(final View v) {
    footerView.setContentView(v);
  }

  public void setFullyExpand(final boolean f) {
    this.fullyExpand = f;
    // requestLayout is needed so onMeasure runs again with the new spec.
    requestLayout();
    invalidate();
  }

  public void setHeaderPaging(final View v) {
    headerView.setContentView(v);
  }

  public void setOnFooterPagingStatusChangeListener(final PagingListStateView.StatusChangeListener l) {
    footerView.setOnStatusChangeListener(l);
  }

  public void setOnHeaderPagingStatusChangeListener(final PagingListStateView.StatusChangeListener l) {
    headerView.setOnStatusChangeListener(l);
  }

  @Override
  public void setOnScrollListener(final OnScrollListener l) {
    // Null and duplicates are ignored, and no listener is ever removed here.
    if (l != null && !this.scrollListeners.contains(l)) {
      this.scrollListeners.add(l);
    }
  }

  public void setPullLoadEnabled(final boolean e) {
    // While the footer is hidden, enable calls are ignored; setPullLoadHidden alone sets the flag.
    if (pullLoadHidden) {
      return;
    }
    if (pullLoadEnabled != e) {
      this.pullLoadEnabled = e;
      footerView.setStatus(e ? Status.NORMAL : Status.DISABLED);
    }
  }

  public void setPullLoadFailed(final long delay) {
    footerView.setStatus(Status.ERROR);
    // The delay is in milliseconds and is posted on the footer view.
    footerView.postDelayed(footerResetTask, delay);
  }

  public void setPullLoadHidden(final boolean st) {
    if (this.pullLoadHidden != st) {
      this.pullLoadHidden = st;
      // Hiding also disables pulling, and showing again re-enables it with NORMAL status.
      this.pullLoadEnabled = !st;
      footerView.setStatus(st ? Status.HIDDEN : Status.NORMAL);
    }
  }

  public void setPullRefreshEnabled(final boolean e) {
    // While hidden, enable calls are ignored, as for the footer.
    if (pullRefreshHidden) {
      return;
    }
    if (pullRefreshEnabled != e) {
      this.pullRefreshEnabled = e;
      headerView.setStatus(e ? Status.NORMAL : Status.DISABLED);
    }
  }

  public void setPullRefreshFailed(final long delay) {
    headerView.setStatus(Status.ERROR);
    // Returns the header to NORMAL after the delay through headerResetTask.
    headerView.postDelayed(headerResetTask, delay);
  }

  public void setPullRefreshHidden(final boolean st) {
    if (this.pullRefreshHidden != st) {
      this.pullRefreshHidden = st;
      this.pullRefreshEnabled = !st;
      headerView.setStatus(st ? Status.HIDDEN : Status.NORMAL);
    }
  }

}
