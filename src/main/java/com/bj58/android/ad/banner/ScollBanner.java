/*
 * Auto-scrolling ad carousel built on a ViewPager, with dot indicators and an optional close icon.
 * setAdapter starts the pager at getItemCount() * 1000, and the page shown is found as position %
 * pageCount, where pageCount is the dot count set by updateIndicators. A handler message moves one
 * page forward every delay milliseconds and re-posts itself; dragging the pager pauses it and
 * releasing queues it again. Making the view visible re-queues scrolling through onShown, while
 * the close icon hides the whole banner and stops it.
 */
package com.bj58.android.ad.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bj58.android.ad.R;
import com.bj58.android.common.WeakHandler;
import com.bj58.android.common.utils.UtilsPixel;
import com.jalledex.view.galleryEffectsViewPager.adapter.RecyclingPagerAdapter;

public class ScollBanner extends FrameLayout implements View.OnClickListener {

    private Context context;

    private TouchStopViewPager viewPager;                               //滚动布局控件
    private ImageView closeView;                                        //关闭图标
    private LinearLayout indicatorLayout;                               //指示器布局
    /**
     * Interval in milliseconds between automatic page steps; setDelay only affects messages posted
     * afterwards.
     */
    private long delay = 4000;                                          //默认轮播时间,单位是毫秒
    private RecyclingPagerAdapter adapter;                              //默认adapter
    private boolean showClose;                                          //是否显示关闭图标
    private boolean indicatorRight;                                     //指示器是否在右边
    private int currentIndicatorRes = R.drawable.indicator_current;     //当前指示器资源
    private int otherIndicatorRes = R.drawable.indicator_other;         //其他指示器资源
    /**
     * Stays 0 until updateIndicators runs, and while it is 0 page selections are ignored and
     * getCurrentItem returns 0.
     */
    private int pageCount;                                              //Adapter的数据大小
    private IndicatorIconProvider indicatorIconProvider;                //指示器图标提供者
    private ReportListener reportListener;                              //位置上报接口

