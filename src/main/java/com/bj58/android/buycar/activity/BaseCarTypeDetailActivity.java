/*
 * Keeps a collapsible header above a tabbed ViewPager and moves both with vertical swipes.
 * initViews must run before the other methods, because it reads the header and tab sizes, creates
 * the SwipeGestureDetector and finds the views. It then starts the pager offset by headerHeight,
 * the shown-header state. Touch events from the TouchCallbackLayout go to the detector, and
 * canStartDrag lets the current page's fragment, registered through onFragmentAttached, decide
 * whether a drag may begin. While dragging, the header's translationY stays between -headerHeight
 * and 0, and the pager's translationY stays at that value plus headerHeight.
 */
package com.bj58.android.buycar.activity;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.base.netactiviy.BaseNetActivity;
import com.bj58.android.buycar.views.PagerTabLayout;
import com.bj58.android.buycar.views.TouchCallbackLayout;
import com.bj58.android.buycar.views.swipe.SwipeGestureDetector;
import com.bj58.android.buycar.views.swipe.SwipeListener;
import com.bj58.android.buycar.views.swipe.TouchFilter;
import com.bj58.android.common.utils.L;

/**
 * 车型详情基类
 */
public abstract class BaseCarTypeDetailActivity extends BaseNetActivity implements TouchCallbackLayout.TouchEventListener, SwipeListener, SwipeGestureDetector.SwipeGestureListener {

    // header
    private View header;
    /**
     * Added to headerHeight to give the touch region passed to the detector. It becomes 0 when the
     * pager has only one page.
     */
    private int tabsHeight;
    private int headerHeight;

    // 滑动相关
    private int touchSlop;
    private PagerTabLayout tabLayout;
    private ViewPager viewPager;
    private SwipeGestureDetector scrollTracker;
    /**
     * Fragments keyed by pager position, so canStartDrag can find the one on screen.
     */
    private SparseArrayCompat<TouchFilter> fragments = new SparseArrayCompat<>();
    private Interpolator interpolator = new DecelerateInterpolator();

    /**
     * 在滑动加速时计算动画时长
     */
    private long computeSlideDuration(boolean isHidden, float leftHeight, boolean isFling, float velocity) {
        // Default used for non-fling releases. It is also the cap for fling durations.
        long duration = 300;
        if (isFling) {
            // isHidden true measures the distance to 0 (fully shown), false the distance to
            // -headerHeight. Example: headerHeight 600, leftHeight -200, velocity 4000 px/s gives
            // 4 px/ms. Showing takes 200/4*1.5 = 75 ms and hiding takes 400/4*1.5 = 150 ms. A zero
            // velocity gives Infinity, which the cast turns into Long.MAX_VALUE, and the cap
            // brings it back to 300.
            duration = (long) ((((isHidden ? Math.abs(leftHeight) : Math.abs(headerHeight) - Math.abs(leftHeight)) / (Math.abs(velocity) / 1000)) * 1.5f));
            if (duration > 300) {
                duration = 300;
            }
        }
        return duration;
    }

    /**
     * 隐藏header
     */
    private void hideHeader(long duration) {
        // Hiding sends the header up by its full height and the pager to 0, so the pager takes the
        // header's place.
        ViewCompat.animate(header).translationY(-headerHeight).setDuration(duration).setInterpolator(interpolator).start();
        ViewCompat.animate(viewPager).translationY(0).setDuration(duration).setInterpolator(interpolator).start();
        scrollTracker.setReverse(false);
    }

    /**
     * 展示header
     */
    private void showHeader(long duration) {
        ViewCompat.animate(header).translationY(0).setDuration(duration).setInterpolator(interpolator).start();
        ViewCompat.animate(viewPager).translationY(headerHeight).setDuration(duration).setInterpolator(interpolator).start();
        scrollTracker.setReverse(true);
    }

