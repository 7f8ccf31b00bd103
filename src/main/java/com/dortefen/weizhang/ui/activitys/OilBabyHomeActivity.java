/*
 * Runs the oil card recharge home page: it loads the page data on an io thread, fills an
 * immediate-payment panel and a package panel, and selects one of them as the visible tab. Both
 * bottom views share bottomClickListener, which reads the goods id from the clicked view's tag.
 * When the user is logged in, it submits an order and opens OilBabyConfirmOrderActivity with the
 * reply. Logged-out users are sent to login first, and onActivityResult resumes either the order
 * list or the submission from the returned extras. loadSubscription and submitSubscription each
 * keep one request, and a new request cancels the old one. An ad banner at the bottom follows the
 * page lifecycle, and the ads the user closes are recorded in preferences.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.wbche.json.JsonUtils;
import com.dortefen.wbche.mode.RemoveADBean;
import com.dortefen.wbche.util.PrefsUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AdBean;
import com.dortefen.weizhang.beans.OilBabyCommonBottomBean;
import com.dortefen.weizhang.beans.OilBabyHomeBean;
import com.dortefen.weizhang.beans.OilBabyImmediatepaymentBean;
import com.dortefen.weizhang.beans.OilBabyPaymentBean;
import com.dortefen.weizhang.beans.OilBabySubmitOrderBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.home.BannerPage;
import com.dortefen.weizhang.home.welfare.BannerCircleAdapter;
import com.dortefen.weizhang.ui.businessview.ImmediatePaymentView;
import com.dortefen.weizhang.ui.businessview.OilBabyCommonBottomView;
import com.dortefen.weizhang.ui.businessview.PaymentView;
import com.dortefen.weizhang.ui.fragment.OilBabyOrderListMainFragment;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.TimeUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 加油宝首页Activity
 *
 */
public class OilBabyHomeActivity extends BaseActivity {
    /** 广告 **/
    private BannerPage adBanner;
    /** 提交订单的加载对话框 */
    private LoadingDialog2 submitLoadingDialog;

    @Override
    protected void initViews(Bundle bundle) {
        setTitleText("加油卡充值");
        // The right-hand text is handled in onRightTextClick, which opens the order list or login.
        setRightText("订单");
    }