    public ScollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        viewPager = new TouchStopViewPager(context, null);
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starting at -1 makes the first selection count as a move to the right.
            int lastPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (pageCount > 0) {
                    int lastCurrentPosition;
                    int currentPosition;
                    // With 3 pages, moving from 3000 to 3001 gives dots 0 and 1; moving back from
                    // 3001 to 3000 gives (3000 + 1) % 3 = 1 and 0.
                    if (lastPosition < position) {//往右滑动
                        lastCurrentPosition = (position - 1) % pageCount;
                        currentPosition = position % pageCount;
                    } else {
                        lastCurrentPosition = (position + 1) % pageCount;
                        currentPosition = position % pageCount;
                    }
                    updateIndicatorSelection(lastCurrentPosition, currentPosition);
                    lastPosition = position;
                    if(reportListener != null)
                    {
                        // Reports the raw pager position, such as 3001, not the dot index; a
                        // listener needing the item index has to reduce it by the item count.
                        reportListener.onReport(lastPosition);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setOnTouchEventListener(new TouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Only dragging cancels a pending step; UP or CANCEL queue a fresh one, so
                // scrolling resumes a full delay after the finger lifts.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        resumeAutoScroll();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (autoScrollHandler.hasMessages(MESSAGE_SHOW_NEXT))
                            pauseAutoScroll();
                        break;
                }
            }
        });
        addView(viewPager);
        applyAttributes(context, attrs);
    }

    /**
     * 更新下面的小圆点数字
     */
    private void updateIndicators(int count) {
        // The indicator row is created on the first call and reused afterwards with its dots
        // cleared, and its placement is fixed by indicatorRight at that first call.
        if (indicatorLayout == null) {
            indicatorLayout = new LinearLayout(context);
            indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (indicatorRight) {//设置指示器方向
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                // Right-aligned margins are converted from dp, while the centred layout uses 18
                // raw pixels.
                params.setMargins(0, 0, UtilsPixel.fromDipToPx(context, 20), UtilsPixel.fromDipToPx(context, 12));
            } else {//默认居中
                params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                params.setMargins(0, 0, 0, 18);
            }
            indicatorLayout.setLayoutParams(params);
            indicatorLayout.setGravity(Gravity.CENTER);
            addView(indicatorLayout);
        } else {
            indicatorLayout.removeAllViews();
        }
        // onPageSelected and getCurrentItem reduce pager positions by this count.
        pageCount = count;
        for (int i = 0; i < count; i++) {
            ImageView indicatorView;
            // Views from the provider are added as they are; default dots get otherIndicatorRes
            // and 7 px of padding on each side.
            if (indicatorIconProvider != null)//外部添加
            {
                indicatorView = indicatorIconProvider.createIndicator();
            } else//默认添加
            {
                indicatorView = new ImageView(context);
                indicatorView.setImageResource(R.drawable.indicator_other);
                indicatorView.setImageResource(otherIndicatorRes);
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                indicatorView.setLayoutParams(params);
                indicatorView.setPadding(7, 0, 7, 0);
            }

            indicatorLayout.addView(indicatorView);
        }
    }

    /**
     * Repaints every dot from currentPosition alone: that dot gets currentIndicatorRes and all
     * others get otherIndicatorRes, so an old highlight is always cleared.
     */
    private void updateIndicatorSelection(int lastCurrentPosition, int currentPosition) {
        int count = indicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView indicator;
            int res;
            if (i == currentPosition) {
                indicator = (ImageView) indicatorLayout.getChildAt(i);
                res = currentIndicatorRes;
            } else {
                indicator = (ImageView) indicatorLayout.getChildAt(i);
                res = otherIndicatorRes;
            }
            indicator.setImageResource(res);
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        readStyleAttributes(context, attrs);
    }


    private void readStyleAttributes(Context context, AttributeSet attrs) {
        // Both flags default to false; the TypedArray is recycled before the close icon is built.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScollBanner);
        showClose = a.getBoolean(R.styleable.ScollBanner_show_close, false);
        indicatorRight = a.getBoolean(R.styleable.ScollBanner_indicator_right, false);
        a.recycle();
        if (showClose) {
            // Built with the banner's own AttributeSet, so standard view attributes on the
            // banner's XML tag are read for the icon too; it sits vertically centred at the right
            // edge.
            closeView = new ImageView(context, attrs);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            params.rightMargin = 20;
            closeView.setLayoutParams(params);
            closeView.setImageResource(R.drawable.ad_close);
            addView(closeView);
            closeView.setOnClickListener(this);
        }
    }

    /**
     * Runs on every setVisibility(VISIBLE); it restores the pager and close icon that MESSAGE_HIDE
     * hides, and queues a scroll step when there is more than one page.
     */
    private void onShown() {
        if (adapter != null && adapter.getCount() > 1) {
            autoScrollHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_NEXT, delay);
        }
        viewPager.setVisibility(VISIBLE);
        if (showClose && closeView != null)
            closeView.setVisibility(VISIBLE);
    }

    private final int MESSAGE_SHOW_NEXT = 1;
    private final int MESSAGE_HIDE = 2;

    /**
     * 定时自滚动
     */
    private WeakHandler autoScrollHandler = new WeakHandler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SHOW_NEXT:
                    showNextPage();
                    // Removing before re-posting leaves a single pending step even if
                    // resumeAutoScroll, refreshData or onShown had queued extra ones.
                    autoScrollHandler.removeMessages(MESSAGE_SHOW_NEXT);
                    autoScrollHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_NEXT, delay);
                    break;
                case MESSAGE_HIDE:
                    // Hiding stops the timer and hides only the pager and close icon; the banner
                    // itself and its dots stay visible.
                    autoScrollHandler.removeMessages(MESSAGE_SHOW_NEXT);
                    //设置轮播图消失
                    viewPager.setVisibility(GONE);
                    if (showClose && closeView != null)
                        closeView.setVisibility(GONE);
                    break;
            }
        }
    };

    /**
     * 滚动到下一页
     */
    public void showNextPage() {
        int current = viewPager.getCurrentItem();
        // The position only grows and never wraps; the page shown is position % pageCount, so 4001
        // with 4 pages is dot 1.
        int next = current + 1;
        viewPager.setCurrentItem((next), true);
    }

    /**
     * 当数据刷新时调用此方法
     */
    public void refreshData() {
        // With more than one page the dots are rebuilt from getItemCount and dot 0 is highlighted.
        // Otherwise the timer stops and the dots are cleared, but only if the row already exists,
        // and pageCount keeps its earlier value.
        if (adapter != null && adapter.getCount() > 1) {
            autoScrollHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_NEXT, delay);
            updateIndicators(adapter.getItemCount());
            updateIndicatorSelection(0, 0);
        } else {
            if (indicatorLayout != null) {
                autoScrollHandler.removeMessages(MESSAGE_SHOW_NEXT);
                indicatorLayout.removeAllViews();
            }
        }
    }

    /**
     * 重新开始自动滚动
     */
    public void resumeAutoScroll() {
        if (adapter != null && adapter.getCount() > 1) {
            autoScrollHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_NEXT, delay);
        }
    }

    /**
     * 暂停自动滚动
     */
    public void pauseAutoScroll() {
        autoScrollHandler.removeMessages(MESSAGE_SHOW_NEXT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    public int getCurrentItem() {
        // Example: with 4 pages and pager position 4006 this returns 2.
        return pageCount == 0 ? 0 : (viewPager.getCurrentItem() % pageCount);
    }


    public class TouchStopViewPager extends ViewPager {

        TouchListener touchListener;

        public TouchStopViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The listener sees each event before the ViewPager handles it, and the pager's return
            // value is passed through unchanged.
            if (touchListener != null) {
                touchListener.onTouch(ev);
            }
            return super.onTouchEvent(ev);
        }

        public void setOnTouchEventListener(TouchListener listener) {
            this.touchListener = listener;
        }
    }

    interface TouchListener {
        void onTouch(MotionEvent event);
    }

    @Override
    public void onClick(View v) {
        // setVisibility(GONE) does not pass through onShown, so after pausing no new step is
        // queued.
        if (v == closeView) {
            pauseAutoScroll();
            setVisibility(GONE);
            if (closeClickListener != null) {
                closeClickListener.onClose();
            }
        }
    }

    CloseClickListener closeClickListener;

    public void setAdapter(RecyclingPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        if (adapter != null && adapter.getCount() > 1) {
            // getItemCount() * 1000 is a multiple of the item count, so the carousel opens on dot
            // 0; with 4 items it starts at 4000.
            viewPager.setCurrentItem(adapter.getItemCount() * 1000);
            refreshData();
        }
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setIndicatorIvInterface(IndicatorIconProvider indicatorIconProvider) {
        this.indicatorIconProvider = indicatorIconProvider;
    }

    public void setOnClosedListener(CloseClickListener listener) {
        this.closeClickListener = listener;
    }

    public void setReportShowUrlInterface(ReportListener reportListener)
    {
        this.reportListener = reportListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE)
            onShown();
    }

    public interface CloseClickListener {
        void onClose();
    }

    public interface IndicatorIconProvider {
        ImageView createIndicator();
    }

    public interface ReportListener{
        void onReport(int position);
    }

}
