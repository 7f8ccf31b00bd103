/*
 * Hosts the car channel as a two-page ViewPager, with NewCarFragment at index 0 and
 * CarSelectedFragment at index 1. A NewHomeIndicatorView shows three titles. Taps on the first two
 * titles change the page, and a tap on the third opens a used-car web page instead. Page changes,
 * hidden-state changes and onResume all feed trackTab, which loads and resumes banners in slot 1
 * for the current page. The fragment registers with EventBus in onActivityCreated and unregisters
 * in onDestroy, so it can update the city label while it is alive.
 */
package com.bj58.android.buycar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bj58.android.ad.guide.BannerManager;
import com.bj58.android.buycar.bean.CarSelectBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.buycar.newcar.NewCarFragment;
import com.bj58.android.buycar.selectcar.CarSelectedFragment;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.event.Event;
import com.bj58.android.commonaction.LinkLauncher;
import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.jalledex.Fragment.BaseFragment;
import com.jalledex.view.homeIndicator.NewHomeIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  车频道
 *
 */
public class HomeCarFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private boolean showBack;
    private List<Fragment> fragments = new ArrayList<>();
    private MyPagerAdapter pagerAdapter;
    private ViewPager pager;
    private NewHomeIndicatorView indicator;
    private List<String> tabTitles;
    private CarStatistics carStatistics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceSate) {
        // Both arguments are read from the fragment's arguments and passed unchanged to each child
        // page through withArguments.
        carStatistics = (CarStatistics) getArguments().getSerializable("car_statistics");
        if(carStatistics == null)
            carStatistics = new CarStatistics();//可能为空
        showBack = getArguments().getBoolean("buy_car_is_show_back", false);
        View root = inflater.inflate(R.layout.fragment_home_school, container, false);
        // onCreateView can run more than once for the same instance, so the list is cleared to
        // avoid adding duplicate pages.
        fragments.clear();
        // The order of these two adds fixes the page indices that onPageSelected,
        // setFragmentHidden and showSelectedCar rely on: 0 is new cars and 1 is car selection.
        fragments.add(withArguments(new NewCarFragment())); //新车
        fragments.add(withArguments(new CarSelectedFragment())); //选车
        pager = (ViewPager) root.findViewById(R.id.vp_content);
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        initIndicator(root);
        return root;
    }

    /**
     * Each child gets a fresh Bundle holding the same CarStatistics object and the same
     * back-button flag as the parent.
     */
    private BaseFragment withArguments(BaseFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("car_statistics", carStatistics);
        bundle.putBoolean("buy_car_is_show_back", showBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            //让Pager每次都刷新
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Starts at -1 so the first trackTab call always runs, whatever the position.
     */
    private int currentPosition = -1;
    /**
     * Does nothing when the position is unchanged. Otherwise it requests a banner for slot 1 at
     * this position if none is cached, then resumes it.
     */
    private void trackTab(int position) {
        if(currentPosition != position) {
            currentPosition = position;
            if (!BannerManager.getInstance(getContext()).hasBanner(1, position)) {
                BannerManager.getInstance(getContext()).getBanner(1, position);//如果没banner 主动拉一次
            }

            BannerManager.getInstance(getContext()).resumeBanner(1, position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only two pages exist, so position 2 never arrives here. Position 0 reports "Chooseacar"
        // and any other position reports "Thenewcar".
        if (position != 2) {
            AnalyticsUtils.reportEventWithValue("Car", position == 0 ? "Chooseacar" : "Thenewcar");
        }

        // Marks the selected page visible and, through the shadow flag, the other page hidden.
        setFragmentHidden(position, false, true);
        trackTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The shadow branch assumes exactly two pages. For example, position 1 with hide false calls
     * onHiddenChanged(false) on page 1 and onHiddenChanged(true) on page 0. A position at or
     * beyond the list size is ignored.
     */
    private void setFragmentHidden(int position, boolean hide, boolean shadow) {

        if(fragments != null && fragments.size() > position) {
            fragments.get(position).onHiddenChanged(hide);
            if(shadow) {
                fragments.get(position == 0 ? 1 : 0).onHiddenChanged(!hide);
            }
        }
    }

    private boolean topHidden;

    private void initIndicator(View root){
        indicator = (NewHomeIndicatorView) root.findViewById(R.id.new_indicator);
        indicator.setCity(UtilsToolsParam.getCityName());
        indicator.setType(2);
        indicator.setViewPager(pager);
        indicator.getBtnRight().setVisibility(View.GONE);
        topHidden = UtilsToolsParam.isIsTopHide();
        if (topHidden) {
            indicator.hideTopLayout();
        }
        tabTitles = new ArrayList<>();
        tabTitles.add("新车");
        tabTitles.add("选车");
        tabTitles.add("二手车");
        indicator.setCities(tabTitles);
        indicator.getRlRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Turns off automatic tab switching on click, so the listener below decides. This lets the
        // third title open a page without moving the pager.
        indicator.setOnClickAutoSetPosition(false);
        indicator.setOnItemClickListener(new NewHomeIndicatorView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The used-car tab has no pager page. It opens a web page, using the configured
                // URL when it is non-empty and the fixed URL otherwise.
                if (position == 2) {
                    AnalyticsUtils.reportEventWithValue("Car", "ershou");
                    String url = UtilsToolsParam.getUsedCar_url();
                    if (!url.equals("")) {
                        LinkLauncher.openPageLaunchMain(getContext(), "二手车", url, false);
                    }else {
                        LinkLauncher.openPageLaunchMain(getContext(), "二手车", "https://api.drivingapp.example/jump/vATAVgwJ", false);
                    }

                } else {
                    indicator.setCurrentItem(position);
                }
            }
        });
    }
    /**
     * Switches to the selection page, then passes the bean and position to every
     * CarSelectedFragment in the list.
     */
    public void showSelectedCar(CarSelectBean bean, int position) {
        pager.setCurrentItem(1);
        for (Fragment fragment : fragments) {
            if (fragment instanceof CarSelectedFragment) {
                ((CarSelectedFragment) fragment).applySelectBean(bean, position);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Without shadow, only the current page learns of the parent's new hidden state; the other
        // page is left as it was.
        setFragmentHidden(pager.getCurrentItem(), hidden, false);
        if(!hidden) {
            trackTab(pager.getCurrentItem());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard prevents a second registration if onActivityCreated runs again, because
        // EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isHidden()) {
            trackTab(pager.getCurrentItem());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it updates the indicator view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChange(Event.CityChanged event) {
        if(indicator != null) {
            indicator.setCity(event.getCity().getName());
        }
    }

}
