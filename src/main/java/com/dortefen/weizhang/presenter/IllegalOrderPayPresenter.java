/*
 * Drives a payment screen for an order. It either shows an order bean passed in at construction or
 * fetches one through OrderIllegalRequest. It then pushes the order info, user info, IllegalInfo
 * list, hotline and driving-license fields to the bound view. The two constructors fill different
 * fields, so start and release check which requests are present. Payment submission reads the
 * order id, the joined ids and the amount held in the fields.
 */
package com.dortefen.weizhang.presenter;

import android.text.TextUtils;

import com.dortefen.weizhang.beans.IllegalInfo;
import com.dortefen.weizhang.beans.IllegalOrderInfoBean;
import com.dortefen.weizhang.beans.OrderIllegalOrderBean;
import com.dortefen.weizhang.beans.PayAccountInfo;
import com.dortefen.weizhang.callback.BaseCallback;
import com.dortefen.weizhang.contract.PayContract;
import com.dortefen.weizhang.request.api.OrderIllegalRequest;
import com.dortefen.weizhang.request.api.PayAccountRequest;
import com.dortefen.weizhang.ui.fragment.IllegalOrderPayFragment;
import com.dortefen.weizhang.utils.NumberUtils;

import java.util.List;

public class IllegalOrderPayPresenter implements PayContract.PayView2 {

    private PayContract.PayPresenter payView;
    private PayAccountRequest payModel;
    private OrderIllegalOrderBean orderBean;
    private float payMoney;
    private String orderId;
    private String illegalIds;
    private OrderIllegalRequest payAccountModel;

    /**
     * Fetch path: only orderId and the order request are set. orderBean, payMoney and illegalIds
     * stay unset until OrderCallback.onValue fills them, and payModel stays null.
     */
    public IllegalOrderPayPresenter(String orderId, IllegalOrderPayFragment payView, OrderIllegalRequest payAccountModel) {
        this.orderId = orderId;
        this.payView = payView;
        this.payAccountModel = payAccountModel;
        this.payView.bindView(this);
    }

    /**
     * Preloaded path: orderBean and its order info must be non-null, since both are dereferenced
     * here. payAccountModel stays null, so start never fetches.
     */
    public IllegalOrderPayPresenter(String illegalIds, PayAccountRequest payModel, OrderIllegalOrderBean orderBean, PayContract.PayPresenter payView) {
        this.orderBean = orderBean;
        this.payModel = payModel;
        this.payView = payView;
        this.illegalIds = illegalIds;
        this.orderId = orderBean.getIllegalOrderInfoBean().getOrderid();
        payMoney = orderBean.getIllegalOrderInfoBean().getPaymoney();
        payView.bindView(this);
    }

    private void showPayAccount(PayAccountInfo accountInfo) {
        // payMoney is formatted to two decimals for submission. accountInfo is null when this is
        // reached from onPaySuccess.
        payView.submitPayment(illegalIds, orderId, NumberUtils.formatTwoDecimals(payMoney), accountInfo, orderBean);
    }

    private void showError(String msg) {
        payView.onError(msg);
    }

    private void showOrderDetail() {
        IllegalOrderInfoBean orderInfoBean = orderBean.getIllegalOrderInfoBean();
        if (orderInfoBean != null) {
            payView.requestOrder(NumberUtils.formatTwoDecimals(orderInfoBean.getPaymoney()));
            payView.onOrderLoaded(orderInfoBean);
            // Any non-zero canpay passes true, and zero passes false.
            payView.setLoading(orderInfoBean.getCanpay() != 0);
        }
        if (orderBean.getUserinfo() != null) {
            payView.onUserInfoLoaded(orderBean.getUserinfo());
        }
        if (orderBean.getIllegalinfos() != null) {
            payView.onIllegalListLoaded(orderBean.getIllegalinfos());
        }
        if (!TextUtils.isEmpty(orderBean.getHotline())) {
            payView.showPayUrl(orderBean.getHotline());
        }
        // Sent on every call, even when the license fields are unset, so the view always gets the
        // status and url pair.
        payView.onError(orderBean.getDrivelicensestatus(), orderBean.getDrivelicenseurl());
    }


    private void showLoading() {
        payView.showLoadingDialog();
    }

    private void hideLoading() {
        payView.onRefreshStart();
    }

    @Override
    public void onPaySuccess() {
        showPayAccount(null);
    }

    /**
     * 已有订单时直接展示，否则请求订单数据
     */
    @Override
    public void start() {
        // A stored bean takes priority. After the fetch path's onValue sets orderBean, a second
        // start redisplays it without fetching again.
        if (orderBean != null) {
            showOrderDetail();
        } else {
            if (payAccountModel != null) {
                payAccountModel.execute(new OrderCallback());
            }
        }
    }

    @Override
    public void release() {
        if (payModel != null) {
            payModel.unsubscribe();
        }
        if (payAccountModel != null) {
            payAccountModel.unsubscribe();
        }
    }

    /**
     * Turns onFinish into the loading dialog and reset into the view's onRefreshStart, so the
     * dialog's lifetime follows these two hooks.
     */
    private final class OrderCallback extends BaseCallback<OrderIllegalOrderBean> {

        @Override
        public void reset() {
            hideLoading();
        }

        @Override
        public void onValue(final OrderIllegalOrderBean value) {
            orderBean = value;
            // Refreshes the amount and ids so a later showPayAccount submits the fetched order's
            // values.
            payMoney = orderBean.getIllegalOrderInfoBean().getPaymoney();
            illegalIds = joinIllegalIds(orderBean.getIllegalinfos());
            showOrderDetail();
        }

        /**
         * Joins ids with commas and no trailing separator. A null or empty list gives an empty
         * string. Example: ids 7 and 9 give "7,9".
         */
        public String joinIllegalIds(List<IllegalInfo> list) {
            StringBuilder ids = new StringBuilder();
            IllegalInfo illegalInfo;
            for (int i = 0; list != null && i < list.size(); i++) {
                illegalInfo = list.get(i);
                if (ids.length() != 0) {
                    ids.append(",");
                }
                ids.append(illegalInfo.getId());
            }
            return ids.toString();
        }

        @Override
        public void onMessage(final String msg) {
            showError(msg);

        }

        @Override
        public void onFinish() {
            showLoading();
        }
    }
}
