/*
 * Pairs a presenter and a view for daiban: the presenter loads a coupon by id, submits by order
 * id, and also receives the order-loading callbacks. DaibanView adds nothing beyond the loading
 * and retry contracts.
 */
package com.dortefen.weizhang.contract;

import com.dortefen.weizhang.mvp.LoadView;
import com.dortefen.weizhang.mvp.RefreshView;
import com.dortefen.weizhang.mvp.StatusView;
import com.dortefen.weizhang.mvp.ViewBinder;
import com.dortefen.weizhang.ui.views.LoadingOverlay;

public interface DaibanContract {

    interface DaibanPresenter extends OrderIllegalContract.OrderIllegalCallback,
            ViewBinder<DaibanView>,
            StatusView,
            RefreshView{

        void loadCoupon(String couponId);

        void submitDaiban(String orderId);
    }

    interface DaibanView extends LoadView, LoadingOverlay.RetryListener {

    }
}
