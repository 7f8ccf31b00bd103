/*
 * Vertical LinearLayout that stacks a hidden header label, the subclass's content view and a
 * hidden footer label, and watches vertical drags. Once a touch has moved past touch slop,
 * onInterceptTouchEvent decides from the mode and the subclass edge checks whether it is a pull
 * from the start or from the end. From then on, events come to onTouchEvent, which starts a
 * refresh on release. The loading label stays visible, and no new refresh starts, until
 * onRefreshComplete is called.
 */
package com.bj58.android.buycar.views.pullrefesh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载容器：内容视图到达顶部（或底部）后继续拖动超过阈值并抬起，显示加载中并回调
 * OnRefreshListener，直到调用 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerLoading;
    private final TextView footerLoading;
    private final int touchSlop;
    /**
     * The default allows only pulls from the start; PULL_FROM_END or BOTH must be set to allow
     * load-more.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private float downY;
    private int pulling; // 0 无，1 顶部，2 底部

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLoading = createLoadingView(context);
        footerLoading = createLoadingView(context);
        // Called from the base constructor, so the subclass's own fields are not yet initialized
        // when createRefreshableView runs.
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLoading);
        // Zero height with weight 1 lets the content fill whatever space the two labels leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLoading);
    }

    private TextView createLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setText("正在加载...");
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Hides both labels and allows the next pull; until this is called, gestures cannot start
     * another refresh.
     */
    public void onRefreshComplete() {
        refreshing = false;
        headerLoading.setVisibility(GONE);
        footerLoading.setVisibility(GONE);
    }

    private boolean startAllowed() {
        return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
    }

    private boolean endAllowed() {
        return mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Each new gesture clears the previous direction.
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Rechecked on each move while no direction is set. Once pulling is 1 or 2, it
                // stays for the rest of the gesture, and intercept returns true, taking the events
                // from the child.
                if (!refreshing && pulling == 0 && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && startAllowed() && isReadyForPullStart()) {
                        pulling = 1;
                    } else if (dy < 0 && endAllowed() && isReadyForPullEnd()) {
                        pulling = 2;
                    }
                }
                break;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claims the gesture when no child consumed the down, so later events arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                // The release must be more than twice the slop from downY; with a slop of 8, that
                // means over 16 pixels. The sign is not checked again here.
                if (pulling != 0 && !refreshing && Math.abs(dy) > touchSlop * 2) {
                    refreshing = true;
                    (pulling == 1 ? headerLoading : footerLoading).setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                }
                // Reset on every release, whether or not a refresh started.
                pulling = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                return true;
            default:
                return pulling != 0;
        }
    }
}
