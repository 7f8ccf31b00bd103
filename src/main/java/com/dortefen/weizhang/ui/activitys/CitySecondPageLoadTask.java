package com.dortefen.weizhang.ui.activitys;

import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.dao.DataAccess;

/**
 * Loads the cities of one province from the local city table, then builds the second-level list.
 * A null result (finished screen or empty table) leaves the list as it is.
 */
final class CitySecondPageLoadTask extends AsyncTask<Void, Void, CityFirstPageBean> {

    private final CitySecondPageListActivity activity;
    private final int provinceId;

    CitySecondPageLoadTask(CitySecondPageListActivity activity, int provinceId) {
        this.activity = activity;
        this.provinceId = provinceId;
    }

    @Override
    protected CityFirstPageBean doInBackground(Void... params) {
        return DataAccess.getLocalDataDao(activity).getCityFirstPage(provinceId);
    }

    @Override
    protected void onPostExecute(CityFirstPageBean result) {
        if (result != null && !activity.isFinishing()) {
            CitySecondPageListActivity.initListView(activity, result);
        }
    }
}
