/*
 * Shows the order passed in under "DATA_KEY", lets the user pick an oil card and set the invoice
 * and agreement flags, then pays for it. initData reads the order once and fills the views and the
 * orderId, payMoney and goodsId fields. onClick and onActivityResult then change the card, invoice
 * and agreement state that the pay button reads. A pay tap runs the checks in initTitleView;
 * requestPayment then queries account info on an io thread. On status "0" it hands orderId,
 * payMoney and the reply to PayUtils.startPay, whose callback opens the finish page on result 0.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.common.PayResult;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AccountInfoBean;
import com.dortefen.weizhang.beans.OilBabyCommonBottomBean;
import com.dortefen.weizhang.beans.OilBabySubmitOrderBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.businessview.OilBabyCommonBottomView;
import com.dortefen.weizhang.ui.businessview.VoucherDetailsDialog;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.PayUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 加油宝，确认订单页Activity
 *
 */
public class OilBabyConfirmOrderActivity extends BaseActivity {
    /**
     * Passes the order as a serializable extra under "DATA_KEY"; initData closes the page at once
     * if that extra is missing, so callers must pass a non-null bean.
     */
    public static void start(Context context, OilBabySubmitOrderBean data) {
        Intent intent = new Intent(context, OilBabyConfirmOrderActivity.class);
        intent.putExtra("DATA_KEY", data);
        context.startActivity(intent);
    }

    /**
     * 加油卡列表中传过来表明加油卡
     */
    private TextView oilCardText;
    /**
     * 保存的加油卡号
     */
    private String oilCardNum = "";
    /**
     * 发票勾选
     */
    private View invoiceView;
    /**
     * Sent as invoiceFlag "1" when true and "0" when false; each tap on the invoice view flips it
     * and the view's selected state together.
     */
    private boolean invoiceChecked;
    /**
     * 同意协议添加按钮
     */
    private View agreeIcon;
    /**
     * Starts false on each new page; initTitleView blocks payment until a tap on the agree icon
     * sets it.
     */
    private boolean agreed;
    /**
     * 数据对话框
     */
    private LoadingDialog2 payLoadingDialog;
    /**
     * Held so onDestroy can cancel a payment query still in flight.
     */
    private Subscription paySubscription;

