/*
 * Drives a three-step payment flow for an order (submit order, pay online, order processing). Each
 * step puts a fragment into contentFrame and pairs it with a presenter, while showStepBar redraws
 * a header that highlights the step. initData picks the first page from the intent: startForCarId
 * opens the submit step for a car id, and startForOrderId opens the pay step when the status is 1
 * and the result step otherwise. showPayPage and showPayResultPage are public and never called
 * within this class. currentStep holds the step last shown and is logged whenever the page is
 * closed by the title's left text or the back key.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.wbche.util.Logger2;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.IllegalOrderInfoBean;
import com.dortefen.weizhang.beans.OrderIllegalOrderBean;
import com.dortefen.weizhang.presenter.IllegalOrderPaySuccessPresenter;
import com.dortefen.weizhang.presenter.IllegalOrderPayPresenter;
import com.dortefen.weizhang.presenter.OrderDetailPresenter;
import com.dortefen.weizhang.request.api.IllegalOrderPayRequest;
import com.dortefen.weizhang.request.api.OrderIllegalRequest;
import com.dortefen.weizhang.request.api.OrderPersonalRequest;
import com.dortefen.weizhang.request.api.PayAccountRequest;
import com.dortefen.weizhang.request.api.PayStatusRequest;
import com.dortefen.weizhang.ui.fragment.IllegalOrderPayFragment;
import com.dortefen.weizhang.ui.fragment.IllegalOrderPayResultFragment;
import com.dortefen.weizhang.ui.fragment.IllegalOrderSubmitFragment;
import com.dortefen.weizhang.utils.DeviceUtils;
import com.dortefen.weizhang.utils.FragmentUtils;
import com.dortefen.weizhang.utils.NumberUtils;

/**
 * 在线缴费流程
 */
public class IllegalOrderPayActivity extends BaseActivity {

    /**
     * Header container that showStepBar empties and refills; it is assigned in initData, so no
     * show method may run before that.
     */
    private RelativeLayout submitTopLayout;
    /** 从哪一步缴费 */
    private int currentStep;

    /**
     * Rebuilds the header from scratch on every call, so calling it again for a new step leaves no
     * stale tabs or markers. Only steps 1 to 3 are handled: any other value leaves tabs 2 and 3
     * without a background or a chosen colour and adds no marker.
     */
    private void showStepBar(int step) {
        submitTopLayout.removeAllViews();
        int screenWidth = CommonUtils.getScreenWidth();
        // Each tab gets a third of the screen, e.g. a 1080 px screen gives itemWidth 360.
        int itemWidth = screenWidth / 3;
        // 第一步
        TextView view1 = new TextView(this);
        view1.setGravity(Gravity.CENTER);
        view1.setBackgroundResource(R.drawable.pay_uploadorder);
        view1.setText("提交订单");
        view1.setWidth(itemWidth);
        // Ids 1 to 3 are the anchors for the marker's ALIGN_RIGHT rule below, so changing them
        // moves or breaks the marker.
        view1.setId(1);
        view1.setTextColor(getResources().getColor(R.color.text_white));
        // Each tab's layout slot is 18 dp wider than its third, so it runs under the next tab.
        // Later tabs are added later and draw on top, which keeps the images joined without gaps.
        LayoutParams params1 = new LayoutParams(itemWidth + CommonUtils.dip2px(this, 9 * 2), LayoutParams.WRAP_CONTENT);
        submitTopLayout.addView(view1, params1);

        // 第二步
        TextView view2 = new TextView(this);
        view2.setGravity(Gravity.CENTER);
        view2.setText("在线支付");
        // Tab 2 is grey while the user is still on step 1 and white from step 2 on.
        if (step == 1) { // 在第一步
            view2.setTextColor(getResources().getColor(R.color.text_gray));
            view2.setBackgroundResource(R.drawable.pay_online_1);
        } else if (step == 2 || step == 3) { // 在第二步以后
            view2.setTextColor(getResources().getColor(R.color.text_white));
            view2.setBackgroundResource(R.drawable.pay_online_2);
        }
        view2.setWidth(itemWidth);
        view2.setId(2);
        LayoutParams params2 = new LayoutParams(itemWidth + CommonUtils.dip2px(this, 9 * 2), LayoutParams.WRAP_CONTENT);
        // The second tab starts exactly one item width from the left edge.
        params2.leftMargin = itemWidth;
        submitTopLayout.addView(view2, params2);

        // 第三步
        TextView view3 = new TextView(this);
        view3.setGravity(Gravity.CENTER);
        view3.setText("订单处理");
        view3.setWidth(itemWidth);
        view3.setId(3);
        // Tab 3 turns white only on the final step.
        if (step == 1 || step == 2) {
            view3.setTextColor(getResources().getColor(R.color.text_gray));
            view3.setBackgroundResource(R.drawable.pay_deal_order_1);
        } else if (step == 3) {
            view3.setTextColor(getResources().getColor(R.color.text_white));
            view3.setBackgroundResource(R.drawable.pay_deal_order_2);
        }
        LayoutParams params3 = new LayoutParams(itemWidth + CommonUtils.dip2px(this, 9 * 2), LayoutParams.WRAP_CONTENT);
        // Computed from the full width rather than 2 * itemWidth, which can differ by a pixel: a
        // 1001 px screen gives itemWidth 333, so 2 * itemWidth is 666, while 1001 * 2 / 3 is 667.
        params3.leftMargin = screenWidth * 2 / 3;
        submitTopLayout.addView(view3, params3);

        // 当前步骤标记
        if (step == 1) {
            ImageView ingTriangleImage = new ImageView(this);
            ingTriangleImage.setBackgroundResource(R.drawable.pay_ing);
            LayoutParams triangleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            triangleParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
            triangleParams.rightMargin = CommonUtils.dip2px(this, 40);
            triangleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            submitTopLayout.addView(ingTriangleImage, triangleParams);
        } else if (step == 2) {
            ImageView ingTriangleImage = new ImageView(this);
            ingTriangleImage.setBackgroundResource(R.drawable.pay_ing);
            LayoutParams triangleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            triangleParams.addRule(RelativeLayout.ALIGN_RIGHT, 2);
            triangleParams.rightMargin = CommonUtils.dip2px(this, 30);
            triangleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            submitTopLayout.addView(ingTriangleImage, triangleParams);
        } else if (step == 3) {
            ImageView ingTriangleImage = new ImageView(this);
            ingTriangleImage.setBackgroundResource(R.drawable.pay_ing);
            LayoutParams triangleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            triangleParams.addRule(RelativeLayout.ALIGN_RIGHT, 3);
            triangleParams.rightMargin = CommonUtils.dip2px(this, 20);
            triangleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            submitTopLayout.addView(ingTriangleImage, triangleParams);
        }
    }

