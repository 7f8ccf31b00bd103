/*
 * Lets the user pick a class for the car bean passed in the "CARS_KEY" extra. A background task
 * fetches the class list for the bean's id through the Weizhang API, and the loading overlay shows
 * loading, network error, server error with retry, or the list. Picking a row copies that row's
 * class id and name into the bean, while the footer returns the bean unchanged. Either way the
 * bean goes back under "CARS_KEY" with RESULT_OK, and the page finishes. Retry from the overlay
 * starts a fresh load for the same id.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarsClassListBean;
import com.dortefen.weizhang.beans.CarsFirstPageSortBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.CarsThirdPageAdapter;
import com.dortefen.weizhang.ui.views.LoadingOverlay;

import java.util.List;

public class CarsThirdPageListActivity extends BaseActivity {
    private ListView listView;
    private RelativeLayout loadingLayout;
    private CarsFirstPageSortBean.CarsBean carsBean;
    private CarsThirdPageAdapter adapter;

    /**
     * Uses the inner task's simple class name, "LoadClassesTask", as the log tag.
     */
    private static final String TAG = LoadClassesTask.class.getSimpleName();

    public static void start(Activity activity, CarsFirstPageSortBean.CarsBean carsBean, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CarsThirdPageListActivity.class);
        // The bean travels as a Serializable extra, matching the getSerializableExtra cast in
        // initData.
        intent.putExtra("CARS_KEY", carsBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.choise_cars);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cars_third_page);

        carsBean = (CarsFirstPageSortBean.CarsBean) getIntent().getSerializableExtra("CARS_KEY");
        listView = (ListView) findViewById(R.id.cars_firstpage_list);
        loadingLayout = (RelativeLayout) findViewById(R.id.cars_loading_layout);

        loadingDialog = new LoadingOverlay(this, loadingLayout);
        // Each retry starts a new task with the same id.
        loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean triggleError) {
                new LoadClassesTask().execute(carsBean.getId());
            }
        });

        new LoadClassesTask().execute(carsBean.getId());
    }

    public class LoadClassesTask extends AsyncTask<Integer, Void, CarsClassListBean> {
        /**
         * Written on the background thread and read in onPostExecute. Any exception from the API
         * call leaves the result null and is kept here.
         */
        private Exception loadError;

        @Override
        protected CarsClassListBean doInBackground(Integer... params) {
            CarsClassListBean carsClassListBean = null;
            try {
                carsClassListBean = DataAccess.getWeizhangApi(CarsThirdPageListActivity.this).getCarsClassList(params[0]);
            } catch (Exception e) {
                loadError = e;
                Logger2.warn(TAG, e.getMessage(), e);
            }
            return carsClassListBean;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.showLoadingDefault();
        }

        @Override
        protected void onPostExecute(CarsClassListBean carsClassListBean) {
            Logger2.info(TAG, "LoadDataTask,onPostExecute");
            // A cancelled task or a closing activity skips all overlay and list updates.
            if (isCancelled()) {
                return;
            }
            if (isFinishing()) {
                return;
            }

            // A thrown exception and a null response both show the same network error.
            if (loadError != null || carsClassListBean == null) {
                loadingDialog.showNetworkError();
            } else {
                // Status "2" is shown as a server error using the response's status message. Any
                // other status, null included, is treated as success.
                if ("2".equals(carsClassListBean.getStatus())) {
                    loadingDialog.showError(carsClassListBean.getStatusmsg(), true, "再试一下");
                } else {
                    loadingDialog.showNormal();
                    showList(carsClassListBean.getCarsList());
                }
            }
        }
    }

    private void showList(List<CarsFirstPageSortBean.CarsBean> carsList) {
        // The adapter and footer are set even for a null or empty list, so the user can still
        // return the car without a class.
        adapter = new CarsThirdPageAdapter(this, carsList, listView);
        listView.setAdapter(adapter);
        // Row clicks are wired only when there are rows.
        if (carsList != null && carsList.size() > 0) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // The position is used directly as the adapter index because this list adds no
                    // header views; the footer has its own click listener.
                    CarsFirstPageSortBean.CarsBean bean = (CarsFirstPageSortBean.CarsBean) adapter.getItem(position);
                    Intent intent = new Intent();
                    // The bean received from the intent is changed in place and sent back with the
                    // chosen class copied into it.
                    carsBean.setClassesid(bean.getClassesid());
                    carsBean.setClassesname(bean.getClassesname());
                    intent.putExtra("CARS_KEY", carsBean);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
        // footer returns the car without a chosen class
        View footview = LayoutInflater.from(this).inflate(R.layout.activity_cars_list_third_page_foot,
                listView, false);
        footview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("CARS_KEY", carsBean);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });
        listView.addFooterView(footview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