    /** 两个页签按钮 */
    private Button immediatePayButton;
    private Button comboPayButton;
    /**
     * 即时充值
     */
    private ImmediatePaymentView immediatePayPanel;
    private PaymentView paymentPanel;

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.a_ob_home);
        LinearLayout visibleLayout = (LinearLayout) findViewById(R.id.ob_home_group_ll);
        /** 1、顶部两个切换按钮 */
        immediatePayButton = (Button) findViewById(R.id.ob_home_tab_imdpay_btn);
        immediatePayButton.setOnClickListener(this);
        comboPayButton = (Button) findViewById(R.id.ob_home_tab_combopayment_btn);
        comboPayButton.setOnClickListener(this);
        /** 2、即时支付内容，底部数据填充 */
        OilBabyCommonBottomView imdPayView = (OilBabyCommonBottomView) findViewById(R.id.ob_home_bottom_imd_view);
        // Both bottom views share bottomClickListener, so the goods id comes from the clicked
        // view's tag rather than from which view fired.
        imdPayView.setOnBtnClickListener(bottomClickListener);
        immediatePayPanel = new ImmediatePaymentView(this, imdPayView);
        // Both panels attach to the same layout; showImmediateTab or showComboTab later decides
        // which one is visible.
        immediatePayPanel.attach(visibleLayout);
        /** loading view **/
        loadingDialog = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.loading_layout));
        loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean retryed) {
                // Retrying after an error reruns the whole home load, cancelling any load still
                // running.
                initTitleView();
            }
        });

        /** 3、套餐内容 */
        OilBabyCommonBottomView comboPayView = (OilBabyCommonBottomView) findViewById(R.id.ob_home_bottom_combo_view);
        comboPayView.setOnBtnClickListener(bottomClickListener);
        paymentPanel = new PaymentView(this, comboPayView);
        paymentPanel.attach(visibleLayout);
        /** 支付的对话框 */
        submitLoadingDialog = new LoadingDialog2.LoadingDialogBuilder(this).setCancelable(false).create();
        /** 底部广告条 **/
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.public_banner_layout);
        adBanner = new BannerCircleAdapter(this, 6);
        adBanner.initView(LayoutInflater.from(this), bannerLayout);
        adBanner.setAdClickListener(new BannerPage.AdCloseListener() {

            @Override
            public void onAdClose(View view, AdBean adBean) {
                // Closed ads are kept as a JSON list under "oil_baby_ad_close"; a missing or empty
                // value starts a new empty list.
                String jsonStr = PrefsUtils.getString("oil_baby_ad_close");
                RemoveADBean removeAdBean;
                if (TextUtils.isEmpty(jsonStr)) {
                    removeAdBean = new RemoveADBean();
                    removeAdBean.setList(new ArrayList<RemoveADBean.RemoveBean>());
                } else {
                    removeAdBean = JsonUtils.fromJson(jsonStr, RemoveADBean.class);
                }
                // Each close appends a new id and time entry, even when that id is already stored,
                // and then the whole list is written back.
                RemoveADBean.RemoveBean removeBean = new RemoveADBean.RemoveBean();
                removeBean.setId(adBean.getId());
                removeBean.setTime(TimeUtils.now());
                removeAdBean.getList().add(removeBean);
                PrefsUtils.putString("oil_baby_ad_close", JsonUtils.toJson(removeAdBean));
            }
        });
        initTitleView();
    }

    private Subscription loadSubscription;

    private void initTitleView() {
        // Cancels a load still running, so only the latest request can update the panels and tabs.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        // Fetches on an io thread and delivers on the main thread, where the subscriber updates
        // the views.
        loadSubscription = createHomeObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(createHomeSubscriber());
    }

    private Observable<OilBabyHomeBean> createHomeObservable() {
        return Observable.create(new Observable.OnSubscribe<OilBabyHomeBean>() {

            @Override
            public void call(Subscriber<? super OilBabyHomeBean> sub) {
                try {
                    // Any exception from the request is passed to onError, which shows the
                    // network-error state of the overlay.
                    OilBabyHomeBean data = DataAccess.getServiceApi(OilBabyHomeActivity.this).getOilBabyHome();
                    sub.onNext(data);
                    sub.onCompleted();
                } catch (Exception e) {
                    sub.onError(e);
                }
            }
        });
    }

    private Subscriber<OilBabyHomeBean> createHomeSubscriber() {
        return new Subscriber<OilBabyHomeBean>() {

            @Override
            public void onCompleted() {
                // Releases the subscription once the load has ended; onError does the same before
                // showing the error.
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                unsubscribe();
                loadingDialog.showNetworkError();
            }

            @Override
            public void onNext(OilBabyHomeBean data) {
                // Status "0" shows the content and binds each section that came back, titling its
                // tab button; any other status passes the server message to showError.
                if ("0".equals(data.getStatus())) {
                    loadingDialog.showNormal();
                    OilBabyImmediatepaymentBean immediatepaymentBean = data.getOilBabyImmediatepaymentBean();
                    if (immediatepaymentBean != null) {
                        immediatePayPanel.bindData(immediatepaymentBean);
                        immediatePayButton.setText(immediatepaymentBean.getTitle());
                    }
                    OilBabyPaymentBean paymentBean = data.getOilBabyPaymentBean();
                    if (paymentBean != null) {
                        paymentPanel.bind(paymentBean);
                        comboPayButton.setText(paymentBean.getTitle());
                    }
                    // Which tab shows depends on which sections came back. With both, the
                    // immediate tab is shown and both buttons stay. With only the immediate one,
                    // its button gets the single-tab background, the package button is hidden and
                    // the immediate tab shows. With only the package one, the mirror case shows
                    // the package tab and returns. With neither, it returns and selects no tab.
                    if (immediatepaymentBean == null || paymentBean == null) { // 仅有一个页面
                        if (immediatepaymentBean == null) { // 有套餐
                            if (paymentBean != null) {
                                comboPayButton.setBackgroundResource(R.drawable.oc_combo_btn_bg);
                                immediatePayButton.setVisibility(View.GONE);
                                showComboTab();
                            }
                            return;
                        } else {
                            immediatePayButton.setBackgroundResource(R.drawable.oc_combo_btn_bg);
                            comboPayButton.setVisibility(View.GONE);
                        }
                    }
                    showImmediateTab();
                } else {
                    loadingDialog.showError(data.getStatusmsg(), true);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showLoadingDefault();
            }
        };
    }

    /**
     * Logs the page view as "2,1" when logged in or "2,2" when not; the first number marks the
     * package tab.
     */
    private void showComboTab() {
        paymentPanel.show();
        comboPayButton.setSelected(true);
        immediatePayPanel.hide();
        immediatePayButton.setSelected(false);
        LegoLogManager.logActionWithParam(OilBabyHomeActivity.this, "jybhome", "showpage",
                "2," + (User.getInstance(this).isLogin() ? "1" : "2"));
    }

    /**
     * Logs the page view as "1,1" when logged in or "1,2" when not; the first number marks the
     * immediate tab.
     */
    private void showImmediateTab() {
        immediatePayPanel.show();
        immediatePayButton.setSelected(true);
        paymentPanel.hide();
        comboPayButton.setSelected(false);
        LegoLogManager.logActionWithParam(OilBabyHomeActivity.this, "jybhome", "showpage",
                "1," + (User.getInstance(this).isLogin() ? "1" : "2"));
    }

    /**
     * 点击切换两种页签面板
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping a tab reselects it and logs a page view again, even when that tab is already
            // showing.
            case R.id.ob_home_tab_imdpay_btn:
                showImmediateTab();
                break;
            case R.id.ob_home_tab_combopayment_btn:
                showComboTab();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is only built in initData, so each lifecycle hook checks it for null before
        // forwarding to it and then calls the superclass.
        if (adBanner != null) {
            adBanner.onDestroy();
        }
        super.onDestroy();
        // Cancels a pending home load or order submission, so its callbacks do not touch views of
        // a destroyed activity.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (submitSubscription != null) {
            submitSubscription.unsubscribe();
        }
    }

    @Override
    protected void onPause() {
        if (adBanner != null) {
            adBanner.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adBanner != null) {
            // Resuming the page calls the banner's onReselect.
            adBanner.onReselect();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        if (adBanner != null) {
            adBanner.onStart2();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (adBanner != null) {
            adBanner.onStop();
        }
        super.onStop();
    }

    @Override
    public void onRightTextClick() {
        // Logs "1" for a logged-in tap and "2" otherwise. A logged-in user goes to the order list;
        // otherwise login starts with the "CMD_ORDER" command, which onActivityResult compares
        // against the returned command extra.
        boolean hasLogin = User.getInstance(this).isLogin();
        LegoLogManager.logActionWithParam(this, "jybhome", "clickdd", (hasLogin ? "1" : "2"));
        if (hasLogin) {
            WzComFragmentActivity.start(OilBabyHomeActivity.this, OilBabyOrderListMainFragment.class.getName(), "我的订单");
        } else {
            User.startLoginActivity(OilBabyHomeActivity.this, "9", "CMD_ORDER");
        }
    }

    private View.OnClickListener bottomClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean hasLogin = User.getInstance(OilBabyHomeActivity.this).isLogin();
            // The clicked view's tag must hold an OilBabyCommonBottomBean; with no tag, or with an
            // empty goods id, the tap does nothing and logs nothing.
            OilBabyCommonBottomBean combo = (OilBabyCommonBottomBean) v.getTag();
            if (combo != null) {
                if (TextUtils.isEmpty(combo.getGoodsId())) {// 套餐id不合法
                    return;
                }
                LegoLogManager.logActionWithParam(OilBabyHomeActivity.this, "jybhome", "clicktjdd",
                        (hasLogin ? "1" : "2"));
                if (hasLogin) {
                    goToConfirmOrder(combo.getGoodsId());
                } else {
                    // Keeps the goods id in the extras passed to login with an empty command, so a
                    // login result without "CMD_ORDER" resubmits this goods id in
                    // onActivityResult.
                    Intent data = new Intent();
                    data.putExtra("GOODSID_KEY", combo.getGoodsId());
                    User.startLoginActivity(OilBabyHomeActivity.this, "9", "", data);
                }
            }
        }
    };
    private Subscription submitSubscription;

    private void goToConfirmOrder(final String goodsId) {
        // Only one submission runs at a time; a new tap cancels the earlier request before
        // starting another.
        if (submitSubscription != null) {
            submitSubscription.unsubscribe();
        }
        // Wraps the goods id so that the submit call built in flatMap runs on the io thread chosen
        // by subscribeOn.
        submitSubscription = Observable.just(goodsId).flatMap(new Func1<String, Observable<OilBabySubmitOrderBean>>() {

            @Override
            public Observable<OilBabySubmitOrderBean> call(final String goodsId) {
                return Observable.create(new Observable.OnSubscribe<OilBabySubmitOrderBean>() {

                    @Override
                    public void call(Subscriber<? super OilBabySubmitOrderBean> sub) {
                        try {
                            OilBabySubmitOrderBean data = DataAccess.getServiceApi(OilBabyHomeActivity.this).submitOilBabyOrder(
                                    goodsId);
                            sub.onNext(data);
                            sub.onCompleted();
                        } catch (Exception e) {
                            sub.onError(e);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OilBabySubmitOrderBean>() {

                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        unsubscribe();
                        submitLoadingDialog.dismiss();
                        // Every failure dismisses the dialog and shows the same network-error
                        // toast, whatever the exception was.
                        ToastUtils.showToast(OilBabyHomeActivity.this, R.string.public_error_network);
                    }

                    @Override
                    public void onNext(OilBabySubmitOrderBean data) {
                        submitLoadingDialog.dismiss();
                        // Status "0" passes the whole reply to the confirm page, "20010" opens the
                        // login-failure page, and other statuses show the server message.
                        if ("0".equals(data.getStatus())) {
                            OilBabyConfirmOrderActivity.start(OilBabyHomeActivity.this, data);
                        } else if ("20010".equals(data.getStatus())) {
                            User.startLoginFailActivty(OilBabyHomeActivity.this);
                        } else {
                            ToastUtils.showToast(OilBabyHomeActivity.this, data.getStatusmsg());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown when subscribe is called on the main thread, before the request
                        // begins.
                        submitLoadingDialog.show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with request code 101 are handled, and a null intent is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (data != null) {
                        String type = data.getStringExtra("start_login_activity_commond");
                        // The command extra picks the branch: "CMD_ORDER" opens the order list,
                        // and any other value submits the goods id from "GOODSID_KEY".
                        if ("CMD_ORDER".equals(type)) {
                            WzComFragmentActivity.start(OilBabyHomeActivity.this,
                                    OilBabyOrderListMainFragment.class.getName(), "我的订单");
                        } else {
                            goToConfirmOrder(data.getStringExtra("GOODSID_KEY"));
                        }
                    }
                    break;
            }
        }
    }
}
