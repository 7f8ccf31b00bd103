/*
 * Base for city picker screens. It loads first-page city data from the local data DAO with id 0
 * and shows it in a pinned-group list, with an optional header view on top. Subclasses supply the
 * header, the adapter and the selection handler. They may also override three hooks that initData
 * calls in order (header, list, data) before the load starts. The load runs on a background
 * thread, and showCitys builds the groups and attaches the header and adapter once data arrives.
 */
package com.dortefen.weizhang.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.CityPinnedAdapter;
import com.dortefen.weizhang.ui.views.listview.GroupPinnedListView;

import java.util.ArrayList;
import java.util.List;

public abstract class CityFirstPageListBaseActivity extends BaseActivity {

    public GroupPinnedListView listView;
    public LinearLayout headerLayout;
    private View headerView;
    private CityPinnedAdapter adapter;
    /**
     * Starts as an empty bean and is only exposed through getCurrentCity; no code here assigns it.
     */
    private CityFirstPageBean.CitysBean currentCity = new CityFirstPageBean.CitysBean();
    private LoadCitysTask loadTask;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.choise_citys);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_city_select);

        headerLayout = (LinearLayout) findViewById(R.id.city_select_header_layout);
        listView = (GroupPinnedListView) findViewById(R.id.city_select_group_pinned_lv);

        // The header view is created here but attached to the list only in showCitys, after data
        // has loaded.
        headerView = createHeaderView();//由子类创建的Header
        onPrepareHeader();//由子类自行
        onPrepareList();
        onPrepareData();
        loadData();
    }

    private void loadData() {
        // Cancels any earlier load before starting a new one, so only the latest task delivers
        // results.
        AsyncTaskUtil.cancelTask(loadTask, true);
        loadTask = new LoadCitysTask();
        loadTask.execute();
    }

    public class LoadCitysTask extends AsyncTask<Void, Void, CityFirstPageBean> {
        @Override
        protected CityFirstPageBean doInBackground(Void... params) {
            return DataAccess.getLocalDataDao(CityFirstPageListBaseActivity.this).getCityFirstPage(0);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(CityFirstPageBean result) {
            // A null result leaves the list empty and shows no error.
            if (result != null) {
                showCitys(result);
            }
        }
    }

    public void showCitys(CityFirstPageBean cityBean) {
        // With no cities there is nothing to pick, so the screen closes.
        if (cityBean.getCitysBean() == null || cityBean.getCitysBean().size() == 0) {
            finish();
            return;
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views shift click positions, so they are subtracted; a tap on the header
                // gives a negative index and is ignored.
                int itemIndex = position - listView.getHeaderViewsCount();
                if (itemIndex > -1) {
                    if (adapter.isGroupHead(itemIndex)) {
                        return;
                    }
                    CityFirstPageBean.CitysBean citysBean = (CityFirstPageBean.CitysBean) adapter.getItem(itemIndex);
                    onCitySelected(citysBean);
                }
            }
        });

        List<List<CityFirstPageBean.CitysBean>> lists = new ArrayList<List<CityFirstPageBean.CitysBean>>();
        List<CityFirstPageBean.CitysBean> daoList = new ArrayList<CityFirstPageBean.CitysBean>();
        List<String> listTitle = new ArrayList<String>();
        String daoBeen = "";
        int size = cityBean.getCitysBean().size();
        for (int i = 0; i < size; i++) {
            CityFirstPageBean.CitysBean city = cityBean.getCitysBean().get(i);
            // At i == 0 daoBeen becomes "全部城市", so this check fails for every later city and the
            // else branch is never reached. Example: three cities give listTitle ["全部城市"] and
            // lists [[c1, c2, c3]].
            if (!daoBeen.contains("全部城市")) {
                if (i == 0) {
                    daoBeen = "全部城市";
                } else {
                    lists.add(daoList);
                    daoList = new ArrayList<CityFirstPageBean.CitysBean>();
                    daoBeen = daoBeen + "," + "全部城市";
                }
                listTitle.add("全部城市");
            }

            daoList.add(city);

        }
        // Pushes the single group, which holds every city.
        lists.add(daoList);

        // The header is added before setAdapter, the order older ListView versions require.
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }

        adapter = createAdapter(cityBean);
        adapter.setData(lists, listTitle);
        listView.setAdapter(adapter);
    }

    public void onPrepareHeader() {
    }

    public void onPrepareList() {

    }

    public void onPrepareData() {

    }

    public abstract CityPinnedAdapter createAdapter(CityFirstPageBean cityBean);

    public abstract View createHeaderView();

    public abstract void onCitySelected(CityFirstPageBean.CitysBean citysBean);

    public CityFirstPageBean.CitysBean getCurrentCity() {
        return currentCity;
    }

    /**
     * Returns the header layout, which is null until initData has looked it up.
     */
    public LinearLayout initTitleView() {
        return headerLayout;
    }
}