    /**
     * 凭证说明对话框
     */
    private VoucherDetailsDialog voucherDialog;
    /**
     * 订单号与支付金额
     */
    private String orderId = "";
    /**
     * Set at the end of initData; payMoney goes to PayUtils.startPay, and orderId goes both to
     * startPay and to the finish page opened by the callback.
     */
    private String payMoney = "";
    private String goodsId;
    /**
     * 支付结果回调
     */
    private Pay58ResultCallback payResultCallback = new Pay58ResultCallback() {

        @Override
        public void pay58ResultCallback(PayResult payResult) {
            // Only result 0 leads on to the finish page; any other result leaves the user on this
            // page, and this callback shows nothing.
            if (payResult.result == 0) {
                OilBabyOrderFinishActivity.start(OilBabyConfirmOrderActivity.this, orderId);
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ob_co_add_card_tv:
                OilBabyOilCardListActivity.start(this);
                break;
            case R.id.ob_co_voucher_details_tv:
                // voucherDialog is only built when the order has a detail message, and this view
                // only gets the click listener in that same branch of initData, so a tap here
                // always finds the dialog.
                voucherDialog.showVoucher(goodsId);
                break;
            case R.id.ob_co_add_card_agree_iv:
                agreed = !agreed;
                agreeIcon.setSelected(agreed);
                break;
            case R.id.ob_co_voucher_invoice_v:
                invoiceChecked = !invoiceChecked;
                invoiceView.setSelected(invoiceChecked);
                break;
        }
    }

    /**
     * Checks run card first: empty card text shows the add-card hint and stops, then a missing
     * agreement shows the agreement hint. The card check reads the TextView, not oilCardNum, so
     * after the card list returns no card the placeholder text counts as filled and payment goes
     * on with an empty card number.
     */
    private boolean initTitleView() {
        if (TextUtils.isEmpty(oilCardText.getText())) {
            ToastUtils.showToast(this, "请先添加加油卡再购买充值套餐~");
            return false;
        }
        if (!agreed) {
            ToastUtils.showToast(this, "亲，请先阅读服务协议，同意后方可购买");
            return false;
        }
        return true;
    }

    private void requestPayment(final String goodsId,
                                final String orderId, final String oilCardNum, final String invoiceFlag) {
        // The query runs on an io thread and results come back on the main thread; onStart shows
        // the loading dialog when subscribe is called, before the request starts, and both onError
        // and onNext dismiss it.
        paySubscription = Observable.create(new Observable.OnSubscribe<AccountInfoBean>() {

            @Override
            public void call(Subscriber<? super AccountInfoBean> sub) {
                try {
                    AccountInfoBean data = DataAccess
                            .getOrderApi(OilBabyConfirmOrderActivity.this).queryAccountInfoWithParams(goodsId,
                                    orderId, oilCardNum, invoiceFlag);
                    sub.onNext(data);
                    sub.onCompleted();
                } catch (Exception e) {
                    sub.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountInfoBean>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        payLoadingDialog.dismiss();
                        ToastUtils.showToast(OilBabyConfirmOrderActivity.this, R.string.public_error_network);
                    }

                    @Override
                    public void onNext(AccountInfoBean data) {
                        payLoadingDialog.dismiss();
                        // Status "0" starts payment, "20010" sends the user to the login-failure
                        // page, and any other status shows the server's message as a toast.
                        if ("0".equals(data.getStatus())) {
                            PayUtils.startPay(OilBabyConfirmOrderActivity.this,
                                    orderId, payMoney, data, payResultCallback);
                        } else
                            if ("20010".equals(data.getStatus())) {
                            User.startLoginFailActivty(OilBabyConfirmOrderActivity.this);
                        } else {
                            ToastUtils.showToast(OilBabyConfirmOrderActivity.this, data.getStatusmsg());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        payLoadingDialog.show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled card pick keeps the current card and
        // text.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 110:
                    String oilCard = data.getStringExtra("reqult_oil_card_num");
                    // An empty or missing card number clears oilCardNum and shows a placeholder
                    // rather than keeping the old card.
                    if (TextUtils.isEmpty(oilCard)) {
                        // 没有加油卡
                        oilCardNum = "";
                        oilCardText.setText("暂不绑定油卡，付款后绑定");
                    } else {
                        oilCardNum = oilCard;
                        oilCardText.setText(oilCard);
                    }
                    break;
                case 112:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.a_ob_confirm_order);
        final OilBabySubmitOrderBean data = (OilBabySubmitOrderBean) getIntent().getSerializableExtra("DATA_KEY");
        // Without the order there is nothing to show or pay, so the page closes before any view is
        // wired.
        if (data == null) {
            finish();
            return;
        }
        findViewById(R.id.ob_co_add_card_agree_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the message info from the captured order on each tap; when it is absent
                // the tap does nothing.
                OilBabySubmitOrderBean.MessageinfoEntity messageinfo = data.getMessageinfo();
                if (messageinfo != null) {
                    JumpActionUtils.jump(OilBabyConfirmOrderActivity.this, messageinfo);
                }
            }
        });
        invoiceView = findViewById(R.id.ob_co_voucher_invoice_v);
        invoiceView.setOnClickListener(this);
        goodsId = data.getGoodsid();

        oilCardText = (TextView) findViewById(R.id.ob_co_add_card_tv);
        oilCardText.setOnClickListener(this);
        // A card number already in the order is shown at once; otherwise the text stays empty and
        // initTitleView asks for a card.
        String oilCardNumTemp = data.getOilcard();
        if (!TextUtils.isEmpty(oilCardNumTemp)) {
            oilCardNum = oilCardNumTemp;
            oilCardText.setText(oilCardNumTemp);
        }
        TextView vouchrtText = (TextView) findViewById(R.id.ob_co_voucher_details_tv);
        agreeIcon = findViewById(R.id.ob_co_add_card_agree_iv);
        agreeIcon.setOnClickListener(this);
        if (TextUtils.isEmpty(data.getDetailmsg())) {// 凭证不存在,隐藏
            findViewById(R.id.ob_co_voucher_details_rl).setVisibility(View.GONE);
        } else {
            vouchrtText.setText(data.getDetailmsg());
            vouchrtText.setOnClickListener(this);
            voucherDialog = new VoucherDetailsDialog(this);
        }
        payLoadingDialog = new LoadingDialog2.LoadingDialogBuilder(this).setCancelable(false).create();
        /** 3、点击立即支付 */
        OilBabyCommonBottomView combo = (OilBabyCommonBottomView) findViewById(R.id.ob_co_bottom_combo_view);
        combo.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logAction(OilBabyConfirmOrderActivity.this, "jybconfirmorder", "clickbuy");
                if (initTitleView()) {
                    // Uses the order's own goods id and order id, plus the card number and invoice
                    // flag as they stand at tap time.
                    requestPayment(data.getGoodsid(), data.getOrderid(), oilCardNum, invoiceChecked ? "1" : "0");
                }
            }
        });
        // The amount joins paymoney and unit with no space, so "98" and "元" show as "98元".
        combo.bind(new OilBabyCommonBottomBean("支付金额：", (data.getPaymoney() + data.getUnit()), data.getPaymsg(), "确认购买", goodsId));
        orderId = data.getOrderid();
        payMoney = data.getPaymoney();
        LegoLogManager.logAction(this, "jybconfirmorder", "showpage");
    }

    @Override
    protected void onDestroy() {
        if (paySubscription != null) {
            // Stops a pending payment query so its callbacks do not touch the dialog or views of a
            // destroyed page.
            paySubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews(Bundle bundle) {
        setTitleText("确认订单");
    }
}
