/*
 * Drives an order detail screen where the user selects OrderIllegalInfo entries to pay for. start
 * fetches personal info, which stores the coupon and entry list, checks every entry and totals
 * them. Later selection and coupon changes rerun onLoaded to recompute the count and amounts.
 * showPayParams submits the selected ids, the coupon and extra parameters as a new
 * IllegalOrderSubmitRequest, and the resulting order goes to the view.
 */
package com.dortefen.weizhang.presenter;

import android.text.TextUtils;

import com.dortefen.weizhang.beans.DaibanCouponBean;
import com.dortefen.weizhang.beans.OrderErrorInfo;
import com.dortefen.weizhang.beans.OrderIllegalInfo;
import com.dortefen.weizhang.beans.OrderIllegalOrderBean;
import com.dortefen.weizhang.beans.OrderPersonalInfo;
import com.dortefen.weizhang.callback.OrderErrorCallback;
import com.dortefen.weizhang.contract.OrderDetailContract;
import com.dortefen.weizhang.request.api.IllegalOrderSubmitRequest;
import com.dortefen.weizhang.request.api.OrderPersonalRequest;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.NumberUtils;

import java.util.HashMap;
import java.util.List;

public class OrderDetailPresenter implements OrderDetailContract.OrderDetailView, LoadingOverlay.RetryListener {

    private OrderDetailContract.OrderDetailPresenter view;
    private OrderPersonalRequest orderModel;
    /**
     * Passed to each IllegalOrderSubmitRequest built in showPayParams.
     */
    private long orderId;
    private IllegalOrderSubmitRequest couponModel;
    /**
     * Null until personal info loads. onLoaded returns early while it is null, but getSelectedIds
     * and setDaibanChecked iterate it without a check, so they need the load to have finished.
     */
    private List<OrderIllegalInfo> illegalInfos;
    /**
     * Set from personal info and replaced by showCoupon; null means no discount and a submitted
     * coupon of id 0 and value 0.
     */
    private DaibanCouponBean coupon;

    public OrderDetailPresenter(long orderId, OrderPersonalRequest mode, OrderDetailContract.OrderDetailPresenter view) {
        this.view = view;
        orderModel = mode;
        view.bindView(this);
        this.orderId = orderId;
    }

    private void showOrder(OrderIllegalOrderBean order) {
        view.showOrderDetail(getSelectedIds(), order);
    }

    private void showPersonalInfo(OrderPersonalInfo info) {

        view.showPersonalInfo(info);

        if (!TextUtils.isEmpty(info.getHotline())) {
            view.showOrderId(info.getHotline());
        }

        // Stored after the view calls. setDaibanChecked in onValue runs next, so its onLoaded sees
        // the new coupon and list.
        coupon = info.getDaibanCouponBean();
        illegalInfos = info.getOrderIllegalInfos();
    }


    private void showError(String msg) {
        view.onError(msg);
    }

    private void showToast(String msg) {
        view.showMessage(msg);
    }

    private void showLoading3() {
        view.showLoadingDialog();
    }

    /**
     * 统计选中违章的罚款与服务费，扣除优惠券后最低支付 0.01
     */
    @Override
    public void onLoaded() {
        float total;
        // Example: two checked entries with penalties 100 and 50 and service 10 each give total
        // 170 and service 20. A coupon of 30 makes pay 140, and a coupon of 200 drives pay below
        // zero, so it becomes 0.01. With nothing checked, total is 0 and pay stays 0 whatever the
        // coupon.
        float amount = 0;
        float service = 0;
        float pay;
        int illegalCount = 0;
        if (illegalInfos == null) {
            return;
        }
        for (OrderIllegalInfo illegalInfo : illegalInfos) {
            if (!illegalInfo.isChecked()) {
                continue;
            }
            illegalCount++;

            amount += illegalInfo.getPenalSum();
            service += illegalInfo.getServiceCharges();
        }
        total = amount + service;
        pay = 0.0F;
        if (total != 0) {
            if (coupon != null) {
                pay = total - coupon.getCouponvalue();
                if (pay <= 0) {
                    pay = 0.01F;
                }
            } else {
                pay = total;
            }
        }
        // The last argument is true when every entry is checked. For an empty list, a count of 0
        // equals size 0, so it is also true.
        view.submitOrder("" + illegalCount, NumberUtils.formatTwoDecimals(total),
                NumberUtils.formatTwoDecimals(service), NumberUtils.formatTwoDecimals(pay), coupon, illegalCount == illegalInfos.size());
    }

