/*
 * Shows an order after payment, in one of two modes chosen by the public constructors. With no
 * order bean it fetches the order through OrderIllegalRequest. With a bean it runs the detail
 * request plus a status request that gets only base callback handling. Both public constructors
 * funnel into the private one, leaving the requests that mode doesn't use null. Results reach the
 * bound view as order info, user info, IllegalInfo list, hotline and license fields. The callbacks
 * map the loading, retry, message and failure events onto the view's status methods.
 */
package com.dortefen.weizhang.presenter;

import android.text.TextUtils;

import com.dortefen.wbche.util.Logger2;
import com.dortefen.weizhang.beans.IllegalInfo;
import com.dortefen.weizhang.beans.IllegalOrderInfoBean;
import com.dortefen.weizhang.beans.IllegalOrderPaySuccessBean;
import com.dortefen.weizhang.beans.IllegalOrderUserinfoBean;
import com.dortefen.weizhang.beans.OrderIllegalOrderBean;
import com.dortefen.weizhang.callback.BaseCallback;
import com.dortefen.weizhang.callback.ResultCallback;
import com.dortefen.weizhang.contract.DaibanContract;
import com.dortefen.weizhang.request.api.IllegalOrderPayRequest;
import com.dortefen.weizhang.request.api.OrderIllegalRequest;
import com.dortefen.weizhang.request.api.PayStatusRequest;

import java.util.List;

public class IllegalOrderPaySuccessPresenter implements DaibanContract.DaibanView {

    private OrderIllegalRequest payModel;
    private OrderIllegalOrderBean orderBean;
    private DaibanContract.DaibanPresenter view;
    private String orderId;
    private String orderNo;
    private IllegalOrderPayRequest detailModel;
    private PayStatusRequest loadModel;

    public IllegalOrderPaySuccessPresenter(String orderId, DaibanContract.DaibanPresenter view, OrderIllegalRequest payModel) {
        // Fetch mode: orderNo, orderBean, the detail request and the status request are all null.
        // start relies on payModel being set here.
        this(null, orderId, null, view, null, payModel, null);
    }

    public IllegalOrderPaySuccessPresenter(String orderNo, String orderId, OrderIllegalOrderBean orderBean, DaibanContract.DaibanPresenter view, IllegalOrderPayRequest detailModel, PayStatusRequest loadModel) {
        // Detail mode: payModel is null, so orderBean must be non-null, and detailModel and
        // loadModel must be set, because start uses them without checks.
        this(orderNo, orderId, orderBean, view, detailModel, null, loadModel);
    }

    private IllegalOrderPaySuccessPresenter(String orderNo, String orderId, OrderIllegalOrderBean orderBean, DaibanContract.DaibanPresenter view, IllegalOrderPayRequest detailModel, OrderIllegalRequest payModel, PayStatusRequest loadModel) {
        this.orderBean = orderBean;
        this.view = view;
        this.orderId = orderId;
        this.detailModel = detailModel;
        this.payModel = payModel;
        this.loadModel = loadModel;
        this.orderNo = orderNo;
        view.bindView(this);
    }

    private void showOrderInfo(IllegalOrderInfoBean paySuccessInfoBean) {
        // Combines the fresh order info with the user info, list and license fields kept from the
        // bean given at construction, so orderBean must be non-null here.
        showOrderDetails(paySuccessInfoBean, orderBean.getUserinfo(), orderBean.getIllegalinfos(), orderBean.getDrivelicensestatus(), orderBean.getDrivelicenseurl());
    }

    private void showOrderDetails(IllegalOrderInfoBean orderInfo, List<IllegalOrderUserinfoBean> personalInfo, List<IllegalInfo> illegalInfos, int drivelicensestatus, String drivelicenseurl) {
        if (orderInfo != null) {
            view.onOrderLoaded(orderInfo);
        }
        if (personalInfo != null) {
            view.onUserInfoLoaded(personalInfo);
        }
        if (illegalInfos != null) {
            view.onIllegalListLoaded(illegalInfos);
        }
        Logger2.logInfo("设置行驶证数据");
        // Sent on every call, even when the other parts were null and skipped.
        view.onError(drivelicensestatus, drivelicenseurl);
    }

    private void showOrderBean(OrderIllegalOrderBean orderBean) {
        IllegalOrderInfoBean orderInfo = orderBean.getIllegalOrderInfoBean();
        List<IllegalOrderUserinfoBean> personalInfo = orderBean.getUserinfo();
        List<IllegalInfo> illegalInfos = orderBean.getIllegalinfos();
        // Only this full-bean path shows the hotline. The detail path through showOrderInfo never
        // does.
        if (!TextUtils.isEmpty(orderBean.getHotline())) {
            view.submitDaiban(orderBean.getHotline());
        }
        showOrderDetails(orderInfo, personalInfo, illegalInfos, orderBean.getDrivelicensestatus(), orderBean.getDrivelicenseurl());
    }

    @Override
    public void onRetry(boolean checked) {
        // A retry from the loading overlay reloads everything through start.
        start();
    }

    @Override
    public void start() {
        // Runs first in both modes; in fetch mode orderNo is null.
        view.loadCoupon(orderNo);
        if (orderBean == null) {
            // Cancelling before execute leaves only the newest request live when onRetry calls
            // start again.
            payModel.unsubscribe();
            payModel.execute(new OrderCallback());
        } else {
            detailModel.unsubscribe();
            detailModel.execute(new PaySuccessCallback());
            loadModel.unsubscribe();
            // A plain BaseCallback, so the status request's results and errors get only the base
            // class handling.
            loadModel.execute(new BaseCallback<>());
        }
    }

    @Override
    public void release() {
        // The null checks cover whichever requests the chosen constructor left null.
        if (detailModel != null) {
            detailModel.unsubscribe();
        }
        if (payModel != null) {
            payModel.unsubscribe();
        }
        if (loadModel != null) {
            loadModel.unsubscribe();
        }
    }

    /**
     * onFinish shows the empty state and reset shows retry. Messages go to showMessage, and
     * onFailed asks the view to refresh.
     */
    private final class OrderCallback extends ResultCallback<OrderIllegalOrderBean> {

        @Override
        public void reset() {
            view.showRetry();
        }

        @Override
        public void onValue(final OrderIllegalOrderBean value) {
            showOrderBean(value);
        }

        @Override
        public void onMessage(final String msg) {
            view.showMessage(msg);
        }

        @Override
        public void onFinish() {
            view.showEmpty();
        }

        @Override
        public void onFailed() {
            view.refresh();
        }
    }

    private final class PaySuccessCallback extends ResultCallback<IllegalOrderPaySuccessBean> {

        @Override
        public void reset() {
            view.showRetry();
        }

        @Override
        public void onValue(final IllegalOrderPaySuccessBean value) {
            IllegalOrderInfoBean orderInfo = value.getIllegalOrderInfoBean();
            // Sets dealstatus 2 on every stored entry before redisplay. This changes the list held
            // in orderBean, which showOrderInfo passes to the view. A null bean or list skips the
            // loop.
            if (orderBean != null && orderBean.getIllegalinfos() != null) {
                for (IllegalInfo illegalInfo : orderBean.getIllegalinfos()) {
                    illegalInfo.setDealstatus(2);
                }
            }
            showOrderInfo(orderInfo);
        }

        @Override
        public void onMessage(final String msg) {
            view.showMessage(msg);
        }

        @Override
        public void onFinish() {
            view.showEmpty();
        }

        @Override
        public void onFailed() {
            view.refresh();
        }
    }
}
