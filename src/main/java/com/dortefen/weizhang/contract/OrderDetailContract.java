/*
 * Defines the order detail presenter and view. The presenter takes an order id, detail, personal
 * info or error to display, and submitOrder sends type, description, price, a coupon and a chosen
 * flag. The view is told when loading ends and receives the coupon, the pay parameters as a string
 * map and the daiban checkbox state.
 */
package com.dortefen.weizhang.contract;

import com.dortefen.weizhang.beans.DaibanCouponBean;
import com.dortefen.weizhang.beans.OrderErrorInfo;
import com.dortefen.weizhang.beans.OrderIllegalOrderBean;
import com.dortefen.weizhang.beans.OrderPersonalInfo;
import com.dortefen.weizhang.mvp.ActionView;
import com.dortefen.weizhang.mvp.LoadView;
import com.dortefen.weizhang.mvp.RefreshView;
import com.dortefen.weizhang.mvp.StatusView;
import com.dortefen.weizhang.mvp.ViewBinder;
import com.dortefen.weizhang.ui.views.LoadingOverlay;

import java.util.HashMap;

public interface OrderDetailContract {


    interface OrderDetailPresenter extends ViewBinder<OrderDetailView>, ActionView, StatusView, RefreshView {

        void showOrderError(OrderErrorInfo error);

        void showPersonalInfo(OrderPersonalInfo personalInfo);

        void showOrderId(String orderId);

        void showOrderDetail(String orderId, OrderIllegalOrderBean oed);

        void submitOrder(String orderId, String orderType, String orderDesc, String orderPrice,
                                DaibanCouponBean coupon, boolean chosen);
    }

    interface OrderDetailView extends LoadView, LoadingOverlay.RetryListener {

        void onLoaded();

        void showCoupon(DaibanCouponBean mCoupon);

        /**
         * Parameters arrive as a HashMap of String keys and values; no fixed key set is declared
         * here.
         */
        void showPayParams(HashMap<String, String> params);

        void setDaibanChecked(boolean mDaibanViewChecked);
    }
}
