/*
 * Declares the payment presenter, which loads an order by id, submits payment with phone, method,
 * account info and the order bean, toggles loading and shows a pay URL. It also receives the same
 * order callbacks as the daiban presenter. PayView2 adds only a success notice.
 */
package com.dortefen.weizhang.contract;

import com.dortefen.weizhang.beans.OrderIllegalOrderBean;
import com.dortefen.weizhang.beans.PayAccountInfo;
import com.dortefen.weizhang.mvp.ActionView;
import com.dortefen.weizhang.mvp.LoadView;
import com.dortefen.weizhang.mvp.RefreshView;
import com.dortefen.weizhang.mvp.ViewBinder;

public interface PayContract {
    interface PayPresenter extends OrderIllegalContract.OrderIllegalCallback,
            ViewBinder<PayView2>,
            ActionView,
            RefreshView {

        void requestOrder(String orderId);

        void submitPayment(String orderId, String phone,
                           String paymentMethod, PayAccountInfo info, OrderIllegalOrderBean oob);

        void setLoading(boolean loading);

        void showPayUrl(String payUrl);
    }

    interface PayView2 extends LoadView {

        void onPaySuccess();
    }
}
