/*
 * Shows a brand's models as pinned groups, each under a group title. A background task reads the
 * first-level entries for the brand id from the local data DAO and the second-level entries for
 * each of them. It flattens them into one list of title beans, each followed by its models.
 * showCars splits that list back into one list per group plus a list of titles for the adapter.
 * Tapping a model opens the third page with request code 3, and a confirmed result there is passed
 * up to this page's caller.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarsFirstPageSortBean.CarsBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.CarsSecondPageAdapter;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.listview.GroupPinnedListView;

import java.util.ArrayList;
import java.util.List;

public class CarsSecondPageListActivity extends BaseActivity {
    private GroupPinnedListView listView;
    private RelativeLayout loadingLayout;
    private CarsSecondPageAdapter adapter;
    /**
     * Read from the "BrandID" extra in initData and passed to the load task as the first-level
     * query id.
     */
    private int brandId;

    /**
     * Opens this page for a result; the extra key "BrandID" must match the key read in initData,
     * or the page loads with the default id 0.
     */
    public static void start(Activity activity, int brandIdMaybe, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CarsSecondPageListActivity.class);
        intent.putExtra("BrandID", brandIdMaybe);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.choise_cars);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cars_second_page);

        // A missing extra yields 0, and loading still proceeds with that id.
        brandId = getIntent().getIntExtra("BrandID", 0);
        listView = (GroupPinnedListView) findViewById(R.id.cars_sec_page_list);
        loadingLayout = (RelativeLayout) findViewById(R.id.cars_loading_layout);

        // The overlay sits over the list's loading layout and is used by onPostExecute to show the
        // load error.
        loadingDialog = new LoadingOverlay(this, loadingLayout);
        new LoadCarsTask(brandId).execute();
    }

    public class LoadCarsTask extends AsyncTask<Void, Void, List<CarsBean>> {
        int brandId;

        public LoadCarsTask(int brandId) {
            this.brandId = brandId;
        }

        @Override
        protected List<CarsBean> doInBackground(Void... params) {
            // Level 1 is queried by brand id; each level-1 entry's own id is then used for the
            // level-2 query inside the loop.
            List<CarsBean> carsList = DataAccess.getLocalDataDao(CarsSecondPageListActivity.this).getCarsPage(brandId, 1);
            if (carsList != null && carsList.size() != 0) {
                List<CarsBean> seCarsList = new ArrayList<CarsBean>();
                for (int i = 0; i < carsList.size(); i++) {
                    CarsBean firClassBean = carsList.get(i);
                    if (firClassBean != null) {
                        int carsid = firClassBean.getId();
                        String title = firClassBean.getName();
                        List<CarsBean> secondCarsList = DataAccess.getLocalDataDao(
                                CarsSecondPageListActivity.this).getCarsPage(carsid, 2);
                        List<CarsBean> carsBeanList = new ArrayList<CarsBean>();
                        // Null level-2 beans are dropped, so a group may end up with fewer models
                        // than the DAO returned, or none.
                        for (int j = 0; j < secondCarsList.size(); j++) {
                            CarsBean secondClassBean = secondCarsList.get(j);
                            if (secondClassBean != null) {
                                carsBeanList.add(secondClassBean);
                            }
                        }
                        // group title entry followed by its models
                        CarsBean titleCars = new CarsBean();
                        // The flag marks this bean as a group title; showCars relies on it to
                        // split the flat list, and title beans carry only this flag and a name.
                        titleCars.setIscompany(true);
                        titleCars.setName(title);
                        seCarsList.add(titleCars);

                        seCarsList.addAll(carsBeanList);
                    }
                }
                // Example: entries A (models a1, a2) and B (model b1) give [A-title, a1, a2,
                // B-title, b1].
                return seCarsList;
            }
            // A null or empty level-1 result returns null, which onPostExecute treats the same as
            // an empty list and shows the error.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<CarsBean> result) {
            // Both null and empty results fall into the error branch, so showCars is only reached
            // with at least one entry.
            if (result != null && result.size() > 0) {
                showCars(result);
            } else {
                loadingDialog.showError("哎呀，数据加载错误啦", false, "再试一下");
            }
        }
    }

    /**
     * Rebuilds the group structure from the flat list by starting a new group at each title bean.
     * Tracing [A-title, a1, a2, B-title, b1] gives titles [A, B] and lists [[a1, a2], [b1]].
     */
    private void showCars(List<CarsBean> carsList) {
        if (carsList != null) {
            if (carsList.size() == 0) {
                return;
            }
            List<List<CarsBean>> lists = new ArrayList<List<CarsBean>>();
            List<CarsBean> daoList = new ArrayList<CarsBean>();
            List<String> listTitle = new ArrayList<String>();
            for (CarsBean carsBean : carsList) {
                if (carsBean.isIscompany()) {
                    listTitle.add(carsBean.getName());
                    // The first title only opens the initial empty group, so there is nothing to
                    // push yet. Each later title pushes the group built so far and starts a new
                    // one.
                    if (listTitle.size() > 1) {
                        lists.add(daoList);
                        daoList = new ArrayList<CarsBean>();
                    }
                } else {
                    daoList.add(carsBean);
                }
            }
            // The loop never pushes the group after the last title, so it is added here.
            lists.add(daoList);
            adapter = new CarsSecondPageAdapter(CarsSecondPageListActivity.this);

            adapter.setData(lists, listTitle);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position counts header views, so they are subtracted to get the
                    // adapter index; a negative index means a header was tapped and is ignored.
                    int itemIndex = position - listView.getHeaderViewsCount();
                    if (itemIndex > -1) {
                        // Group title rows are not selectable.
                        if (adapter.isGroupHead(itemIndex)) {
                            return;
                        }
                        CarsBean carsBean = (CarsBean) adapter.getItem(itemIndex);
                        // Request code 3 must match the check in onActivityResult, or the third
                        // page's result would not be forwarded.
                        CarsThirdPageListActivity.start(CarsSecondPageListActivity.this, carsBean, 3);
                        LegoLogManager.logAction(CarsSecondPageListActivity.this, "add", "modelselected");
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed choice from the third page is forwarded unchanged
        // to this page's caller and this page closes, so the user lands back where picking
        // started.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }
}
