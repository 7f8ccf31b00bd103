/*
 * Holds its tabs in a horizontal LinearLayout inside the scroll view. setViewPager rebuilds the
 * tabs from the pager's adapter, one TextView per page, and registers this strip as the pager's
 * page listener. From then on, any page selection, from a swipe or a tab tap, recolours the tabs
 * and scrolls the selected one toward the centre. The tabs are rebuilt only by a later
 * setViewPager call, not when the adapter's count changes.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one a ViewPager page, titled by the adapter's page titles. Tapping a
 * tab shows its page; the current page's tab is highlighted and scrolled into view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * The scroll view's only child. Its children are the tab TextViews in page order, so a child's
     * index equals its page index.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so its selections no longer recolour these tabs.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(this);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        // Old tabs are dropped before building. With no adapter, the strip stays empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 12 dp of side padding converted to pixels, for example 36 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A final copy of the index for the listener. The listener reads the current pager
            // field when the tab is tapped.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Applies the starting page's colour and scroll, because no selection event arrives for
        // the page already shown.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#2BB673") : Color.DKGRAY);
        }
        // getChildAt gives null for a position with no tab, and the scroll is skipped in that
        // case.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab. A tab at left 400 that is 100 wide, in a 300-wide strip, scrolls to
            // 400 − (300 − 100) / 2 = 300. HorizontalScrollView clamps targets beyond either end.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
