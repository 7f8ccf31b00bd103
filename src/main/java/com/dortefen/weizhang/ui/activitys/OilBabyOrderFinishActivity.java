/*
 * Shows the order id of a finished fuel purchase and checks the payment result with the server
 * before revealing the page. initData reads the order id from the launching intent, sets RESULT_OK
 * up front and starts QueryPayResultTask through initTitleView. The overlay's retry runs the same
 * query again. The task's outcome either sends the user to login on status "20010", reveals the
 * page on "0", or shows a network error. The two buttons either just close the page, or open the
 * order list and then close.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.PayResultBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.fragment.OilBabyOrderListMainFragment;
import com.dortefen.weizhang.ui.views.LoadingOverlay;

/**
 * 加油宝订单完成页
 */
public class OilBabyOrderFinishActivity extends BaseActivity {
    protected static final String TAG = "OilBabyOrderFinishActivity";
    /**
     * Set once in initData from the launch intent, and read by the task on its background thread.
     */
    private String orderId;
    private QueryPayResultTask queryTask;

    public static void start(Activity context, String orderId){
        Intent intent = new Intent(context,OilBabyOrderFinishActivity.class);
        // initData reads the order id back under this same key.
        intent.putExtra("ORDER_ID_TAG",orderId);
        context.startActivityForResult(intent,112);
    }

    private void initTitleView(){
        // Any earlier query is cancelled before a new one starts, so a retry never leaves two
        // tasks racing to set the overlay.
        AsyncTaskUtil.cancelTask(queryTask);
        queryTask = new QueryPayResultTask();
        queryTask.execute();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.a_ob_order_finish_main_view);
        findViewById(R.id.ob_order_finish_tv).setOnClickListener(this);
        findViewById(R.id.ob_order_finish_order_list_tv).setOnClickListener(this);
        TextView orderidTV = (TextView) findViewById(R.id.ob_order_finish_orderid_tv);
        orderId = getIntent().getStringExtra("ORDER_ID_TAG");
        orderidTV.setText("订单号：" + orderId);
        // The result is set before the payment check, so the caller sees RESULT_OK however the
        // check ends or whenever the user leaves.
        setResult(RESULT_OK);
        loadingDialog = new LoadingOverlay(this, (ViewGroup)findViewById(R.id.loading_layout));
        loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean isOnlyExceptionReport) {
                initTitleView();
            }
        });
        initTitleView();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText("购买成功");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ob_order_finish_tv:
                LegoLogManager.logAction(this,"jybsuccess", "clickbuy");
                finish();
                break;
            case R.id.ob_order_finish_order_list_tv:
                LegoLogManager.logAction(this,"jybsuccess", "clickcheckorder");
                // Opens the order-list fragment in the shared fragment host before this page
                // closes.
                WzComFragmentActivity.start(this, OilBabyOrderListMainFragment.class.getName(), "我的订单");
                finish();
                break;
        }
        super.onClick(v);
    }

    public class QueryPayResultTask extends AsyncTask<Void, Void, PayResultBean> {

        @Override
        protected PayResultBean doInBackground(Void... voids) {
            try {
                // A failed request is logged and turned into null, which onPostExecute shows as a
                // network error.
                return DataAccess.getOrderApi(OilBabyOrderFinishActivity.this).getPayCheckResult(orderId);
            } catch (Exception e) {
                Logger2.warn(TAG, e.toString(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(PayResultBean payResultBean) {
            // When the activity is already finishing, the overlay is not touched.
            if(isFinishing()){
                return;
            }
            if(payResultBean != null){
                if("20010".equals(payResultBean.getStatus())){
                    User.startLoginFailActivty(OilBabyOrderFinishActivity.this);
                }else if("0".equals(payResultBean.getStatus())){
                    LegoLogManager.logAction(OilBabyOrderFinishActivity.this,"jybsuccess", "showpage");
                    loadingDialog.showNormal();
                }else{
                    // Any status other than "0" or "20010" is shown the same way as a failed
                    // request.
                    loadingDialog.showNetworkError();
                }
            }else{
                loadingDialog.showNetworkError();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending query so it cannot update a destroyed page.
        AsyncTaskUtil.cancelTask(queryTask);
        super.onDestroy();
    }
}
