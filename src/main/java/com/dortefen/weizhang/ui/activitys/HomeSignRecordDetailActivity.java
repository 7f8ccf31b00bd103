/*
 * Shows the user's sign-in records in a list. initData builds the loading overlay and adapter,
 * then starts LoadRecordsTask. That task fetches the sign detail in the background and, on the
 * main thread, shows a network error, opens the login-failure screen for status "20010", fills the
 * list for "0", or shows the server's message for any other status. Retrying or destroying the
 * activity cancels any task still running.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.HomeSignDetailBean;
import com.dortefen.weizhang.beans.HomeSignRecordBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.HomeSignRecordAdapter;
import com.dortefen.weizhang.ui.views.LoadingOverlay;

import java.util.ArrayList;

/**
 * 签到详情
 */
public class HomeSignRecordDetailActivity extends BaseActivity {
    
    /**
     * Created in initData before the first load, so showRecords can always use it.
     */
    private HomeSignRecordAdapter recordAdapter;
    
    public static void start(Context context) {
        Intent intent = new Intent(context, HomeSignRecordDetailActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * A null or empty list leaves the adapter's current items unchanged.
     */
    private void showRecords(ArrayList<HomeSignRecordBean> recordlist) {
        if(recordlist == null || recordlist.size() <= 0) {
        }else {
            recordAdapter.setItems(recordlist);
        }
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.home_sing_record_detail);
        // The overlay covers the list's container and switches it between loading, error and
        // normal states.
        loadingDialog = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.home_sing_record_detail_listview_layout));
        loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean isGps) {
                initTitleView();
            }
        });
        
        recordAdapter = new HomeSignRecordAdapter(HomeSignRecordDetailActivity.this);

        ((ListView) findViewById(R.id.home_sing_record_detail_listview)).setAdapter(recordAdapter);

        // Starts the first load as soon as the views are ready.
        initTitleView();
    }
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText("签到记录");
    }
    
    private LoadRecordsTask loadTask;
    // 取消上一次的加载任务并重新加载签到记录
    private void initTitleView() {
        // Any unfinished earlier load is cancelled first, so results from an older task never land
        // after a retry.
        AsyncTaskUtil.cancelTask(loadTask);
        loadTask = new LoadRecordsTask();
        loadTask.execute();
    }
    
    class LoadRecordsTask extends AsyncTask<Void, Void, HomeSignDetailBean> {
        
        /**
         * Holds the exception caught in the background so onPostExecute can report a network
         * error.
         */
        private Exception e;
        
        @Override
        protected void onPreExecute() {
            loadingDialog.showLoadingDefault();
        }
        
        @Override
        protected HomeSignDetailBean doInBackground(Void... params) {
            try {
                return DataAccess.getWeizhangApi(HomeSignRecordDetailActivity.this).getSignDetail();
            } catch (Exception e) {
                this.e = e;
                return null;
            }
        }
        
        @Override
        protected void onPostExecute(HomeSignDetailBean result) {
            // A thrown exception and a null result are both shown as a network error with the
            // overlay's retry option.
            if(e != null || result == null) {
                loadingDialog.showNetworkError();
                return;
            }
            // Status "20010" sends the user to the login-failure screen; only "0" fills the list.
            if("20010".equals(result.getStatus())) {
                User.startLoginFailActivty(HomeSignRecordDetailActivity.this);
            }else if("0".equals(result.getStatus())) {
                showRecords(result.getHomeSignRecordBeans());
                loadingDialog.showNormal();
            }else {
                loadingDialog.showError(result.getStatusmsg(), true, "");
            }
        }
        
    }
    
    @Override
    protected void onDestroy() {
        // Cancels the task so onPostExecute does not run against a destroyed activity.
        AsyncTaskUtil.cancelTask(loadTask);
        super.onDestroy();
    }
    
}