    /**
     * Opens the submit step for a car, started for a result. initData reads "car_id" and falls
     * back to 0 when it is absent.
     */
    public static void startForCarId(Activity activity, long carId, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("car_id", carId);
        intent.setClass(activity, IllegalOrderPayActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens an existing order with a plain start. IS_FROM_ORDERLIST makes initData skip the submit
     * step, and ORDER_STATUS 1 selects the pay page while any other value selects the result page.
     */
    public static void startForOrderId(Activity activity, String orderid, int orderstatus) {
        Intent intent = new Intent();
        intent.putExtra("ORDER_ID", orderid);
        intent.putExtra("ORDER_STATUS", orderstatus);
        intent.putExtra("IS_FROM_ORDERLIST", true);
        intent.setClass(activity, IllegalOrderPayActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 显示在线支付页面
     *
     * @param orderId
     */
    private void showOnlinePayPage(String orderId) {
        // This entry builds its pay presenter from the order id and an OrderIllegalRequest.
        // showPayPage builds it from an order bean and a PayAccountRequest instead.
        showStepBar(2);
        IllegalOrderPayFragment payFragment = IllegalOrderPayFragment.newInstance();
        IllegalOrderPayPresenter presenter = new IllegalOrderPayPresenter(orderId, payFragment,
                new OrderIllegalRequest(orderId));
        FragmentUtils.replaceFragment(getSupportFragmentManager(), payFragment, R.id.contentFrame);
        this.currentStep = 2;
    }

    /**
     * 记录关闭事件并结束页面
     */
    private void initTitleView() {
        // Logs the close with the step shown at the time, e.g. "2" on the pay page, or "0" if no
        // show method has run yet.
        LegoLogManager.logActionWithParam(this, "kfdh", "close", String.valueOf(currentStep));
        this.finish();
    }

    @Override
    public void onLeftTextClick() {
        // The left title text and the back key both end here, so every close is logged the same
        // way.
        initTitleView();
    }

    /**
     * Stays null until setPhoneNumber runs; the phone icon only appears from that call.
     */
    private String phoneNumber;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        setRightIcon(R.drawable.title_phone_icon);
    }

    @Override
    public void onRightImageClick() {
        // The click is logged even when no number is set, but the call dialog opens only for a
        // non-empty number.
        LegoLogManager.logActionWithParam(this, "kfdh", "click", "telbutton");
        if (!TextUtils.isEmpty(this.phoneNumber))
            DeviceUtils.showCallDialog(this, this.phoneNumber);
    }

    /**
     * 提交违章订单页
     *
     * @param carid
     */
    public void showSubmitPage(long carid) {
        showStepBar(1);
        IllegalOrderSubmitFragment payFragment = IllegalOrderSubmitFragment.newInstance();
        OrderDetailPresenter presenter = new OrderDetailPresenter(carid, new OrderPersonalRequest(carid), payFragment);
        // Adds the fragment instead of replacing it, as showPayResultForOrder also does, while the
        // pay and result steps replace whatever is in contentFrame.
        FragmentUtils.addFragment(getSupportFragmentManager(), payFragment, R.id.contentFrame);
        this.currentStep = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be inflated and submitTopLayout found before any show method runs,
        // because each one calls showStepBar.
        setContentView(R.layout.a_illegal_order_pay);
        submitTopLayout = (RelativeLayout) findViewById(R.id.submit_top_layout);
        if (this.getIntent().getBooleanExtra("IS_FROM_ORDERLIST", false)) {
            String orderId = this.getIntent().getStringExtra("ORDER_ID");
            // A missing status reads as 0, which routes to the result page.
            int orderState = this.getIntent().getIntExtra("ORDER_STATUS", 0);
            if (orderState == 1) {
                // 显示在线支付页
                showOnlinePayPage(orderId);
            } else {
                showPayResultForOrder(orderId);
            }
        } else {
            // 显示订单提交页
            showSubmitPage(getIntent().getLongExtra("car_id", 0));
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.setTitleText("在线缴费");
    }

    /**
     * 显示正在支付的购买订单
     *
     * @param orderid
     * @param bean
     */
    public void showPayPage(String orderid, OrderIllegalOrderBean bean) {
        // Logs the incoming order id.
        Logger2.logInfo(orderid + " --- ");
        this.showStepBar(2);
        IllegalOrderPayFragment payFragment = IllegalOrderPayFragment.newInstance();
        // The bean must carry an IllegalOrderInfoBean. Its own order id and its pay money, turned
        // into a string and passed through trimTrailingZero, build the account request.
        IllegalOrderInfoBean infoBean = bean.getIllegalOrderInfoBean();
        String newOrderId = infoBean.getOrderid();
        PayAccountRequest payAccountRequest = new PayAccountRequest(newOrderId, NumberUtils.trimTrailingZero(String.valueOf(infoBean
                .getPaymoney())));
        // The presenter gets the caller's orderid, while the request uses the id taken from the
        // bean; the two are not checked against each other.
        IllegalOrderPayPresenter presenter = new IllegalOrderPayPresenter(orderid, payAccountRequest, bean, payFragment);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), payFragment, R.id.contentFrame);
        this.currentStep = 2;
    }

    /**
     * 显示支付成功页
     *
     * @param orderid
     * @param paymoney
     */
    public void showPayResultPage(String orderid, String paymoney, OrderIllegalOrderBean bean) {
        this.showStepBar(3);
        IllegalOrderPayResultFragment payFragment = IllegalOrderPayResultFragment.newInstance();
        // Pairs the result page with a request built from the amount and a status request for the
        // order id.
        IllegalOrderPaySuccessPresenter presenter = new IllegalOrderPaySuccessPresenter(orderid, paymoney, bean,
                payFragment, new IllegalOrderPayRequest(paymoney), new PayStatusRequest(orderid));
        FragmentUtils.replaceFragment(getSupportFragmentManager(), payFragment, R.id.contentFrame);
        this.currentStep = 3;
    }

    /**
     * 已支付完成
     *
     * @param orderid
     */
    public void showPayResultForOrder(String orderid) {
        // Result page for an order opened from the list. It is built from the order id alone and
        // loads the order through OrderIllegalRequest, unlike showPayResultPage, which is handed
        // the amount and bean.
        this.showStepBar(3);
        IllegalOrderPayResultFragment payFragment = IllegalOrderPayResultFragment.newInstance();
        IllegalOrderPaySuccessPresenter presenter = new IllegalOrderPaySuccessPresenter(orderid, payFragment,
                new OrderIllegalRequest(orderid));
        FragmentUtils.addFragment(getSupportFragmentManager(), payFragment, R.id.contentFrame);
        this.currentStep = 3;
    }

    @Override
    public void onBackPressed() {
        // Does not call super: back always closes the whole flow through the logged close instead
        // of popping fragments.
        this.initTitleView();
    }
}
