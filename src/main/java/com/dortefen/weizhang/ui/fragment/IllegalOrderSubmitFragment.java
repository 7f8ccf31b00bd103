/*
 * Runs the order-submit screen for violation payments: a list whose three headers hold a title,
 * the user-info rows and a select-all checkbox, followed by one row per chargeable violation, plus
 * a bottom bar with totals, coupon and a submit button. The object passed to bindView (stored as
 * presenter) drives it: onViewCreated calls its start, and it pushes data back through
 * showPersonalInfo, submitOrder, showOrderError, showOrderDetail and the loading callbacks. Row
 * taps, select-all, coupon results and the confirmed pay-tip dialog all report back to that
 * object, which then redraws the bar through submitOrder. bindView must run before onViewCreated,
 * because start is called on presenter there.
 */
package com.dortefen.weizhang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.DaibanCouponBean;
import com.dortefen.weizhang.beans.IllegalOrderUserinfoBean;
import com.dortefen.weizhang.beans.OrderErrorInfo;
import com.dortefen.weizhang.beans.OrderIllegalInfo;
import com.dortefen.weizhang.beans.OrderIllegalOrderBean;
import com.dortefen.weizhang.beans.OrderPersonalInfo;
import com.dortefen.weizhang.contract.OrderDetailContract;
import com.dortefen.weizhang.ui.activitys.IllegalOrderPayActivity;
import com.dortefen.weizhang.ui.activitys.PayCouponListActivity;
import com.dortefen.weizhang.ui.activitys.WebView2Activity;
import com.dortefen.weizhang.ui.adapters.OrderIllegalAdapter;
import com.dortefen.weizhang.ui.views.CloseableDialog;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.DeviceUtils;
import com.dortefen.weizhang.utils.WelfareTextUtils;
import com.dortefen.wbche.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Filename: IllegalOrderSubmitFragment.java
 * Description: the order submit fragment
 */
