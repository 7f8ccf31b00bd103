/*
 * Base screen for a second-level city list. It reads a required "cityid" from the intent and loads
 * the matching CityFirstPageBean from the local DAO on an AsyncTask. It then shows the result in a
 * ListView. Subclasses supply the adapter through createAdapter and handle taps through
 * onCityItemSelected. parseIntent can be overridden to read more extras.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.dao.DataAccess;

public abstract class CitySecondPageListBaseActivity extends BaseActivity {

    private ListView listView;
    private BaseAdapter adapter;
    private int cityId;
    private CityLoadTask loadTask;

    /**
     * Runs the database query off the main thread. onPostExecute then builds the list on the main
     * thread.
     */
    private void startLoad() {
        loadTask = new CityLoadTask();
        loadTask.execute(cityId);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set before showCities calls findViewById. cityId must be parsed
        // before the load starts.
        setContentView(R.layout.activity_citys_second_page);
        parseIntent();
        startLoad();
    }

    public abstract void onCityItemSelected(CityFirstPageBean.CitysBean bean);

    /**
     * Called on the main thread from onPostExecute. Taps look the item up through the adapter
     * field, which is assigned just below and before any tap can arrive.
     */
    public void showCities(CityFirstPageBean datas) {
        listView = (ListView) findViewById(R.id.citys_secondpage_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityFirstPageBean.CitysBean bean = (CityFirstPageBean.CitysBean) adapter.getItem(position);
                onCityItemSelected(bean);
            }
        });
        adapter = createAdapter(datas);
        listView.setAdapter(adapter);
    }

    public abstract BaseAdapter createAdapter(CityFirstPageBean datas);

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.choise_citys);
    }

    public void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // A missing or -1 "cityid" finishes the activity.
        cityId = intent.getIntExtra("cityid", -1);
        if (cityId == -1) {
            finish();
            return;
        }
    }

    /**
     * A null query result leaves the list empty and without an adapter.
     */
    private class CityLoadTask extends AsyncTask<Integer, Void, CityFirstPageBean> {

        @Override
        protected CityFirstPageBean doInBackground(Integer... params) {
            return queryCity(params[0]);
        }

        @Override
        protected void onPostExecute(CityFirstPageBean result) {
            deliverCities(result);
        }

        protected void deliverCities(CityFirstPageBean result) {
            if (result != null) {
                showCities(result);
            }
        }

        protected CityFirstPageBean queryCity(int provinceId) {
            // The parent cityid is used as the key for getCityFirstPage, which returns the entries
            // under it.
            return DataAccess.getLocalDataDao(CitySecondPageListBaseActivity.this).getCityFirstPage(provinceId);
        }

    }

}
