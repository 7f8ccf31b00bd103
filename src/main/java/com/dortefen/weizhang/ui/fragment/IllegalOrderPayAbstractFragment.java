/*
 * Shared base for the two illegal-order payment screens. It creates a PayIllegalAdapter before the
 * view is built and lazily creates three containers: a header RelativeLayout, a vertical footer
 * LinearLayout and a title FrameLayout. Subclasses attach these to their list. The
 * OrderIllegalCallback methods then fill the containers as data arrives: the order summary goes
 * into the header, user-info rows into the footer, the driving-licence status into the title
 * container, and violation items into the adapter.
 */
package com.dortefen.weizhang.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.wbche.util.LogUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.IllegalInfo;
import com.dortefen.weizhang.beans.IllegalOrderInfoBean;
import com.dortefen.weizhang.beans.IllegalOrderUserinfoBean;
import com.dortefen.weizhang.contract.OrderIllegalContract;
import com.dortefen.weizhang.ui.activitys.WebView2Activity;
import com.dortefen.weizhang.ui.adapters.PayIllegalAdapter;
import com.dortefen.weizhang.utils.NumberUtils;

import java.util.List;

public abstract class IllegalOrderPayAbstractFragment extends BaseFragment implements OrderIllegalContract.OrderIllegalCallback {
    /**
     * Assigned in onCreateView before the base view is built, so subclass createView methods can
     * read it through getAdapter.
     */
    protected PayIllegalAdapter adapter;
    private ViewGroup headerLayout;
    private ViewGroup footerLayout;
    private FrameLayout titleLayout;


    /**
     * An empty url hides the title container and adds nothing. Otherwise the inflated row's upload
     * button opens the url in WebView2Activity. Status 0 shows the error text and icon and status
     * 1 the success ones. Any other value leaves the container's visibility as it was but still
     * adds the row.
     */
    @Override
    public void onError(int zhizhaostatus, final String url) {
        LogUtils.logInfo("--------------");
        ViewGroup titleLayout = getTitleLayout();
        if (TextUtils.isEmpty(url)) {
            titleLayout.setVisibility(View.GONE);
            return;
        }

        View view = View.inflate(getActivity(), R.layout.f_illegal_driving_license, null);
        TextView tvDrivingLicResult = (TextView) view.findViewById(R.id.tv_driving_lic_result);
        TextView tvUp = (TextView) view.findViewById(R.id.tv_up);
        tvUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView2Activity.launch(getActivity(), url, "上传行驶证", "");
            }
        });

        if (zhizhaostatus == 0) {
            titleLayout.setVisibility(View.VISIBLE);
            tvDrivingLicResult.setText(R.string.up_driving_lic_error);
            tvDrivingLicResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up_error, 0);
        } else if (zhizhaostatus == 1) {
            titleLayout.setVisibility(View.VISIBLE);
            tvDrivingLicResult.setText(R.string.up_driving_lic_success);
            tvDrivingLicResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up_success, 0);
        }

        // Each call appends another row; the container is not cleared first.
        titleLayout.addView(view);
        LogUtils.logInfo("===================");
    }

    @Override
    public void onOrderLoaded(IllegalOrderInfoBean orderInfo) {
        // The header is passed only for layout params (attach false), and the view is then added
        // explicitly. Every call appends one more summary block.
        View orderInfoLayout = LayoutInflater.from(getContext())
                .inflate(R.layout.f_illegal_order_pay_orderinfo, getHeaderLayout(), false);
        getHeaderLayout().addView(orderInfoLayout);
        TextView submitOrderSuccessTip = (TextView) orderInfoLayout.findViewById(R.id.submit_order_success_tip);
        TextView submitOrderDetailTip = (TextView) orderInfoLayout.findViewById(R.id.submit_order_detail_tip);
        TextView submitOrderId = (TextView) orderInfoLayout.findViewById(R.id.submit_order_id);
        TextView submitOrderDate = (TextView) orderInfoLayout.findViewById(R.id.submit_order_date);
        TextView submitOrderIllegalMoney = (TextView) orderInfoLayout.findViewById(R.id.submit_order_illegal_money);
        TextView submitOrderServiceCharge = (TextView) orderInfoLayout.findViewById(R.id.submit_order_service_money);
        TextView submitOrderRebate = (TextView) orderInfoLayout.findViewById(R.id.submit_order_coupon_money);
        TextView submitOrderMoney = (TextView) orderInfoLayout.findViewById(R.id.submit_order_pay_money);
        submitOrderSuccessTip.setText(orderInfo.getDealstatustitle());
        submitOrderDetailTip.setText(orderInfo.getDealstatusdesc());
        submitOrderId.setText(getString(R.string.illegal_order_item_order_id_v50, orderInfo.getOrderid()));
        submitOrderDate.setText(orderInfo.getSubmittime());
        // Amounts go through NumberUtils.formatTwoDecimals before display.
        submitOrderIllegalMoney.setText(NumberUtils.formatTwoDecimals(orderInfo.getMoney()));
        submitOrderServiceCharge.setText(NumberUtils.formatTwoDecimals(orderInfo.getServmoney()));
        submitOrderRebate.setText(NumberUtils.formatTwoDecimals(orderInfo.getCouponvalue()));
        submitOrderMoney.setText(NumberUtils.formatTwoDecimals(orderInfo.getPaymoney()));
    }

    @Override
    public void onUserInfoLoaded(List<IllegalOrderUserinfoBean> userinfos) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Adds one title row, then one row per entry, so an empty list yields only the title. A
        // null or empty value is shown as empty text.
        View userinfoTitleLayout = inflater.inflate(R.layout.f_illegal_order_pay_info_item_title, getFooterLayout(), false);
        getFooterLayout().addView(userinfoTitleLayout);
        for (IllegalOrderUserinfoBean info : userinfos) {
            View carInfoItemLayout = inflater.inflate(R.layout.f_illegal_order_pay_info_item, getFooterLayout(), false);
            TextView title = (TextView) carInfoItemLayout.findViewById(R.id.illegal_order_info_user_title);
            TextView content = (TextView) carInfoItemLayout.findViewById(R.id.illegal_order_info_user_content);
            title.setText(info.getTitle());
            content.setText(TextUtils.isEmpty(info.getValue()) ? "" : info.getValue());
            getFooterLayout().addView(carInfoItemLayout);
        }
    }

    @Override
    public void onIllegalListLoaded(List<IllegalInfo> wzlist) {
        // Appends to the adapter's current items rather than replacing them.
        adapter.addItems(wzlist);
    }

    public PayIllegalAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before delegating to the base onCreateView, because the subclasses' createView
        // methods call getAdapter while building the list.
        adapter = new PayIllegalAdapter(getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Created on first use and then reused, so the list header and onOrderLoaded work on the same
     * instance whichever is called first; the footer and title getters follow the same rule.
     */
    protected ViewGroup getHeaderLayout() {
        if (headerLayout == null) {
            headerLayout = new RelativeLayout(getContext());
        }

        return headerLayout;
    }

    protected ViewGroup getFooterLayout() {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(getContext());
            ((LinearLayout) footerLayout).setOrientation(LinearLayout.VERTICAL);
        }

        return footerLayout;
    }

    protected ViewGroup getTitleLayout() {
        if (titleLayout == null) {
            titleLayout = new FrameLayout(getContext());
        }

        return titleLayout;
    }
}