public class IllegalOrderSubmitFragment extends BaseFragment
        implements OrderDetailContract.OrderDetailPresenter {
    /**
     * Vertical container added as a list header; fillUserInfo appends one row per user-info field,
     * and the pay-tip continue handler reads those rows back by index to build the submit
     * parameters.
     */
    private LinearLayout headerLayout;
    private TextView payCountText;
    private View couponLayout;
    private TextView couponNameText;
    private View couponArrow;
    private TextView payMoneyText;
    private CheckBox selectAllBox;
    private ListView orderListView;
    private OrderIllegalAdapter adapter;
    private LoadingDialog2 loadingDialog;
    private CloseableDialog payTipDialog;
    private CloseableDialog errorDialog;
    private OrderDetailContract.OrderDetailView presenter;

    /**
     * Toggles the tapped violation in place and asks presenter to recompute through onLoaded.
     * Positions include the three header views. Headers added with addHeaderView(view) carry null
     * data, so a tap on a header yields a null item and is ignored.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final OrderIllegalInfo illegalInfo = (OrderIllegalInfo) parent.getAdapter().getItem(position);
            if (illegalInfo == null) {
                return;
            }
            illegalInfo.setChecked(!illegalInfo.isChecked());
            presenter.onLoaded();
        }
    };

    /**
     * A null coupon hides the coupon row. Otherwise the arrow and click setup run only while the
     * name text is still empty, so only the first non-null coupon decides whether the row is
     * clickable. For example, a first coupon with id 5 shows the arrow and opens the coupon list;
     * a later coupon with id -1 only replaces the name, and the arrow and listener stay. A first
     * coupon with id -1 hides the arrow and sets no listener.
     */
    private void updateCoupon(DaibanCouponBean coupon) {
        if (coupon != null) {
            couponLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(couponNameText.getText())) {
                if (coupon.getCouponid() != -1) {
                    couponArrow.setVisibility(View.VISIBLE);
                    couponLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request code 116 is the one onActivityResult matches to read the
                            // chosen coupon.
                            PayCouponListActivity.startForResult(IllegalOrderSubmitFragment.this, 116, 1);
                        }
                    });
                } else {
                    couponArrow.setVisibility(View.GONE);
                }
            }
            couponNameText.setText(coupon.getName());
        } else {
            couponLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty input adds nothing; rows are appended and earlier rows are not cleared. Each
     * row shows the value, or the default value as a hint when the value is empty. The info key is
     * stored as the content view's tag, and the continue handler uses it as the parameter name.
     */
    private void fillUserInfo(List<IllegalOrderUserinfoBean> infos) {
        if (infos == null || infos.size() == 0) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        TextView contentText;
        for (IllegalOrderUserinfoBean info : infos) {
            View child = inflater.inflate(R.layout.f_illegal_order_info_item, headerLayout, false);
            ((TextView) child.findViewById(R.id.illegal_order_info_user_title))
                    .setText(info.getTitle());
            contentText = ((TextView) child.findViewById(R.id.illegal_order_info_user_content));
            contentText.setText(TextUtils.isEmpty(info.getValue()) ? "" : info.getValue());
            contentText.setHint(TextUtils.isEmpty(info.getDefaultvalue()) ? "" : info.getDefaultvalue());
            contentText.setTag(info.getKey());
            headerLayout.addView(child);
        }
    }

    /**
     * Builds a new dialog on each call. Title and tips replace the layout's text only when
     * non-empty. The submit button is relabelled to call a phone, and it opens the call dialog
     * only when a phone number is present. The corner close logs "cancel2", while the cancel
     * button logs "cancel".
     */
    private void showErrorDialog(final OrderErrorInfo errorInfo) {
        errorDialog = new CloseableDialog.CloseableDialogBuilder(getContext())
                .setContentResId(R.layout.d_illegal_pay_error_tip)
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LegoLogManager.logActionWithParam(getContext(), "ordererrordialog", "click", "cancel2");
                    }
                }).create();

        View errorView = errorDialog.getContentView();
        TextView submitText = (TextView) errorView.findViewById(R.id.illegal_tip_submit_tv);
        submitText.setText(R.string.call_phone);
        TextView titleText = (TextView) errorView.findViewById(R.id.top_title);
        TextView tipText = (TextView) errorView.findViewById(R.id.illegal_tip_service_tv);

        if (!TextUtils.isEmpty(errorInfo.getTitle())) {
            titleText.setText(errorInfo.getTitle());
        }

        if (!TextUtils.isEmpty(errorInfo.getTips())) {
            tipText.setText(errorInfo.getTips());
        }
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LegoLogManager.logActionWithParam(getContext(), "ordererrordialog", "click", "call");
                errorDialog.dismiss();
                if (!TextUtils.isEmpty(errorInfo.getPhone())) {
                    DeviceUtils.showCallDialog(getActivity(), errorInfo.getPhone());
                }
            }
        });
        errorView.findViewById(R.id.illegal_tip_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logActionWithParam(getContext(), "ordererrordialog", "click", "cancel");
                errorDialog.dismiss();
            }
        });

        errorDialog.show();
        LegoLogManager.logAction(getContext(), "ordererrordialog", "show");
    }

    /**
     * Only builds the dialog; it is shown later from onClick when the submit button is pressed.
     * Continue gathers the user-info field values and sends them to presenter.showPayParams.
     */
    private void showPayTipDialog(String tips) {
        payTipDialog = new CloseableDialog.CloseableDialogBuilder(getContext())
                .setContentResId(R.layout.d_illegal_pay_tip)
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LegoLogManager.logActionWithParam(getContext(), "wxts", "click", "cancel2");
                    }
                }).create();

        View payTipView = payTipDialog.getContentView();
        TextView tipText = (TextView) payTipView.findViewById(R.id.illegal_tip_service_tv);
        tipText.setText(tips);
        payTipView.findViewById(R.id.illegal_tip_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logActionWithParam(getContext(), "wxts", "click", "cancel");
                payTipDialog.dismiss();
            }
        });
        payTipView.findViewById(R.id.illegal_tip_submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LegoLogManager.logActionWithParam(getContext(), "wxts", "click", "continue");
                payTipDialog.dismiss();

                // Each entry maps a row's tag to its current text, so a row tagged k1 showing t1
                // gives {k1=t1}. If two rows share a key, the later row wins.
                HashMap<String, String> params = new HashMap<String, String>();
                int childCount = headerLayout.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    TextView contentText = (TextView) headerLayout.getChildAt(index).findViewById(R.id.illegal_order_info_user_content);
                    params.put((String) contentText.getTag(), contentText.getText().toString());
                }
                presenter.showPayParams(params);
            }
        });
    }

    public static IllegalOrderSubmitFragment newInstance() {
        IllegalOrderSubmitFragment fragment = new IllegalOrderSubmitFragment();
        return fragment;
    }

    @Override
    public void showLoadingDialog() {
        loadingDialog.show();
    }

    @Override
    public void bindView(OrderDetailContract.OrderDetailView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOrderError(OrderErrorInfo errorInfo) {
        // Dismisses any loading dialog first, so the error UI is not hidden behind it.
        onRefreshStart();

        // Status "7" does not show the dialog. The tips and title go to WebView2Activity and the
        // host activity is finished.
        if ("7".equals(errorInfo.getStatus())) {
            WebView2Activity.launch(getActivity(), errorInfo.getTips(), errorInfo.getTitle(), "");
            getActivity().finish();
            return;
        }

        // Scrolls to the top so the header fields are visible behind the error dialog.
        orderListView.setSelection(0);
        showErrorDialog(errorInfo);
    }

    @Override
    public void showPersonalInfo(OrderPersonalInfo personalInfo) {
        LegoLogManager.logActionWithParam(getContext(), "tjdd", "show", "button");
        fillUserInfo(personalInfo.getUserinfo());

        // Keeps only violations whose service charge is not exactly 0.0f. For example, charges 0,
        // 15.5 and 0 leave a single row.
        List<OrderIllegalInfo> illegalInfos = new ArrayList<OrderIllegalInfo>();
        List<OrderIllegalInfo> repeatInfos = personalInfo.getOrderIllegalInfos();
        for (OrderIllegalInfo info : repeatInfos) {
            if (info.getServiceCharges() != 0.0f) {
                illegalInfos.add(info);
            }
        }
        adapter.addItems(illegalInfos);

        // Prepares the pay-tip dialog with the server tips; it stays hidden until the submit
        // button is pressed.
        showPayTipDialog(personalInfo.getTips());
    }

    @Override
    public void showOrderId(String orderId) {
        // Passes orderId to setPhoneNumber only when the host is IllegalOrderPayActivity; any
        // other host ignores it.
        if (getActivity() instanceof IllegalOrderPayActivity) {
            ((IllegalOrderPayActivity) getActivity()).setPhoneNumber(orderId);
        }
    }

    @Override
    public void showOrderDetail(String orderId, OrderIllegalOrderBean data) {
        if (getActivity() instanceof IllegalOrderPayActivity) {
            ((IllegalOrderPayActivity) getActivity()).showPayPage(orderId, data);
        }
    }

    @Override
    public void submitOrder(String daibanCountTxt, String totalCost, String serviceCost,
                            String needPayMoney, DaibanCouponBean coupon, boolean isAllChecked) {
        // The three values are formatted into the count template, and each occurrence is then
        // styled with PayTotalInfo.
        String txt = getString(R.string.illegal_order_pay_count_v50,
                daibanCountTxt, totalCost, serviceCost);
        payCountText.setText(WelfareTextUtils.applyStyledSpans(txt, new String[]{
                daibanCountTxt, totalCost, serviceCost
        }, new int[]{
                R.style.PayTotalInfo,
                R.style.PayTotalInfo,
                R.style.PayTotalInfo
        }));
        updateCoupon(coupon);
        payMoneyText.setText(getString(R.string.illegal_order_pay_v50, needPayMoney));
        // The checked flags were changed in place on the items, so the adapter must be told to
        // redraw.
        adapter.notifyDataSetChanged();
        selectAllBox.setChecked(isAllChecked);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.f_illegal_order_submit, container, false);

        orderListView = (ListView) contentView.findViewById(R.id.illegal_order_submit_lv);
        headerLayout = new LinearLayout(getContext());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        // Headers are added before setAdapter, because on older Android versions adding a header
        // after setAdapter throws. Their order here fixes the three header positions the click
        // listener skips.
        View myselfTitleView = inflater.inflate(R.layout.f_illegal_order_info_item_title, orderListView, false);
        orderListView.addHeaderView(myselfTitleView);
        orderListView.addHeaderView(headerLayout);

        View otherTitleView = inflater.inflate(R.layout.f_illegal_order_info_item_illegal_title, orderListView, false);
        selectAllBox = (CheckBox) otherTitleView.findViewById(R.id.illegal_order_illegal_select_cb);
        // Both the select-all box and the submit button route to this fragment's onClick.
        selectAllBox.setOnClickListener(this);
        orderListView.addHeaderView(otherTitleView);

        adapter = new OrderIllegalAdapter(getContext());
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(itemClickListener);

        payCountText = (TextView) contentView.findViewById(R.id.illegal_order_pay_count_tv);
        couponLayout = contentView.findViewById(R.id.illegal_order_coupon_info);
        couponNameText = (TextView) contentView.findViewById(R.id.illegal_coupon_txt);
        couponArrow = contentView.findViewById(R.id.illegal_coupon_iv);
        payMoneyText = (TextView) contentView.findViewById(R.id.submit_order_money);
        contentView.findViewById(R.id.submit_order_button).setOnClickListener(this);

        loadingView = new LoadingOverlay(getContext(), (ViewGroup) contentView.findViewById(R.id.loading_layout));
        // loadingView is inherited; retry taps go to presenter, which therefore must already be
        // bound.
        loadingView.setRetryListener(presenter);

        loadingDialog = new LoadingDialog2.LoadingDialogBuilder(getContext()).create();
        return contentView;
    }

    @Override
    public void onRefreshStart() {
        // Safe to call repeatedly; the error paths and onDestroyView reuse it to close the loading
        // dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showEmpty() {
        // showEmpty maps to the overlay's default loading state, showRetry to the normal content,
        // and showMessage to an error with retry.
        loadingView.showLoadingDefault();
    }

    @Override
    public void onError(String errorTxt) {
        onRefreshStart();

        orderListView.setSelection(0);
        // An empty error text falls back to the generic loading-error string.
        ToastUtils.showToast(getContext(), TextUtils.isEmpty(errorTxt)
                ? getString(R.string.public_loading_msg_error)
                : errorTxt, Gravity.CENTER, 0, 0);
    }

    @Override
    public void showRetry() {
        loadingView.showNormal();
    }

    @Override
    public void showMessage(String message) {
        loadingView.showError(message, true);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);

        switch (request) {
            case 116:
                // A null intent, as when the coupon list returns without a result, changes
                // nothing.
                if (data != null) {
                    DaibanCouponBean couponBean = (DaibanCouponBean) data.getSerializableExtra("COUPON_TAG");
                    presenter.showCoupon(couponBean);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.submit_order_button:
                LegoLogManager.logActionWithParam(getContext(), "tjdd", "click", "button");
                // Does nothing until showPersonalInfo has built the dialog, and does not reshow a
                // dialog that is already open.
                if (payTipDialog != null && !payTipDialog.isShowing()) {
                    payTipDialog.show();
                }
                break;
            case R.id.illegal_order_illegal_select_cb:
                // The checkbox has already toggled by the time the click arrives, so isChecked is
                // the new state; it is logged as "all1" or "all0".
                LegoLogManager.logActionWithParam(getContext(), "tjdd", "click", "all" + (selectAllBox.isChecked() ? 1 : 0));
                presenter.setDaibanChecked(selectAllBox.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the loading dialog before the view goes away, then lets presenter release its
        // work.
        onRefreshStart();
        presenter.release();
        Logger2.info("onDestroyView");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The statistics page is restarted both when the fragment becomes visible again and in
            // onResume.
            StatisticsManager.getInstance().startPage("Zaixianjiaofei-tijiaodingdan");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage("Zaixianjiaofei-tijiaodingdan");
    }

    @Override
    protected boolean hasCommonTitle() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading only after the views exist, since the results write straight into them.
        presenter.start();
    }
}
