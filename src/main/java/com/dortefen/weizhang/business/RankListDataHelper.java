/*
 * Loads ranking lists for one kind (comfort, seckill or welfare) fixed at construction, and
 * reports through a RankDataCallback. loadPage stores the page and starts a refresh task for page
 * 1 or a load-more task for later pages. A refresh fetches page 1 (for comfort only when
 * refreshType is 1), writes the bean's jsonData to preferences and lasts at least two seconds.
 * startCacheLoad rebuilds a bean from that stored JSON. Each kind has its own cache, refresh and
 * load-more task types, and the helper keeps the latest instance of each in a field that the
 * cancel methods read.
 */
package com.dortefen.weizhang.business;

import android.content.Context;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.ComfortRankBean;
import com.dortefen.weizhang.beans.ComfortRankDataBean;
import com.dortefen.weizhang.beans.SeckillBean;
import com.dortefen.weizhang.beans.SeckillRankDataBean;
import com.dortefen.weizhang.beans.WelfareRankBean;
import com.dortefen.weizhang.beans.WelfareRankDataBean;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.http.parsers.ComfortRankParser;
import com.dortefen.weizhang.dao.http.parsers.SeckillRankParser;
import com.dortefen.weizhang.dao.http.parsers.WelfareRankParser;
import com.dortefen.weizhang.utils.TimeUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RankListDataHelper {
    /**
     * Every start method branches on this value, so one helper only ever runs the tasks of its own
     * kind.
     */
    public enum RequestType {
        TYPE_COMFORT, TYPE_SECKILL, TYPE_WELFARE
    }

    /**
     * Contract shared by all task types: the start hooks are called from each task's onPreExecute.
     * The finished hooks get the exception (null on success) and the result, which is null when
     * the fetch failed. onCacheLoaded gets null when nothing usable is stored.
     */
    public interface RankDataCallback<T extends BaseRequestResultBean> {
        void onCacheLoaded(T dataBean);

        void onLoadMoreFinished(Exception e, T result);

        void onLoadMoreStart();

        void onRefreshFinished(Exception exception, T result);

        void onRefreshStart();
    }

    /**
     * Rebuilds the comfort ranking from the JSON stored under "rank_comfort" and hands it to
     * onCacheLoaded.
     */
    private class ComfortCacheTask extends AsyncTask<Void, Void, ComfortRankDataBean> {
        @Override
        protected void onPostExecute(ComfortRankDataBean result) {
            // Runs after the background read; a null here means there is no usable cache.
            RankListDataHelper.this.callback.onCacheLoaded(result);
        }

        @Override
        protected ComfortRankDataBean doInBackground(Void... params) {
            String str = PreferenceUtils.getString(RankListDataHelper.this.context.getApplicationContext(),
                    "rank_comfort");
            ComfortRankDataBean comfortRankDataBean = null;
            // An empty stored string means nothing was cached, so the task skips parsing and
            // reports null.
            if (!str.equals("")) {
                try {
                    ComfortRankDataBean dataBean = new ComfortRankDataBean();
                    new ComfortRankParser().fillBean(new JSONObject(str), dataBean);
                    comfortRankDataBean = null;
                    if (dataBean != null) {
                        List<ComfortRankBean> beanList = dataBean.getComfortRankBeans();
                        comfortRankDataBean = null;
                        // Only a non-null, non-empty list counts as a usable cache; an empty list
                        // reports null, the same as a missing cache, so the caller sees one case
                        // for both.
                        if (beanList != null) {
                            if (beanList.size() == 0) {
                                comfortRankDataBean = null;
                            } else {
                                comfortRankDataBean = dataBean;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Stored JSON that fails to parse is treated as no cache rather than failing
                    // the load.
                    e.printStackTrace();
                    comfortRankDataBean = null;
                }
            }
            return comfortRankDataBean;
        }
    }

    /**
     * Fetches a later comfort page from the service. Any exception is kept in error and logged,
     * and the task then returns null, so onLoadMoreFinished receives the exception with a null
     * result. Nothing is written to the cache, so only page 1 is stored.
     */
    private class ComfortLoadMoreTask extends AsyncTask<Integer, Void, ComfortRankDataBean> {
        private Exception error;

        private ComfortLoadMoreTask() {
            super();
            this.error = null;
        }

        @Override
        protected void onPostExecute(ComfortRankDataBean result) {
            RankListDataHelper.this.callback.onLoadMoreFinished(this.error, result);
        }

        @Override
        protected ComfortRankDataBean doInBackground(Integer... params) {
            try {
                ComfortRankDataBean dataBean = DataAccess.getServiceApi(RankListDataHelper.this.context).getComfortRank(
                        params[0].intValue());
                return dataBean;
            } catch (Exception e) {
                this.error = e;
                Logger2.warn("Get More Data:" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            RankListDataHelper.this.callback.onLoadMoreStart();
        }
    }

    /**
     * Refreshes the first comfort page; unlike the other kinds, it also records
     * "comfort_refresh_time" after a successful fetch.
     */
    private class ComfortRefreshTask extends AsyncTask<Integer, Void, ComfortRankDataBean> {
        private Exception error;

        private ComfortRefreshTask() {
            super();
        }
        
        @Override
        protected void onPostExecute(ComfortRankDataBean result) {
            RankListDataHelper.this.callback.onRefreshFinished(this.error, result);
        }

        @Override
        protected ComfortRankDataBean doInBackground(Integer... params) {
            // params[1] is the refreshType that startRefresh passes only for this kind. A value of
            // 1 fetches page params[0]; any other value skips the network and returns null after a
            // flat two-second wait.
            int refreshType = params[1].intValue();
            ComfortRankDataBean dataBean = null;
            if (refreshType == 1) {
                long startTime = TimeUtils.now();
                try {
                    dataBean = DataAccess.getServiceApi(RankListDataHelper.this.context).getComfortRank(
                            params[0].intValue());
                } catch (Exception e) {
                    this.error = e;
                    Logger2.warn("Get Refresh Data:" + e.getMessage());
                }
                // A successful fetch overwrites the cached JSON and stamps the refresh time. A
                // failed one leaves the previous cache and time in place, so the cache task can
                // still show the older list.
                if (dataBean != null) {
                    PreferenceUtils.putString(RankListDataHelper.this.context.getApplicationContext(),
                            "rank_comfort", dataBean.getJsonData());
                    PreferenceUtils.putLong(RankListDataHelper.this.context.getApplicationContext(),
                            "comfort_refresh_time", TimeUtils.now());
                }
                
                // keep the refresh indicator visible for at least two seconds
                long elapsed = TimeUtils.now() - startTime;
                // For example, a fetch taking 600 ms sleeps another 1400 ms, while one taking 2500
                // ms returns at once.
                if(elapsed < 2000L){
                    try {
                        Thread.sleep(2000L - elapsed);
                    } catch (InterruptedException e) {
                        // An interrupt only ends the wait early; the fetched bean is still
                        // returned.
                        e.printStackTrace();
                    }
                } 
            } else {
                try {
                    // With a refreshType other than 1, the callback still sees the start and
                    // finish hooks two seconds apart, with a null result and a null error.
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return dataBean;
        }

        @Override
        protected void onPreExecute() {
            RankListDataHelper.this.callback.onRefreshStart();
        }
    }

    /**
     * Reads the page from the execute argument, which startLoadMore sets from this.page.
     */
    private class SeckillLoadMoreTask extends AsyncTask<Integer, Void, SeckillRankDataBean> {
        private Exception error;

        private SeckillLoadMoreTask() {
            super();
        }
        
        @Override
        protected void onPostExecute(SeckillRankDataBean result) {
            RankListDataHelper.this.callback.onLoadMoreFinished(this.error, result);
        }

        @Override
        protected SeckillRankDataBean doInBackground(Integer... params) {
            try {
                SeckillRankDataBean dataBean = DataAccess.getServiceApi(RankListDataHelper.this.context).getSeckillRank(
                        params[0].intValue());
                return dataBean;
            } catch (Exception e) {
                // Unlike the comfort load-more task, this keeps the exception but does not log it.
                this.error = e;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            RankListDataHelper.this.callback.onLoadMoreStart();
        }
    }

    /**
     * Refreshes the first seckill page: it fetches the page, stores its jsonData under
     * "rank_seckill" and pads the run to two seconds. No refresh time is recorded for this kind.
     */
    private class SeckillRefreshTask extends AsyncTask<Integer, SeckillRankDataBean, SeckillRankDataBean> {
        private Exception error;

        private SeckillRefreshTask() {
            super();
        }

        @Override
        protected void onPostExecute(SeckillRankDataBean result) {
            RankListDataHelper.this.callback.onRefreshFinished(this.error, result);
        }
        
        @Override
        protected SeckillRankDataBean doInBackground(Integer... params) {
            // Timing starts before the network call, so the two-second floor covers the fetch and
            // the cache write; for example, a 300 ms run sleeps 1700 ms.
            long startTime = TimeUtils.now();
            SeckillRankDataBean dataBean = null;
            try {
                dataBean = DataAccess.getServiceApi(RankListDataHelper.this.context).getSeckillRank(params[0].intValue());
                // The cache write sits inside the try, so an exception from it is reported like a
                // fetch failure, though dataBean is then already set and is still returned.
                if (dataBean != null) {
                    PreferenceUtils.putString(RankListDataHelper.this.context.getApplicationContext(),
                            "rank_seckill", dataBean.getJsonData());
                }
            } catch (Exception e) {
                this.error = e;
            }
            
            long elapsed = TimeUtils.now() - startTime;
            if(elapsed < 2000L){
                try {
                    Thread.sleep(2000L - elapsed);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } 
            return dataBean;
        }

        @Override
        protected void onPreExecute() {
            RankListDataHelper.this.callback.onRefreshStart();
        }
    }

    /**
     * Seckill counterpart of the comfort cache task: it reads "rank_seckill", which only the
     * seckill refresh task writes, and reports null unless the parsed list has at least one entry.
     */
    private class SeckillCacheTask extends AsyncTask<Void, Void, SeckillRankDataBean> {
        @Override
        protected void onPostExecute(SeckillRankDataBean result) {
            RankListDataHelper.this.callback.onCacheLoaded(result);
        }

        @Override
        protected SeckillRankDataBean doInBackground(Void... params) {
            String str = PreferenceUtils.getString(RankListDataHelper.this.context.getApplicationContext(),
                    "rank_seckill");
            SeckillRankDataBean seckillRankDataBean = null;
            if (!str.equals("")) {
                try {
                    SeckillRankDataBean bean = new SeckillRankDataBean();
                    new SeckillRankParser().fillBean(new JSONObject(str), bean);
                    seckillRankDataBean = null;
                    if (bean != null) {
                        List<SeckillBean> seckillBeans = bean.getSeckillBeans();
                        seckillRankDataBean = null;
                        if (seckillBeans != null) {
                            if (seckillBeans.size() == 0) {
                                seckillRankDataBean = null;
                            } else {
                                seckillRankDataBean = bean;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    seckillRankDataBean = null;
                }
            }
            return seckillRankDataBean;
        }
    }

    /**
     * Reads the page from the execute argument, like the seckill load-more task.
     */
    private class WelfareLoadMoreTask extends AsyncTask<Integer, Void, WelfareRankDataBean> {
        private Exception error;

        private WelfareLoadMoreTask() {
            super();
        }
        
        @Override
        protected void onPostExecute(WelfareRankDataBean result) {
            RankListDataHelper.this.callback.onLoadMoreFinished(this.error, result);
        }

        @Override
        protected WelfareRankDataBean doInBackground(Integer... params) {
            try {
                WelfareRankDataBean dataBean = DataAccess.getServiceApi(RankListDataHelper.this.context).getWelfareRank(
                        params[0].intValue());
                return dataBean;
            } catch (Exception e) {
                this.error = e;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            RankListDataHelper.this.callback.onLoadMoreStart();
        }
    }

    /**
     * Works like SeckillRefreshTask, but takes the page from the execute argument and stores the
     * JSON under "rank_welfare".
     */
    private class WelfareRefreshTask extends AsyncTask<Integer, WelfareRankDataBean, WelfareRankDataBean> {
        private Exception error;

        private WelfareRefreshTask() {
            super();
        }

        @Override
        protected void onPostExecute(WelfareRankDataBean result) {
            RankListDataHelper.this.callback.onRefreshFinished(this.error, result);
        }
        
        @Override
        protected WelfareRankDataBean doInBackground(Integer... params) {
            long startTime = TimeUtils.now();
            WelfareRankDataBean dataBean = null;
            try {
                dataBean = DataAccess.getServiceApi(RankListDataHelper.this.context).getWelfareRank(params[0].intValue());
                if (dataBean != null) {
                    PreferenceUtils.putString(RankListDataHelper.this.context,
                            "rank_welfare", dataBean.getJsonData());
                }
            } catch (Exception e) {
                this.error = e;
            }
            
            long elapsed = TimeUtils.now() - startTime;
            if(elapsed < 2000L){
                try {
                    Thread.sleep(2000L - elapsed);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } 
            return dataBean;
        }

        @Override
        protected void onPreExecute() {
            RankListDataHelper.this.callback.onRefreshStart();
        }
    }

    /**
     * Reads "rank_welfare" under the same rule as the other cache tasks: an empty string, a parse
     * error or an empty list all report null.
     */
    private class WelfareCacheTask extends AsyncTask<Void, Void, WelfareRankDataBean> {
        @Override
        protected void onPostExecute(WelfareRankDataBean result) {
            RankListDataHelper.this.callback.onCacheLoaded(result);
        }

        @Override
        protected WelfareRankDataBean doInBackground(Void... params) {
            String str = PreferenceUtils.getString(RankListDataHelper.this.context.getApplicationContext(),
                    "rank_welfare");
            WelfareRankDataBean welfareRankDataBean = null;
            if (!str.equals("")) {
                try {
                    WelfareRankDataBean bean = new WelfareRankDataBean();
                    new WelfareRankParser().fillBean(new JSONObject(str), bean);
                    welfareRankDataBean = null;
                    if (bean != null) {
                        List<WelfareRankBean> welfareRankBeans = bean.getWelfareBeans();
                        welfareRankDataBean = null;
                        if (welfareRankBeans != null) {
                            if (welfareRankBeans.size() == 0) {
                                welfareRankDataBean = null;
                            } else {
                                welfareRankDataBean = bean;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    welfareRankDataBean = null;
                }
            }
            return welfareRankDataBean;
        }
    }

    /**
     * Used to read and write preferences and to obtain the service API from DataAccess.
     */
    private Context context;

    /**
     * Every task reports here from its hooks, so this must be set before any load or cache task
     * starts.
     */
    private RankDataCallback callback;

    /**
     * Stays -1 until loadPage runs; each task reads its page from the execute arguments, which are
     * taken from this field when the task starts.
     */
    private int page = -1;

    private RequestType requestType;

    /**
     * Each task field holds only the most recently started task of its kind; starting another
     * replaces the reference without cancelling the earlier one.
     */
    private WelfareRefreshTask welfareRefreshTask;

    private WelfareLoadMoreTask welfareLoadMoreTask;

    private WelfareCacheTask welfareCacheTask;

    private SeckillRefreshTask seckillRefreshTask;

    private SeckillLoadMoreTask seckillLoadMoreTask;

    private SeckillCacheTask seckillCacheTask;

    private ComfortCacheTask comfortCacheTask;

    private ComfortRefreshTask comfortRefreshTask;

    private ComfortLoadMoreTask comfortLoadMoreTask;

    public RankListDataHelper(Context context, RequestType requestType) {
        this.context = context;
        this.requestType = requestType;
    }

    public void setCallback(RankDataCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the comfort task receives refreshType as a second argument; the seckill and welfare
     * refreshes get the page alone and always fetch.
     */
    private void startRefresh(int refreshType) {
        if (this.requestType == RequestType.TYPE_COMFORT) {
            comfortRefreshTask = new ComfortRefreshTask();
            comfortRefreshTask.execute(this.page, refreshType);
        } else if (this.requestType == RequestType.TYPE_SECKILL) {
            seckillRefreshTask = new SeckillRefreshTask();
            seckillRefreshTask.execute(this.page);
        } else if (this.requestType == RequestType.TYPE_WELFARE) {
            welfareRefreshTask = new WelfareRefreshTask();
            welfareRefreshTask.execute(this.page);
        }
    }

    /**
     * Load-more tasks fetch the stored page and never touch the cache.
     */
    private void startLoadMore() {
        if (this.requestType == RequestType.TYPE_COMFORT) {
            comfortLoadMoreTask = new ComfortLoadMoreTask();
            comfortLoadMoreTask.execute(this.page);
        } else if (this.requestType == RequestType.TYPE_SECKILL) {
            seckillLoadMoreTask = new SeckillLoadMoreTask();
            seckillLoadMoreTask.execute(this.page);
        } else if (this.requestType == RequestType.TYPE_WELFARE) {
            welfareLoadMoreTask = new WelfareLoadMoreTask();
            welfareLoadMoreTask.execute(this.page);
        }
    }

    /**
     * Page 1 starts a refresh and any page above 1 starts a load-more. For example, loadPage(3, 0)
     * fetches page 3 and ignores refreshType. A page of 0 or below is stored but starts nothing.
     */
    public void loadPage(int page, int refreshType) {
        this.page = page;
        if (page == 1)
            startRefresh(refreshType);
        else if (page > 1)
            startLoadMore();
    }

    /**
     * Starts the cache task for this helper's kind; its result comes back through onCacheLoaded
     * and may be null.
     */
    public void startCacheLoad() {
        if (requestType == RequestType.TYPE_COMFORT) {
            comfortCacheTask = new ComfortCacheTask();
            comfortCacheTask.execute(new Void[0]);
        } else if (requestType == RequestType.TYPE_SECKILL) {
            seckillCacheTask = new SeckillCacheTask();
            seckillCacheTask.execute(new Void[0]);
        } else if (requestType == RequestType.TYPE_WELFARE) {
            welfareCacheTask = new WelfareCacheTask();
            welfareCacheTask.execute(new Void[0]);
        }
    }
    
    /**
     * Calls cancel(true) on the latest comfort cache, refresh and load-more tasks, skipping any
     * field still null because that task never started.
     */
    public void cancelComfortTasks(){
        if(comfortCacheTask != null){
            comfortCacheTask.cancel(true);
        }
        if(comfortRefreshTask != null){
            comfortRefreshTask.cancel(true);
        }
        if(comfortLoadMoreTask != null){
            comfortLoadMoreTask.cancel(true);
        }
    }
    
    /**
     * Seckill counterpart of cancelComfortTasks, with the same null guards for tasks that never
     * started.
     */
    public void cancelSeckillTasks(){
        if(seckillCacheTask != null){
            seckillCacheTask.cancel(true);
        }
        if(seckillRefreshTask != null){
            seckillRefreshTask.cancel(true);
        }
        if(seckillLoadMoreTask != null){
            seckillLoadMoreTask.cancel(true);
        }
    }
}
