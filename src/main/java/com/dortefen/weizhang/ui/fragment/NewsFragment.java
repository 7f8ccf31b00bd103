/*
 * Hosts the news tabs: a ViewPager of per-tag list pages under a MagicIndicator title strip.
 * createView sets up the pager and indicator, then loadTags reads the tag list on an IO thread
 * from the cache entry, or from a bundled asset of the same name when the cache has none. On the
 * main thread a recommend tab with id 0 is put first, one ZixunFragment per tag receives the tag
 * id as LABEL_TAG, and the titles feed the navigator. The tags field holds that same list, so the
 * page-change listener maps pager positions straight to tag ids.
 */
package com.dortefen.weizhang.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.bj58.android.common.UtilsToolsParam;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.RecomendtagsBean;
import com.dortefen.weizhang.beans.ZixunTagDataBean;
import com.dortefen.weizhang.dao.http.parsers.GenericResultParser;
import com.dortefen.weizhang.ui.adapters.TabFragmentAdapter;
import com.dortefen.weizhang.utils.CacheUtils;
import com.dortefen.weizhang.utils.RxUtils;
import com.dortefen.wbche.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewsFragment extends BaseFragment {

    private Subscription tagSubscription;
    /**
     * Tag list as shown, including the recommend tab inserted at index 0, so pager position n
     * corresponds to tags.get(n).
     */
    private List<RecomendtagsBean> tags;
    private MagicIndicator indicator ;
    /**
     * Created in initIndicator and given its adapter in setupNavigator, so initIndicator must run
     * first.
     */
    private CommonNavigator commonNavigator;


    /**
     * Builds the tab strip from titles and binds it to viewPager so the indicator follows swipes.
     * With no titles it returns early and the indicator gets no navigator.
     */
    private void setupNavigator(final ViewPager viewPager, final List<String> titles) {
        if (null == titles || titles.size() == 0) {
            return;
        }

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A single underline spans the width of the title text, speeding up at its start
                // edge and slowing at its end edge as it moves between tabs.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(UtilsToolsParam.getIndicatorHeight());//底部线的高度
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setColors(UtilsToolsParam.getIndicatorColor());//底部线的颜色
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                // Title colours shift between the normal and selected colours as the page scrolls,
                // and i is captured so that a click selects this title's own page.
                SimplePagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles.get(i));
                colorTransitionPagerTitleView.setTextSize(UtilsToolsParam.getIndicatorTextSize());//指标组字体大小

                colorTransitionPagerTitleView.setNormalColor(UtilsToolsParam.getIndicatorTextNormalColor());//指标组默认字体颜色
                colorTransitionPagerTitleView.setSelectedColor(UtilsToolsParam.getIndicatorTextSelectColor());//指标组选中字体颜色
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(i);
                    }
                });
                return colorTransitionPagerTitleView;
            }

        });

        // The navigator is attached before binding, so ViewPagerHelper drives a strip that already
        // has its titles.
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);

    }
    private void loadTags(final ViewPager viewPager ,final MagicIndicator indicator) {
        // Any earlier tag load is cancelled first, so a repeated call cannot build the pages
        // twice.
        RxUtils.unsubscribeQuietly( tagSubscription);
        tagSubscription = Observable.create(new Observable.OnSubscribe<ZixunTagDataBean>() {
            @Override
            public void call(Subscriber<? super ZixunTagDataBean> subscriber) {
                try {
                    // A cache read or parse exception goes to onError, while a null result from
                    // the cache falls back to the asset copy.
                    ZixunTagDataBean cacheData = CacheUtils.readParsed("zixun_new_list_tag",new GenericResultParser<ZixunTagDataBean>() {
                    });

                    if (cacheData == null) {
                        cacheData = CacheUtils.readAssetParsed("zixun_new_list_tag",new GenericResultParser<ZixunTagDataBean>() {
                        });
                    }
                    subscriber.onNext(cacheData);//发射数据
                } catch (Exception e) {
                    Logger2.error(e.getMessage(), e);
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ZixunTagDataBean>() {
                    @Override
                    public void call(ZixunTagDataBean zixunTagDataBean) {
                        List<RecomendtagsBean> recomendTagsBeans = zixunTagDataBean.getTags();
                        tags = recomendTagsBeans;
                        List<Fragment> fragments = new ArrayList<>();
                        List<String> titles = new ArrayList<>();

                        // A null or empty tag list builds nothing and leaves the pager without an
                        // adapter.
                        if (recomendTagsBeans != null) {
                            if (recomendTagsBeans.size()==0) {
                                return;
                            }

                            // The recommend tab is inserted into the same list object that tags
                            // holds, keeping tags aligned with pager positions. For example, two
                            // tags from the source give three pages, with the recommend tab at 0.
                            RecomendtagsBean recomendtagsBean = new RecomendtagsBean();
                            recomendtagsBean.setId("0");
                            recomendtagsBean.setName(getString(R.string.recommend));
                            recomendTagsBeans.add(0,recomendtagsBean);

                            // cur ends at the index of the last tag whose id is empty, or stays 0
                            // when there is none.
                            int cur = 0;
                            for (int i =0;i< recomendTagsBeans.size();i++) {
                                RecomendtagsBean tagsBean = recomendTagsBeans.get(i);
                                titles.add(tagsBean.getName());

                                if ("".equals(tagsBean.getId())) {
                                    if (i==0){
                                        LegoLogManager.logActionWithParam(getContext(), "news", "tab", "");
                                    }
                                    cur = i;
                                }
                                // Each page is a ZixunFragment whose only argument is the tag id
                                // under LABEL_TAG.
                                ZixunFragment fragment = new ZixunFragment();

                                Bundle bundle = new Bundle();
                                bundle.putString("LABEL_TAG", tagsBean.getId());
                                fragment.setArguments(bundle);
                                fragments.add(fragment);
                            }

                            // The child fragment manager holds the pages because they are nested
                            // inside this fragment.
                            TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(),fragments,titles);
                            viewPager.setAdapter(adapter);


                            setupNavigator(viewPager, titles);
                            // The selection is made after the navigator is attached, so the
                            // indicator starts on the same tab. A starting tab other than page 0
                            // is logged by the page listener; page 0 is logged directly below.
                            viewPager.setCurrentItem(cur,false);
                            if (cur == 0) {
                                LegoLogManager.logActionWithParam(getContext(), "news", "tab", recomendTagsBeans.get(cur).getId());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The read error is already logged where it occurs; no pages are built.
                    }
                });
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewGroup = inflater.inflate(R.layout.fragment_news, container, false);
        indicator = (MagicIndicator)viewGroup.findViewById(R.id.news_magic_indicator);
        final ViewPager viewPager = (ViewPager) viewGroup.findViewById(R.id.news_viewpager);
        // The listener logs the selected tag id and starts a statistics page named newstab plus
        // that id. It ignores positions outside tags, such as those reported before the tags have
        // loaded.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (null != tags && position < tags.size()) {
                    RecomendtagsBean recomendtagsBean = tags.get(position);
                    LegoLogManager.logActionWithParam(getContext(), "news", "tab", recomendtagsBean.getId());

                    StatisticsManager.getInstance().startPage("newstab" + recomendtagsBean.getId());

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Two pages on each side of the current one are kept alive, so nearby tabs are not rebuilt
        // when swiping back.
        viewPager.setOffscreenPageLimit(2);
        // initIndicator must run before loadTags, because setupNavigator uses the commonNavigator
        // it creates.
        initIndicator(); //实现指标组台设置
        loadTags(viewPager,indicator);
        return viewGroup;
    }

    private void initIndicator() {
        indicator.setBackgroundColor(UtilsToolsParam.getIndicatorBgColor());
        commonNavigator = new CommonNavigator(getContext());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a tag load still in progress so that its callback does not build pages for a
        // destroyed fragment.
        RxUtils.unsubscribeQuietly(tagSubscription);
    }
}
