/*
 * Builds the car-market screen from three sub-pages: a banner, a car panel and a price-trend
 * panel. Each page is inflated into its own container from the fragment layout and kept in one
 * list. createView must find those containers and capture the context before initModules runs,
 * because each page's initView writes into them. Lifecycle callbacks are relayed to each page in
 * list order, skipping null entries, and activity results go only to the price-trend page. Closing
 * a banner ad appends an id-and-time record to a JSON list kept in preferences.
 */
package com.dortefen.weizhang.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.wbche.json.JsonUtils;
import com.dortefen.wbche.mode.RemoveADBean;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.wbche.util.PrefsUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AdBean;
import com.dortefen.weizhang.home.BannerPage;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.home.CarMarketPanel;
import com.dortefen.weizhang.home.PriceTrendFragment;
import com.dortefen.weizhang.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车市界面容器
 */
public class CarMarketFragment extends BaseFragment {

    /**
     * Holds the pages in the order banner, car panel, price trend; every lifecycle relay below
     * walks this list in that order.
     */
    private List<BasePage<?>> modules = new ArrayList<BasePage<?>>();
    private CarMarketPanel carModule;
    private BannerPage adModule;
    private PriceTrendFragment priceTrendModule;
    private LinearLayout carLayout;
    private RelativeLayout bannerLayout;
    private Context context;
    private LinearLayout priceTrendLayout;

    /**
     * Creates each page, inflates it into its container and registers it. bannerLayout, carLayout,
     * priceTrendLayout and context must already be set by createView, or the pages get null
     * containers or context.
     */
    private void initModules(LayoutInflater inflater) {
        adModule = new BannerPage(this, 3);
        adModule.initView(inflater, bannerLayout);
        adModule.setAdClickListener(new BannerPage.AdCloseListener() {

            @Override
            public void onAdClose(View view, AdBean adBean) {
                LegoLogManager.logAction(getContext(), "carmarket", "close" + adBean.getId());
                // Closed ads are stored as a JSON-serialized RemoveADBean under
                // "car_market_ad_close". A missing or empty value starts a fresh list; otherwise
                // the stored list is parsed and extended. Each close therefore adds one entry,
                // even when the same id was closed before.
                String removed = PrefsUtils.getString("car_market_ad_close");
                RemoveADBean listObject;
                if (TextUtils.isEmpty(removed)) {
                    listObject = new RemoveADBean();
                    listObject.setList(new ArrayList<RemoveADBean.RemoveBean>());
                } else {
                    listObject = JsonUtils.fromJson(removed, RemoveADBean.class);
                }
                RemoveADBean.RemoveBean bean = new RemoveADBean.RemoveBean();
                bean.setId(adBean.getId());
                // Records when the ad was closed next to its id.
                bean.setTime(TimeUtils.now());
                listObject.getList().add(bean);
                PrefsUtils.putString("car_market_ad_close", JsonUtils.toJson(listObject));
            }
        });
        modules.add(adModule);
        carModule = new CarMarketPanel(context, this);
        carModule.initView(inflater, carLayout);
        modules.add(carModule);
        priceTrendModule = new PriceTrendFragment(context, this);
        priceTrendModule.initView(inflater, priceTrendLayout);
        modules.add(priceTrendModule);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.debug("cheshi", "initContentView....");
        View view = inflater.inflate(R.layout.fragment_car_market, container, false);
        carLayout = (LinearLayout) view.findViewById(R.id.car_layout);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.banner_layout);
        priceTrendLayout = (LinearLayout) view.findViewById(R.id.price_trend_layout);
        // Captured from the host activity before initModules, which hands it to the car and
        // price-trend pages.
        context = getActivity();
        initModules(inflater);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pages get onCreate here, after the host activity exists, rather than while their views
        // are inflated in createView.
        for (BasePage<?> module : modules) {
            if (module != null) {
                module.onCreate(savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the price-trend page receives activity results; the banner and car panel never see
        // them, and super.onActivityResult is not called.
        priceTrendModule.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (BasePage<?> module : modules) {
            if (module != null) {
                module.onDestroy();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The page statistic restarts only when the fragment becomes visible, but every page is
        // told about the change in both directions.
        if (!hidden) {
            StatisticsManager.getInstance().startPage("cheshi");
        }
        for (BasePage<?> module : modules) {
            if (module != null) {
                // Passes the flag unchanged, so true means the page is now hidden.
                module.onVisibilityChanged(hidden);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (BasePage<?> module : modules) {
            if (module != null) {
                module.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While hidden (another tab shown), resume neither starts the statistic nor reselects the
        // pages; onHiddenChanged handles the moment the fragment is shown again.
        if(isHidden()) {
            return;
        }
        StatisticsManager.getInstance().startPage("cheshi");
        for (BasePage<?> module : modules) {
            if (module != null) {
                // Resume is relayed to the pages as onReselect, not as a resume call.
                module.onReselect();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (BasePage<?> module : modules) {
            if (module != null) {
                // Start is relayed through the pages' onStart2 hook.
                module.onStart2();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (BasePage<?> module : modules) {
            if (module != null) {
                module.onStop();
            }
        }
    }

    @Override
    protected void setupTitle() {
        setTitleRes(R.string.title_car_market);
        // The car-market tab shows the title without the left image button.
        getTitleView().getTitleLeftImageBtn().setVisibility(View.GONE);
    }
}
