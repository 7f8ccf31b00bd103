/*
 * Payment step of the illegal-order flow and view side of PayContract, with its presenter supplied
 * through bindView. The pay button calls the presenter, which calls back submitPayment to launch
 * WBChePayActivity for a result under request code 2184. A result of RESULT_OK with result_code 1
 * hands the stored ids, order id and order bean to IllegalOrderPayActivity for the result page and
 * posts a PaySuccessEvent. The presenter is started in onViewCreated and released in
 * onDestroyView.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.wbche.act.WBChePayActivity;
import com.dortefen.wbche.event.PaySuccessEvent;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.wbche.util.LogUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.OrderIllegalOrderBean;
import com.dortefen.weizhang.beans.PayAccountInfo;
import com.dortefen.weizhang.contract.PayContract;
import com.dortefen.weizhang.ui.activitys.IllegalOrderPayActivity;
import com.dortefen.weizhang.ui.views.LoadingDialog2;

import org.greenrobot.eventbus.EventBus;

public class IllegalOrderPayFragment extends IllegalOrderPayAbstractFragment
        implements PayContract.PayPresenter{
    private View payLayout;
    private PayContract.PayView2 presenter;
    private LoadingDialog2 loadingDialog;
    /**
     * Set by submitPayment and kept until the payment screen returns, so onActivityResult can pass
     * them to the result page.
     */
    private String illegalIds;
    private String payOrderId;
    private OrderIllegalOrderBean orderBean;

    public static IllegalOrderPayFragment newInstance() {
        IllegalOrderPayFragment fragment = new IllegalOrderPayFragment();
        return fragment;
    }

    @Override
    public void showLoadingDialog() {
        // loadingDialog is built in createView, so this works only once the view exists.
        loadingDialog.show();
    }

    @Override
    public void bindView(PayContract.PayView2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void requestOrder(String price) {
        // Looks up the total label in the current view on every call, so getView() must be
        // non-null.
        TextView submitOrderMoney = (TextView) getView().findViewById(R.id.submit_order_money);
        submitOrderMoney.setText(getString(R.string.illegal_order_pay_v50, price));
    }

    @Override
    public void submitPayment(String illegalIds, String payOrderId, String orderPrice, PayAccountInfo bankInfo, OrderIllegalOrderBean orderBean) {
        this.illegalIds = illegalIds;
        this.payOrderId = payOrderId;
        this.orderBean = orderBean;
        Intent intent = new Intent(getContext(), WBChePayActivity.class);
        LogUtils.logInfo("send  id:" + payOrderId);
        intent.putExtra("payOrderID", payOrderId);
        intent.putExtra("pay_price", orderPrice);
        // The request code must match the check in onActivityResult, otherwise a successful
        // payment is ignored.
        startActivityForResult(intent, 2184);
    }

    @Override
    public void setLoading(boolean isLoading) {
        if(isLoading) {
            // true shows the pay bar and false hides it entirely.
            payLayout.setVisibility(View.VISIBLE);
        } else {
            payLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.f_illegal_order_pay, container, false);
        ListView lv = (ListView) contentView.findViewById(R.id.illegal_order_pay_lv);
        // Headers are added in the order order-summary container, then item title row; footers are
        // the user-info container, then the licence-status container. The base callbacks fill
        // these same instances.
        lv.addHeaderView(getHeaderLayout());
        lv.addHeaderView(inflater.inflate(R.layout.f_illegal_order_info_pay_item_illegal_title, lv, false));
        lv.addFooterView(getFooterLayout());
        lv.addFooterView(getTitleLayout());
        // The payment step hides each item's processing status; the result step shows it.
        getAdapter().setShowDealStatus(false);
        lv.setAdapter(getAdapter());
        View submitTv = contentView.findViewById(R.id.submit_order_button);
        submitTv.setOnClickListener(this);
        payLayout = contentView.findViewById(R.id.pay_for_layout);
        loadingDialog = new LoadingDialog2.LoadingDialogBuilder(getContext()).create();
        return contentView;
    }

    /**
     * Only dismisses the loading dialog if it is showing; onError and onDestroyView reuse it for
     * that purpose.
     */
    @Override
    public void onRefreshStart() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showPayUrl(String phoneNumber) {
        // The phone number is passed on only when the host is IllegalOrderPayActivity; any other
        // host ignores it.
        if(getActivity() instanceof IllegalOrderPayActivity) {
            ((IllegalOrderPayActivity) getActivity()).setPhoneNumber(phoneNumber);
        }
    }

    @Override
    public void onError(String msg) {
        onRefreshStart();
        ToastUtils.showToast(getContext(), msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2184 && resultCode == Activity.RESULT_OK
                && data != null) {
            // A missing extra defaults to -1 and, like any code other than 1, leaves the screen
            // unchanged.
            int payCode = data.getIntExtra("result_code", -1);
            if (payCode == 1) {
                if(getActivity() instanceof IllegalOrderPayActivity) {
                    ((IllegalOrderPayActivity) getActivity()).showPayResultPage(illegalIds, payOrderId, orderBean);
                    // The success event is posted only inside the IllegalOrderPayActivity branch,
                    // together with the switch to the result page.
                    EventBus.getDefault().post(new PaySuccessEvent());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit_order_button:
                LegoLogManager.logActionWithParam(getContext(), "zxjf", "click", "paynow");
                // The pay button reports to the presenter through onPaySuccess, which drives the
                // flow that ends in submitPayment.
                presenter.onPaySuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed before the presenter is released, so no loading dialog outlives
        // the view.
        onRefreshStart();
        presenter.release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatisticsManager.getInstance().startPage("Zaixianjiaofei-zhifu");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both resume and becoming visible start the same page statistic name.
        StatisticsManager.getInstance().startPage("Zaixianjiaofei-zhifu");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LegoLogManager.logActionWithParam(getContext(), "zxjf", "show", "button");
        // Started only once the view exists, because presenter callbacks write into it.
        // bindView must have been called before this point.
        presenter.start();
    }

    @Override
    protected boolean hasCommonTitle() {
        // This screen opts out of the base class's common title.
        return false;
    }
}
