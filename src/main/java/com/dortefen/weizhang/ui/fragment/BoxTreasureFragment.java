/*
 * Shows the toolbox screen: an ad banner on top and three content sections filled from box data.
 * createView builds the banner and records ads the user closes. It then creates the around,
 * recommend and service sections, stacks their views in box_content_layout and starts LoadBoxTask.
 * The task binds cached data first, from the disk cache or else the bundled asset, through
 * publishProgress. It then fetches from the server, stores a successful result in both caches and
 * binds it again. Lifecycle events are forwarded to the banner. The task is cancelled on destroy
 * and started again when the hidden screen is shown while no load is running.
 */
package com.dortefen.weizhang.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.wbche.json.JsonUtils;
import com.dortefen.wbche.mode.RemoveADBean;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.wbche.util.PrefsUtils;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AdBean;
import com.dortefen.weizhang.beans.MoreBoxDataBean;
import com.dortefen.weizhang.beans.MoreBoxListDataBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.http.parsers.GenericResultParser;
import com.dortefen.weizhang.home.BannerPage;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.home.box.AroundBoxHolder;
import com.dortefen.weizhang.home.box.RecommendBoxHolder;
import com.dortefen.weizhang.home.box.ServiceBoxHolder;
import com.dortefen.weizhang.utils.CacheUtils;
import com.dortefen.weizhang.utils.HomeBoxCache;
import com.dortefen.weizhang.utils.TimeUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BoxTreasureFragment extends BaseFragment {

    //广告栏
    private BannerPage bannerManager;
    private RelativeLayout bannerLayout;
    private View contentView;

    /**
     * Set from getActivity in createView; the background task uses it for the API call and the box
     * cache.
     */
    private Context context;

    /**
     * 异步加载百宝箱数据的任务
     */
    private LoadBoxTask loadTask;

    /**
     * Keyed by MoreBoxDataBean type constants so bindSections can fetch each section by type.
     * Insertion order fixes the top-to-bottom order in addSections.
     */
    private LinkedHashMap<Integer, BasePage<?>> sectionMap = new LinkedHashMap<>();
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.debug("baibaoxiang", "initContentView....");
        // Inflated with a null parent, so the root's XML layout params are not applied.
        contentView = inflater.inflate(R.layout.fragment_baibaoxiang_view,null);
        context = getActivity();
        bannerLayout = (RelativeLayout) contentView.findViewById(R.id.banner_layout);
        bannerManager = new BannerPage(this, 4);
        bannerManager.initView(inflater, bannerLayout);
        bannerManager.setAdClickListener(new BannerPage.AdCloseListener() {
            @Override
            public void onAdClose(View contentView, AdBean bean) {
                LegoLogManager.logAction(context,"treasure","close" + bean.getId());
                // Each closed ad is appended as an id plus close time to a JSON list stored in
                // preferences. An empty stored value starts a new list, and closing the same id
                // again adds another entry.
                String json = PrefsUtils.getString("jewelcase_box_ad_close");
                RemoveADBean removeADBean;
                if (TextUtils.isEmpty(json)) {
                    removeADBean = new RemoveADBean();
                    removeADBean.setList(new ArrayList<RemoveADBean.RemoveBean>());
                } else {
                    removeADBean = JsonUtils.fromJson(json, RemoveADBean.class);
                }
                RemoveADBean.RemoveBean removeBean = new RemoveADBean.RemoveBean();
                removeBean.setId(bean.getId());
                removeBean.setTime(TimeUtils.now());
                removeADBean.getList().add(removeBean);

                PrefsUtils.putString("jewelcase_box_ad_close", JsonUtils.toJson(removeADBean));
            }
        });

        // initSections must run before addSections, which iterates the map. Loading starts last so
        // every section has its view before data is bound.
        initSections();
        addSections((ViewGroup)contentView.findViewById(R.id.box_content_layout));
        loadBoxData();
        return contentView;
    }

    private void addSections(ViewGroup swipeTarget) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each section inflates its view against the container, and getView2's result is then
        // added in map order.
        for (Map.Entry<Integer, BasePage<?>> entry : sectionMap.entrySet()) {
            BasePage<?> section = entry.getValue();
            section.initView(inflater, swipeTarget);
            View v = section.getView2();
            swipeTarget.addView(v);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The banner's onCreate is deferred to onActivityCreated and receives the saved state.
        if (bannerManager != null)
            bannerManager.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerManager != null)
            bannerManager.onDestroy();
        // Cancels an in-flight load with interruption allowed and drops the reference, so
        // onHiddenChanged no longer reloads.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatisticsManager.getInstance().startPage("baibaoxiang");
        }
        if (bannerManager != null)
            bannerManager.onVisibilityChanged(hidden);


        // Reloads on show only when a task exists and is not RUNNING. A load already in progress
        // is not duplicated, and nothing starts after onDestroy cleared the task.
        if (!hidden
                && (loadTask != null && loadTask.getStatus() != AsyncTask.Status.RUNNING)) {
            loadBoxData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerManager != null)
            bannerManager.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page statistics start only while the fragment is not hidden, matching onHiddenChanged.
        if (!isHidden()) {
            StatisticsManager.getInstance().startPage("baibaoxiang");
            if (bannerManager != null)
                bannerManager.onReselect();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (bannerManager != null) {
            bannerManager.onStart2();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerManager != null)
            bannerManager.onStop();
    }

    @Override
    protected void setupTitle() {
        setTitle("百宝箱");
        // Hides the left image, which in the base class is the goBack control.
        getTitleView().getTitleLeftImageBtn().setVisibility(View.GONE);
    }

    private void initSections() {
        sectionMap.put(MoreBoxDataBean.TYPE_AROUND, new AroundBoxHolder<MoreBoxListDataBean.AroundEntity>(getContext(), this));
        sectionMap.put(MoreBoxDataBean.TYPE_TUIJIAN, new RecommendBoxHolder<MoreBoxListDataBean.TuijianEntity>(getContext(), this));
        sectionMap.put(MoreBoxDataBean.TYPE_SERVICE, new ServiceBoxHolder<MoreBoxListDataBean.ServiceEntity>(getContext(), this));
    }


    private void loadBoxData() {
        loadTask = new LoadBoxTask();
        loadTask.execute();
    }

    /**
     * 加载数据任务类
     */
    class LoadBoxTask extends AsyncTask<Void, MoreBoxListDataBean, MoreBoxListDataBean> {

        @Override
        protected MoreBoxListDataBean doInBackground(Void... params) {
            // 先读取缓存数据
            try {
                // Reads "box_data" from the disk cache first and falls back to the asset copy. A
                // non-null result is shown before the network request, and a read error is logged
                // without skipping the request.
                MoreBoxListDataBean cache = CacheUtils.readParsed("box_data",
                        new GenericResultParser<MoreBoxListDataBean>() {
                        });
                if (cache == null) {
                    cache = CacheUtils.readAssetParsed("box_data",
                            new GenericResultParser<MoreBoxListDataBean>() {
                            });
                }
                if (cache != null)
                    publishProgress(cache);
            } catch (Exception e) {
                Logger2.error("baibaoxiang", e.toString());
            }
            // 再请求服务器数据
            MoreBoxListDataBean result = null;
            try {
                // Sends the location's short name together with the data HomeBoxCache currently
                // holds. Only status "0" counts as success, and only then are both caches
                // refreshed.
                result = DataAccess.getWeizhangApi(context).getMoreBoxList(
                        Application.getLocationManager().getLocationData().getShortName(), HomeBoxCache.loadBoxData(context));
                if (result != null && "0".equals(result.getStatus())) {
                    HomeBoxCache.saveBoxData(context, result);
                    CacheUtils.writeObject("box_data", result);
                }
            } catch (Exception e) {
                Logger2.error("baibaoxiang", e.toString());
            }
            // Null when the request threw; a result with a non-"0" status is still returned and
            // filtered in onPostExecute.
            return result;
        }

        @Override
        protected void onProgressUpdate(MoreBoxListDataBean... values) {
            updateBoxData(values);
        }

        protected void updateBoxData(MoreBoxListDataBean... values) {
            try {
                // Only the first value is used; doInBackground publishes exactly one item per
                // call.
                MoreBoxListDataBean listData = values[0];
                if (listData != null) {
                    bindSections(listData);
                }
            } catch (Exception e) {
                Logger2.error("baibaoxiang", e.toString());
            }
        }

        private void bindSections(MoreBoxListDataBean data) {
            // These casts match the classes initSections stores under each key, so the two methods
            // must change together.
            AroundBoxHolder<MoreBoxListDataBean.AroundEntity> sectionAround = (AroundBoxHolder<MoreBoxListDataBean.AroundEntity>)(sectionMap.get(MoreBoxDataBean.TYPE_AROUND));
            RecommendBoxHolder<MoreBoxListDataBean.TuijianEntity> sectionRecommend = (RecommendBoxHolder<MoreBoxListDataBean.TuijianEntity>)(sectionMap.get(MoreBoxDataBean.TYPE_TUIJIAN));
            ServiceBoxHolder<MoreBoxListDataBean.ServiceEntity> sectionService = (ServiceBoxHolder<MoreBoxListDataBean.ServiceEntity>)(sectionMap.get(MoreBoxDataBean.TYPE_SERVICE));
            sectionAround.bindData(data.getAround());
            sectionRecommend.bindData(data.getTuijian());
            sectionService.bindData(data.getService());
        }

        @Override
        protected void onPostExecute(MoreBoxListDataBean listData) {
            // A failed or non-"0" server result leaves the sections as last bound. For example,
            // cached data stays on screen when the server answers with status "1".
            if (listData != null) {

                if ("0".equals(listData.getStatus())) {
                    bindSections(listData);
                }
            }
        }
    }


}