    @Override
    protected void initViews() {
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        tabsHeight = getResources().getDimensionPixelSize(R.dimen.tabs_height);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.viewpager_header_height);
        scrollTracker = new SwipeGestureDetector(this, this);
        ((TouchCallbackLayout) findViewById(R.id.tcl_car_type_detail)).setTouchEventListener(this);
        header = findViewById(R.id.header);
        tabLayout = (PagerTabLayout) findViewById(R.id.ptl_car_type_detail);
        viewPager = (ViewPager) findViewById(R.id.vp_car_type_detail);
        // Starting the pager one header height down matches the header resting at translation 0.
        ViewCompat.setTranslationY(viewPager, headerHeight);
    }

    @Override
    public void onDragStart(float slide) {

    }

    @Override
    public void onDragMove(float finalSlide, float slide) {
        // The new header offset is the current offset plus this step. Example: headerHeight 600,
        // header at -100, slide -50 gives posY -150, so the pager goes to 450.
        float posY = ViewCompat.getTranslationY(header) + slide;
        // Positions beyond either end clamp through showHeader or hideHeader with zero duration,
        // which also updates the detector's reverse flag.
        if (posY >= 0) {
            showHeader(0);
        } else if (posY <= -headerHeight) {
            hideHeader(0);
        } else {
            // A zero duration makes the header and pager jump to the finger position with no
            // easing.
            ViewCompat.animate(header).translationY(posY).setDuration(0).start();
            ViewCompat.animate(viewPager).translationY(posY + headerHeight).setDuration(0).start();
        }
    }

    @Override
    public void onDragRelease(boolean isFling, float velocity) {
        float posY = ViewCompat.getTranslationY(header);
        // The header is already at a rest position, so nothing needs to settle. The exact float
        // compare works because clamping sets exactly 0 or -headerHeight.
        if (posY == 0 || posY == -headerHeight) {
            return;
        }

        // Example with headerHeight 600 and touchSlop 16: startY 500 and lastY 530 means a
        // downward move of 30, so the header shows. startY 500, lastY 490 and posY -250 means an
        // upward move under the slop with more than half the header visible, so it shows. startY
        // 500 and lastY 450 means an upward move of 50, so it hides.
        if (((scrollTracker.getStartY() - scrollTracker.getLastY()) < -touchSlop) // 下滑>touchSlop时显示
                || (!((scrollTracker.getStartY() - scrollTracker.getLastY()) > touchSlop)// 上滑<touchSlop时，大于一半隐藏，小于显示；>touchSlop隐藏
                && (posY > (-headerHeight / 2.0f)))) {
            showHeader(computeSlideDuration(true, posY, isFling, velocity));
        } else {
            hideHeader(computeSlideDuration(false, posY, isFling, velocity));
        }
    }

    /**
     * 设置ViewPager的Adapter
     */
    protected void setPagerAdapter(FragmentPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // tabsHeight is set to 0 here, which shrinks the region passed to onInterceptTouch.
        if (adapter.getCount() == 1) {// 当只有一个view的时候去掉tabs
            tabsHeight = 0;
            tabLayout.setVisibility(View.GONE);
            // New match-parent FrameLayout params with a zero top margin replace the pager's
            // current layout params.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = 0;
            viewPager.setLayoutParams(params);
        } else {
            tabLayout.setViewPager(viewPager);
        }
    }

    /**
     * 添加page change listener
     */
    protected void addPageListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    @Override
    public void onFragmentAttached(TouchFilter fragment, int position) {
        L.d("CarTypeDetail", "onFragmentAttached");
        // A later attach at the same position replaces the earlier entry.
        fragments.put(position, fragment);
    }

    @Override
    public boolean onInterceptTouch(MotionEvent ev) {
        return scrollTracker.interceptTouch(ev, headerHeight + tabsHeight);
    }

    @Override
    public void onFragmentDetached(TouchFilter fragment, int position) {
        L.d("CarTypeDetail", "onFragmentDetached");
        fragments.remove(position);
    }

    @Override
    public boolean onTouch(MotionEvent ev) {
        return scrollTracker.handleTouch(ev);
    }

    @Override
    public boolean canStartDrag(MotionEvent event) {
        // 由当前页面的fragment决定是否拦截
        int count = 0;
        // getAdapter returns null before setPagerAdapter runs. The exception is swallowed and
        // count stays 0, so no drag starts.
        try {
            count = viewPager.getAdapter().getCount();
        } catch (Exception ignore) {
        }
        if (count == 0)
            return false;
        return fragments.get(viewPager.getCurrentItem()).shouldIntercept(event);
    }

}
