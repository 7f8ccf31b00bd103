/*
 * Order list variant with no footer that records a statistics page view on each resume and each
 * time it is shown again. An empty or missing order list is shown as a fixed message on the
 * overlay with retry off, and firstLoad is set back so the next load also runs behind the overlay.
 */
package com.dortefen.weizhang.ui.fragment;

import android.view.LayoutInflater;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.weizhang.R;

public class OilBabyOrderListMoreFragment extends OilBabyOrderListBaseFragment {

    @Override
    protected boolean isLoadOnce() {
        return false;
    }

    @Override
    protected int loadIfReady() {
        return R.layout.f_ob_more_order_list;
    }

    @Override
    protected void setupFooter(LayoutInflater inflater) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing or hiding a fragment does not call onResume, so the page view is recorded
            // here as well.
            StatisticsManager.getInstance().startPage("dingdan-jiayouchongzhi");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage("dingdan-jiayouchongzhi");
    }

    @Override
    protected void bindData() {
        wholeMoneyText.setText(orderBean.getWholeMoney());
        chargedMoneyText.setText(orderBean.getChargedMoney());
        orders = orderBean.getOrders();
        if (orders == null || orders.size() == 0) {
            loadingView2.showError("暂时还没有订单哦", false);
            // Resetting it makes the next onRefreshStart fetch directly behind the overlay instead
            // of through the pull header.
            firstLoad = true;

            LegoLogManager.logActionWithParam(getContext(), "jybmycenterorder", "showpage", "2");
        } else {
            adapter.setOrders(orders);

            LegoLogManager.logActionWithParam(getContext(), "jybmycenterorder", "showpage", "1");
        }
    }
}
