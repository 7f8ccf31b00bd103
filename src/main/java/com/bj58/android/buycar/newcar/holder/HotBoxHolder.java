/*
 * Shows hot boxes in a non-scrolling ViewPager with a row of grey dots, one per page of three
 * boxes, and a separate indicator view that slides over the dots as the pager scrolls. hotBoxes is
 * the list handed to NoSVPAdapter in the constructor; bind refills it in place and calls
 * notifyDataSetChanged rather than making a new adapter. rebuildIndicators then recreates the
 * dots, and pageStep, measured after layout, is the dot spacing that onPageScrolled scales by the
 * scroll offset.
 */
package com.bj58.android.buycar.newcar.holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.bean.CarHotBoxBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.buycar.newcar.NoSVPAdapter;
import com.bj58.android.buycar.views.NoScrollViewPager;
import com.bj58.android.common.utils.UtilsPixel;
import com.jalledex.view.holder.ClickableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HotBoxHolder extends ClickableViewHolder {
    private NoScrollViewPager pager;
    private TextView indicatorView;
    private FrameLayout pagerContainer;
    private LinearLayout indicatorLayout;
    private List<CarHotBoxBean> hotBoxes;
    private List<View> pageViews;
    private List<TextView> dots;
    private View divider;
    private Context context;
    private NoSVPAdapter pagerAdapter;
    /**
     * Pixel distance between neighbouring dots; 0 until measured, and the indicator does not move
     * while it is 0.
     */
    private int pageStep = 0;

    public HotBoxHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        pager = (NoScrollViewPager) itemView.findViewById(R.id.vp_no_scroll);
        pagerContainer = (FrameLayout) itemView.findViewById(R.id.fl_vp_container);
        indicatorLayout = (LinearLayout) itemView.findViewById(R.id.ll_vp_indicator);
        divider = itemView.findViewById(R.id.view_divide);
        hotBoxes = new ArrayList<>();
        pagerAdapter = new NoSVPAdapter(hotBoxes);
        pager.setAdapter(pagerAdapter);
        dots = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicatorView != null && pageStep != 0) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorView.getLayoutParams();
                    // The indicator sits at the current page's dot plus the scrolled fraction of
                    // one step: dots 50 px apart and page 0 at offset 0.5 put it 25 px right of
                    // the first dot.
                    lp.leftMargin = (int) (dots.get(position).getLeft() + pageStep * positionOffset);
                    indicatorView.setLayoutParams(lp);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pageViews = new ArrayList<>();
    }

    private void rebuildIndicators() {
        dots.clear();
        indicatorLayout.removeAllViews();
        // A size that is not a multiple of 3 gives size / 3 + 1 pages, while a multiple of 3 gives
        // size / 3 pages. 7 boxes give 3, and 6 give 2.
        int pageCount = hotBoxes.size() % 3 != 0 ? (hotBoxes.size() / 3) + 1 : hotBoxes.size() / 3;
        for (int i = 0; i < pageCount; i++) {
            TextView dot = new TextView(context);
            dot.setBackgroundResource(R.drawable.shape_new_car_vp_gray_line);
            // The size is converted from dp, but the 10 margins are raw pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UtilsPixel.fromDipToPx(context, 15), UtilsPixel.fromDipToPx(context, 3));
            lp.setMargins(10, 0, 10, 0);
            dot.setLayoutParams(lp);
            dots.add(dot);
            indicatorLayout.addView(dot);
        }

        // Created once and kept across binds; only the dots are recreated.
        if (indicatorView == null) {
            indicatorView = new TextView(context);
            indicatorView.setBackgroundResource(R.drawable.shape_new_car_gray_oval);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(UtilsPixel.fromDipToPx(context, 15), UtilsPixel.fromDipToPx(context, 3));
            lp.setMargins(10, 0, 10, 0);
            indicatorView.setLayoutParams(lp);
            pagerContainer.addView(indicatorView);
        }
        if (pageStep == 0) {
            // Posting runs the measurement after layout so getLeft returns real positions. It is
            // only tried while pageStep is 0, so with a single dot it stays 0 and a later bind
            // measures again.
            indicatorLayout.post(new Runnable() {
                @Override
                public void run() {
                    // distance between two neighbouring dots, used to slide the indicator
                    if (indicatorLayout.getChildCount() > 1) {
                        pageStep = indicatorLayout.getChildAt(1).getLeft() - indicatorLayout.getChildAt(0).getLeft();
                    }
                }
            });
        }
    }

    public void bind(List<CarHotBoxBean> beans, CarStatistics statistics) {
        // Statistics reach the pager adapter even for an empty list, which otherwise leaves the
        // views and the previous boxes untouched.
        pagerAdapter.setStatistics(statistics);
        if (beans.size() > 0) {
            pager.setVisibility(View.VISIBLE);
            pagerContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            hotBoxes.clear();
            hotBoxes.addAll(beans);
            pagerAdapter.notifyDataSetChanged();
            rebuildIndicators();
        }
    }
}