    @Override
    public void showCoupon(DaibanCouponBean coupon) {
        this.coupon = coupon;
        // Recomputes at once so the new coupon shows in the amounts.
        onLoaded();
    }

    @Override
    public void showPayParams(HashMap<String, String> map) {
        if (couponModel != null) {
            couponModel.unsubscribe();
        }

        // The previous submit request is cancelled above, so only one is live. The ids come from
        // the current selection at the time of the call.
        couponModel = new IllegalOrderSubmitRequest(orderId, coupon == null ? 0L : coupon.getCouponid(), coupon == null ? 0F : coupon.getCouponvalue(), getSelectedIds(), map);
        couponModel.execute(new OrderDetailCallback());
    }

    @Override
    public void onRetry(boolean toCaptcha) {
        start();
    }

    private void showRetry() {
        view.showRetry();
    }

    public String getSelectedIds() {
        OrderIllegalInfo illegalInfo;
        StringBuilder ids = new StringBuilder();
        // Joins checked ids with commas. Example: 3 and 8 checked with 5 unchecked gives "3,8";
        // none checked gives an empty string.
        for (int i = 0; i < illegalInfos.size(); i++) {
            illegalInfo = illegalInfos.get(i);
            if (!illegalInfo.isChecked()) {
                continue;
            }
            if (ids.length() != 0) {
                ids.append(",");
            }
            ids.append(illegalInfo.getId());
        }
        return ids.toString();
    }

    @Override
    public void setDaibanChecked(boolean checked) {
        for (OrderIllegalInfo info : this.illegalInfos) {
            info.setChecked(checked);
        }
        onLoaded();
    }

    private void showLoadingError() {
        view.showEmpty();
    }

    private void hideLoading3() {
        view.onRefreshStart();
    }

    @Override
    public void start() {
        orderModel.unsubscribe();
        orderModel.execute(new PersonalInfoCallback());
    }

    @Override
    public void release() {
        orderModel.unsubscribe();
        if (couponModel != null) {
            couponModel.unsubscribe();
        }
    }

    /**
     * onFinish shows the empty state and reset shows retry, unlike the submit callback, which uses
     * the loading dialog.
     */
    private final class PersonalInfoCallback extends OrderErrorCallback<OrderPersonalInfo> {

        @Override
        public void reset() {
            showRetry();
        }

        @Override
        public void onOrderError(final OrderErrorInfo errorInfo) {
            view.showOrderError(errorInfo);
        }

        @Override
        public void onValue(final OrderPersonalInfo orderPersonalInfo) {
            showPersonalInfo(orderPersonalInfo);
            // Checks every entry right after the list is stored. Its onLoaded call produces the
            // first totals.
            setDaibanChecked(true);
        }

        @Override
        public void onMessage(final String msg) {
            showToast(msg);
        }

        @Override
        public void onFinish() {
            showLoadingError();
        }

        @Override
        public void onFailed() {
            view.refresh();
        }
    }

    /**
     * onFinish shows the loading dialog and reset calls onRefreshStart. Submit order errors go to
     * showOrderError, and onFailed asks the view to refresh.
     */
    private final class OrderDetailCallback extends OrderErrorCallback<OrderIllegalOrderBean> {

        @Override
        public void reset() {
            hideLoading3();
        }

        @Override
        public void onOrderError(final OrderErrorInfo errorInfo) {
            view.showOrderError(errorInfo);
        }

        @Override
        public void onValue(final OrderIllegalOrderBean value) {
            showOrder(value);
        }

        @Override
        public void onMessage(final String msg) {
            showError(msg);
        }

        @Override
        public void onFinish() {
            showLoading3();
        }

        @Override
        public void onFailed() {
            view.refresh();
        }
    }
}
