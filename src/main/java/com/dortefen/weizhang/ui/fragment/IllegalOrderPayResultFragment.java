/*
 * Final step of the illegal-order flow and view side of DaibanContract. It reuses the shared list
 * layout with deal status shown and the pay bar hidden, and adds a loading overlay whose retry
 * goes to the presenter. The presenter must be bound before createView, is started in
 * onViewCreated and is released in onDestroyView. loadCoupon sets RESULT_OK on the host with the
 * submitted illegal ids, and onDestroy sets RESULT_OK with an empty intent.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.business.share.ShareBusiness;
import com.dortefen.weizhang.contract.DaibanContract;
import com.dortefen.weizhang.ui.activitys.IllegalOrderPayActivity;
import com.dortefen.weizhang.ui.views.LoadingOverlay;

public class IllegalOrderPayResultFragment extends IllegalOrderPayAbstractFragment
        implements DaibanContract.DaibanPresenter {
    private ShareBusiness orderBusiness;
    private DaibanContract.DaibanView presenter;

    public static IllegalOrderPayResultFragment newInstance() {
        IllegalOrderPayResultFragment fragment = new IllegalOrderPayResultFragment();
        return fragment;
    }

    @Override
    public void bindView(DaibanContract.DaibanView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadCoupon(String illegalIds) {
        Intent intent = new Intent();
        // Sets the result intent with the ids under "SUBMIT_IllEGAL_IDS". A later setResult
        // replaces this one, and onDestroy sets an intent without the extra; the last result set
        // before the activity finishes is the one delivered.
        intent.putExtra("SUBMIT_IllEGAL_IDS", illegalIds);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.f_illegal_order_pay, container, false);
        ListView lv = (ListView) contentView.findViewById(R.id.illegal_order_pay_lv);
        lv.addHeaderView(getHeaderLayout());
        lv.addHeaderView(inflater.inflate(R.layout.f_illegal_order_info_pay_item_illegal_title, lv, false));
        lv.addFooterView(getFooterLayout());
        lv.addFooterView(getTitleLayout());
        // Shows each item's processing status, unlike the payment step.
        getAdapter().setShowDealStatus(true);
        lv.setAdapter(getAdapter());
        View submitTv = contentView.findViewById(R.id.submit_order_button);
        submitTv.setOnClickListener(this);
        View payLayout = contentView.findViewById(R.id.pay_for_layout);
        // The pay bar is hidden because this screen takes no payment.
        payLayout.setVisibility(View.GONE);
        orderBusiness = new ShareBusiness(getActivity());
        // The overlay is bound to loading_layout inside this view and serves the showEmpty,
        // showRetry and showMessage callbacks below.
        loadingView = new LoadingOverlay(getContext(), (ViewGroup) contentView.findViewById(R.id.loading_layout));
        // Reads presenter here, so bindView must run before the view is built.
        loadingView.setRetryListener(presenter);
        return contentView;
    }

    @Override
    public void submitDaiban(String transferPhone) {
        if(getActivity() instanceof IllegalOrderPayActivity) {
            ((IllegalOrderPayActivity) getActivity()).setPhoneNumber(transferPhone);
        }
    }

    @Override
    public void showEmpty() {
        // showEmpty maps to the overlay's default loading state, and showRetry returns it to the
        // normal content.
        loadingView.showLoadingDefault();
    }

    @Override
    public void showRetry() {
        loadingView.showNormal();
    }

    @Override
    public void showMessage(String msg) {
        // Shows the message in the overlay's error state with the flag set to true.
        loadingView.showError(msg, true);
    }

    @Override
    public void onDestroy() {
        // Sets the result before super.onDestroy, while getActivity still returns the host.
        Intent intent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, intent);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatisticsManager.getInstance().startPage("Zaixianjiaofei-dingdanchuli");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage("Zaixianjiaofei-dingdanchuli");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }

    @Override
    protected boolean hasCommonTitle() {
        return false;
    }
}
