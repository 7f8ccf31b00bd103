/*
 * Lets the user pick a coupon and returns it to the caller through setResult with the COUPON_TAG
 * extra. The caller passes a tag under FROM_TAG_KEY (default 1), which is sent to the coupon API
 * and selects the log category. CouponLoadTask loads the coupons behind a loading overlay. A
 * failed load shows a retry that reruns the task, status "20010" opens the login-failure screen,
 * status "0" fills the list or shows the empty view, and any other status shows the server's
 * message. Tapping an item or the footer returns the choice and closes the screen.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.DaibanCouponBean;
import com.dortefen.weizhang.beans.PayCouponDataBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.CouponAdapter;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.LoadingOverlay.RetryListener;

public class PayCouponListActivity extends BaseActivity {

    protected static final String LOG_TAG = PayCouponListActivity.class.getSimpleName();
    private CouponAdapter couponAdapter;
    private int fromTag;

    /**
     * Both launchers put the same extra; the caller receives the choice in its result callback for
     * requestCode.
     */
    public static void startForResult(Activity fromActivity, int requestCode, int tag) {
        Intent intent = new Intent(fromActivity, PayCouponListActivity.class);
        intent.putExtra("FROM_TAG_KEY", tag);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fromFragment, int requestCode, int tag) {
        Intent intent = new Intent(fromFragment.getActivity(), PayCouponListActivity.class);
        intent.putExtra("FROM_TAG_KEY", tag);
        fromFragment.startActivityForResult(intent, requestCode);
    }

    class CouponLoadTask extends AsyncTask<Integer, Void, PayCouponDataBean> {
        private Exception error;

        @Override
        protected PayCouponDataBean doInBackground(Integer... params) {
            try {
                // params[0] is fromTag, passed by initTitleView.
                return DataAccess.getWeizhangApi(PayCouponListActivity.this).getPayCoupons(
                        params[0]);
            } catch (Exception e) {
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(PayCouponDataBean result) {
            // Exceptions and null results both show the network error overlay, whose retry calls
            // initTitleView.
            if (null != error || null == result) {
                loadingDialog.showNetworkError();
                return;
            }
            if ("20010".equals(result.getStatus())) {
                User.startLoginFailActivty(PayCouponListActivity.this);
                return;
            }
            if ("0".equals(result.getStatus())) {
                // With no coupons, a result with couponid -1 and the "no usable coupon" name is
                // set in advance, so leaving with Back still returns RESULT_OK with that entry.
                if (null == result.getCouponBeans() || result.getCouponBeans().size() <= 0) {
                    ViewStub stub = (ViewStub) findViewById(R.id.pay_coupon_list_empty_view);
                    stub.inflate();

                    DaibanCouponBean entity = new DaibanCouponBean();
                    entity.setCouponid(-1);
                    entity.setName(getResources().getString(R.string.pay_coupon_no_data_use));
                    Intent intent = new Intent();
                    intent.putExtra("COUPON_TAG", entity);
                    setResult(RESULT_OK, intent);
                } else {
                    couponAdapter.setCoupons(result.getCouponBeans());
                }
                loadingDialog.showNormal();
            } else {
                // Statuses other than "0" and "20010" show the server's status message in the
                // overlay.
                loadingDialog.showError(result.getStatusmsg(), true, "");
            }
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.showLoadingDefault();
        }
    }

    private CouponLoadTask loadTask;

    /**
     * Cancels any running load before starting a new one for fromTag, so retries do not overlap.
     */
    private void initTitleView() {
        AsyncTaskUtil.cancel(loadTask);
        loadTask = new CouponLoadTask();
        loadTask.execute(fromTag);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.pay_coupon_list);
        // Falls back to 1 when the extra is absent, which uses the "daiban" log category below.
        fromTag = getIntent().getIntExtra("FROM_TAG_KEY", 1);
        loadingDialog = new LoadingOverlay(this,
                (ViewGroup) findViewById(R.id.pay_coupon_detail_listview_layout));
        loadingDialog.setRetryListener(new RetryListener() {

            @Override
            public void onRetry(boolean isRefresh) {
                initTitleView();
            }
        });
        ListView listView = (ListView) findViewById(R.id.pay_coupon_detail_listview);
        couponAdapter = new CouponAdapter(this, listView);
        listView.setAdapter(couponAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A footer tap gives a null item, so a "not using a coupon" entry with couponid -1
                // is returned and logged with status "2".
                DaibanCouponBean coupon = (DaibanCouponBean) parent.getAdapter().getItem(position);
                String statusTag = "1";
                if (null == coupon) {
                    coupon = new DaibanCouponBean();
                    coupon.setCouponid(-1);
                    coupon.setName(getResources().getString(R.string.pay_coupon_no_use));
                    statusTag = "2";
                }
                Intent intent = new Intent();
                intent.putExtra("COUPON_TAG", coupon);
                // Logging after finish() still runs because finish() only
                // schedules the close.
                setResult(RESULT_OK, intent);
                finish();

                // Only tags 1 and 2 are logged; any other tag returns the choice without logging.
                if (1 == fromTag) {
                    LegoLogManager.logActionWithParam(PayCouponListActivity.this, "daiban",
                            "myCoupons", statusTag);
                } else if (2 == fromTag) {
                    LegoLogManager.logActionWithParam(PayCouponListActivity.this, "jjz",
                            "myCoupons", statusTag);
                }
            }
        });
        View footView = getLayoutInflater().inflate(R.layout.pay_coupon_list_footview,
                listView, false);
        listView.addFooterView(footView);
        initTitleView();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText("我的优惠券");
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the task's result is not applied to a destroyed
        // activity.
        AsyncTaskUtil.cancel(loadTask);
        super.onDestroy();
    }

}
