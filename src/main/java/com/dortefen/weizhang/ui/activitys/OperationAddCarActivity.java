/*
 * Adds a car by sending the details collected by CarOperatedBaseActivity, which passes them in
 * through onCarDetailReady, to the violation-query API. The returned figures are stored locally
 * and the new car id goes back to the caller. AddCarTask runs the request in the background and
 * saves to the local store on status "1". It then either finishes with the car id, or sets state
 * to 2 and shows a retryable error. The state value decides how back behaves: while it is 0 a
 * leave dialog is shown, and after a failure the page exits at once. Both exit paths go through
 * setSecureInputTypes, which reports successFlag.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.QueryResultBean;
import com.dortefen.weizhang.business.plate.PlateUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.LoadingOverlay;

/**
 * 添加车辆
 */
public class OperationAddCarActivity extends CarOperatedBaseActivity {

    private RelativeLayout loadingLayout;

    private AddCarTask addCarTask;

    private String tag = "OperationAddCarActivity";

    /**
     * 结果值
     **/
    public static int successFlag = 0;

    /**
     * successValue (1) is reported together with the car id after a successful add. successFlag
     * (0) is reported when the page is left without one.
     */
    public static int successValue = 1;

    /**
     * Starts at 0. Only a failed add in onPostExecute sets it to 2, and nothing sets it back.
     */
    private int state = 0; // 0:默认，2:添加失败

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, OperationAddCarActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private void addCar(CarDetailBean carDetail) {
        // A new submission cancels any add still pending, so only the latest car detail is sent.
        AsyncTaskUtil.cancelTask(addCarTask);
        addCarTask = new AddCarTask(carDetail);
        addCarTask.execute();
    }

    /**
     * Reports RESULT_OK with issuccess set to successFlag (0), closes the page and logs the back
     * action.
     */
    private void setSecureInputTypes() {
        Intent data = new Intent();
        data.putExtra("issuccess", successFlag);
        setResult(RESULT_OK, data);
        finish();
        LegoLogManager.logAction(this, "all", "back");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        loadingLayout = (RelativeLayout) findViewById(R.id.request_loading_layout);
        loadingDialog = new LoadingOverlay(this, loadingLayout);
        loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean isOnlyExceptionReport) {
                // Retry only clears the overlay back to the form; nothing is re-sent until the
                // user confirms again.
                loadingDialog.showNormal();
            }
        });
        ((Button) findViewById(R.id.btn_add_car_query)).setText("确    认");
    }

    @Override
    protected void onCarDetailReady(CarDetailBean carDetail) {
        // Each time the parent hands over a complete car detail, a new add task starts.
        addCar(carDetail);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.add_cars);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image_btn:
                onBackPressed();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The pending add is cancelled only when the page is actually left, not when the
        // dialog is dismissed.
        if (state != 0) {
            AsyncTaskUtil.cancelTask(addCarTask);
            setSecureInputTypes();
            return;
        }
        // While state is 0, a dialog asks before leaving. Its listener cancels the pending add and
        // exits the same way as the direct path above.
        PlateUtils.showResultDialog(this, getString(R.string.add_update_dialog_leave_tip),
                R.string.dialog_btn_cancel, R.string.dialog_btn_confirm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AsyncTaskUtil.cancelTask(addCarTask);
                        setSecureInputTypes();
                    }
                });
    }

    /**
     * 添加车辆任务
     */
    public class AddCarTask extends AsyncTask<Void, Void, QueryResultBean> {
        private Exception error;
        private CarDetailBean carDetail;

        public AddCarTask(CarDetailBean carDetail) {
            this.carDetail = carDetail;
        }

        @Override
        protected QueryResultBean doInBackground(Void... params) {
            QueryResultBean queryResultBean = null;
            try {
                // 添加车辆
                queryResultBean = DataAccess.getWeizhangApi(OperationAddCarActivity.this).queryCarIllegal(carDetail);
                // Status "1" means the car was added. onPostExecute uses the same test to decide
                // between success and error.
                if (queryResultBean != null && "1".equals(queryResultBean.getStatus())) {
                    // The server's id and violation figures are copied into carDetail, so the
                    // local record saved below carries them.
                    carDetail.setCarid(queryResultBean.getCarid());
                    carDetail.setIllegalcount(queryResultBean.getCount());
                    carDetail.setIllegalmoney(queryResultBean.getIllegalmoney());
                    carDetail.setIllegalpoints(queryResultBean.getIllegalpoints());
                    carDetail.setUntreatillegalcount(queryResultBean.getUntreatedCount());
                    CarDetailBean carDetailInner = DataAccess
                            .getLocalDataDao(OperationAddCarActivity.this).getCarById(
                                    queryResultBean.getCarid());
                    // Both branches end with the same save. The only difference is that an
                    // existing local row with this car id is deleted first.
                    if (carDetailInner != null) {
                        // 如果本地已保存carid数据，删除此条carid数据后更新
                        DataAccess.getLocalDataDao(OperationAddCarActivity.this).deleteCar(
                                queryResultBean.getCarid());
                        DataAccess.getLocalDataDao(OperationAddCarActivity.this)
                                .saveIllegalQuery(queryResultBean, carDetail);
                    } else if (carDetailInner == null) {
                        DataAccess.getLocalDataDao(OperationAddCarActivity.this)
                                .saveIllegalQuery(queryResultBean, carDetail);
                    }
                }
            } catch (Exception e) {
                // Any exception, including one from the local store after the server accepted the
                // car, nulls the result, so onPostExecute shows the failure error.
                Logger2.error("CommParseException", e.toString());
                error = e;
                queryResultBean = null;
            }
            return queryResultBean;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request starts, so the loading state covers the
            // form during the add.
            loadingDialog.showLoadingDefault();
        }

        @Override
        protected void onPostExecute(QueryResultBean queryResultBean) {
            // If the activity is already finishing, the result and the overlay are left alone.
            if (isFinishing()) {
                return;
            }
            Intent data = new Intent();
            setResult(RESULT_OK, data);
            if (queryResultBean != null && "1".equals(queryResultBean.getStatus())) {
                LegoLogManager.logActionWithParam(OperationAddCarActivity.this, "weizhangScratchcard", "addquantity", CommonUtils.getLogParam(OperationAddCarActivity.this));
                // On success the caller reads issuccess = 1 and the car id as a long under
                // "reqult_car_id".
                data.putExtra("issuccess", successValue);
                data.putExtra("reqult_car_id", (long) queryResultBean.getCarid());
                finish();
            } else {
                // Setting state to 2 makes back leave without the confirm dialog. The error offers
                // a "再来一次" button that returns to the form.
                state = 2;
                loadingDialog.showError("车牌添加失败啦，添加成功才能参与活动哦~",true,"再来一次");
            }
        }
    }
}
