/*
 * Shows news items in swipeable tabs, one ZixunFragment per tag. loadTags reads the tag list on an
 * io thread from a parsed cache entry, falling back to the copy bundled in assets. On the main
 * thread it then prepends an "all" tab with id "0", builds the pager adapter and opens the tab
 * matching the id passed in the intent. The tags field shares that same list, so the page-change
 * listener set in initData maps a pager position straight to its tag for logging.
 */
package com.dortefen.weizhang.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.RecomendtagsBean;
import com.dortefen.weizhang.beans.TargetParamsBean;
import com.dortefen.weizhang.beans.ZixunTagDataBean;
import com.dortefen.weizhang.dao.http.parsers.GenericResultParser;
import com.dortefen.weizhang.ui.adapters.TabFragmentAdapter;
import com.dortefen.weizhang.ui.fragment.ZixunFragment;
import com.dortefen.weizhang.ui.views.PagerSlidingTabStrip;
import com.dortefen.weizhang.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ZixunListActivity extends BaseActivity {

    private List<RecomendtagsBean> tags;

    private void loadTags(final ViewPager viewPager, final PagerSlidingTabStrip tabStrip) {
        Observable.create(new Observable.OnSubscribe<ZixunTagDataBean>() {

            @Override
            public void call(Subscriber<? super ZixunTagDataBean> subscriber) {
                try {
                    // The asset copy is read only when the cache entry gives null.
                    ZixunTagDataBean bean = CacheUtils.readParsed("zixun_new_list_tag", new GenericResultParser<ZixunTagDataBean>() { });
                    if(bean == null) {
                        bean = CacheUtils.readAssetParsed("zixun_new_list_tag", new GenericResultParser<ZixunTagDataBean>() { });
                    }
                    subscriber.onNext(bean);
                } catch(Exception e) {
                    Logger2.warn("ZixunListActivity", e.getMessage(), e);
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ZixunTagDataBean>() {

                    @Override
                    public void call(ZixunTagDataBean zixunTagDataBean) {
                        List<RecomendtagsBean> tagsBeans = zixunTagDataBean.getTags();
                        // The list is stored before the empty check and before the "all" tag is
                        // inserted into this same list, so tags index i matches pager position i
                        // once the adapter is set. An empty or missing list returns here without
                        // an adapter, leaving the pager blank.
                        ZixunListActivity.this.tags = tagsBeans;
                        List<Fragment> fragments = new ArrayList<>();
                        List<String> titles = new ArrayList<>();
                        if(tagsBeans == null || tagsBeans.size() == 0) {
                            return;
                        }
                        RecomendtagsBean allBeans = new RecomendtagsBean();
                        allBeans.setId("0");
                        allBeans.setName("全部");
                        tagsBeans.add(0, allBeans);
                        // A targetparam extra takes precedence over LABLEID_KEY. A null id becomes
                        // "" so the equals check below can run; it then matches no tag unless one
                        // has an empty id, and offset stays 0.
                        TargetParamsBean target = (TargetParamsBean) getIntent().getSerializableExtra("targetparam");
                        String zixunId = null;
                        if (target != null) {
                            zixunId = target.getZixunId();
                        } else {
                            zixunId = getIntent().getStringExtra("LABLEID_KEY");
                        }
                        if(zixunId == null) {
                            zixunId = "";
                        }
                        // The loop does not stop at a match, so the last tag whose id equals
                        // zixunId wins. For example, with cached tags A (id "5") and B (id "7")
                        // and zixunId "7", the list becomes [全部, A, B] and offset ends at 2.
                        int offset = 0;
                        for(int i = 0; i < tagsBeans.size(); i ++) {
                            RecomendtagsBean bean = tagsBeans.get(i);
                            titles.add(bean.getName());
                            if(zixunId.equals(bean.getId())) {
                                offset = i;
                            }
                            ZixunFragment zixunFragment = new ZixunFragment();
                            Bundle bundle = new Bundle();
                            // Each fragment learns its tag through the LABEL_TAG argument, with
                            // "0" for the all tab.
                            bundle.putString("LABEL_TAG", bean.getId());
                            zixunFragment.setArguments(bundle);
                            fragments.add(zixunFragment);
                        }
                        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles);
                        viewPager.setAdapter(adapter);
                        tabStrip.setViewPager(viewPager);
                        viewPager.setCurrentItem(offset, false);
                        // A nonzero offset moves the pager and is logged by onPageSelected. Offset
                        // 0 keeps the first page, so its tab is logged here instead.
                        if (offset == 0) {
                            LegoLogManager.logActionWithParam(ZixunListActivity.this, "news", "tab", tags.get(offset).getId());
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        Logger2.warn("ZixunListActivity", throwable.getMessage(), throwable);
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.a_zixun);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.zixun_tab);
        ViewPager pager = (ViewPager) findViewById(R.id.zixun_viewPager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Guards against the listener firing before loadTags has stored tags, or with a
                // position past the end of the list.
                if(tags != null && position < tags.size()) {
                    RecomendtagsBean bean = tags.get(position);
                    LegoLogManager.logActionWithParam(ZixunListActivity.this, "news", "tab", bean.getId());
                    StatisticsManager.getInstance().startPage("newstab" + bean.getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // Keeps two pages on each side of the current one alive instead of the default one.
        pager.setOffscreenPageLimit(2);
        loadTags(pager, tabs);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText(getString(R.string.tab_news));
    }
}
