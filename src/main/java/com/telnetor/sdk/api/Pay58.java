/*
 * Single entry point that a host app configures and then calls to start a payment or a balance
 * recharge. Both start methods register the caller's callback statically on the target activity.
 * They then launch that activity with the serialized order and the shared channel switch map in
 * the intent. WeChat pay responses passed to onWXAPIEventHandler are turned into a PayResult and
 * handed to the current top activity.
 */
package com.telnetor.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnetor.sdk.ParentActivity;
import com.telnetor.sdk.PayActivity;
import com.telnetor.sdk.RechargeActivity;
import com.telnetor.sdk.common.PayResult;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.utils.Utils;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.io.Serializable;
import java.util.HashMap;

public class Pay58 implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so changes made through setPayEnable apply to every later launch; the three built-in
     * keys start out true.
     */
    private static HashMap payEnable = new HashMap();
    private boolean rechargeEditable = true;
    private boolean accountInformationAvailable = true;

    /**
     * Both stay -1 until a setter is called; here they are only stored and returned.
     */
    private int returnBackground = -1;
    private int titleBackground = -1;

    static {
        payEnable.put("alipay", true);
        payEnable.put("wechat", true);
        payEnable.put("webpay", true);
    }

    Pay58() {
    }

    public static Pay58 getInstance() {
        return Pay58Holder.INSTANCE;
    }

    /**
     * Makes Java deserialization hand back the holder's instance instead of a second copy.
     */
    private Object readResolve() {
        return Pay58Holder.INSTANCE;
    }

    public int getReturnBackground() {
        return returnBackground;
    }

    public int getTitleBackground() {
        return titleBackground;
    }

    public void onWXAPIEventHandler(BaseResp baseResp) {
        // 5: 微信支付回调
        if (baseResp.getType() == 5) {
            PayResult result = new PayResult();
            String message;
            int status;
            // errCode 0 maps to status 0 with the success text; any other code maps to -1 with the
            // fail text.
            if (baseResp.errCode == 0) {
                status = 0;
                message = Utils.successMessage(ParentActivity.getTopActivity());
            } else {
                status = -1;
                message = Utils.failMessage(ParentActivity.getTopActivity());
            }
            result.result = status;
            result.message = message;
            // A top activity must exist when the response arrives, because it is dereferenced
            // without a check.
            ParentActivity.getTopActivity().pay58ResultCallback(result);
        }
    }

    public void pay58(Activity activity, Order order, Pay58ResultCallback resultCallback) {
        // The listener is static on PayActivity, so each new call replaces the callback of any
        // earlier one.
        PayActivity.setResultListener(resultCallback);
        Intent intent = new Intent();
        intent.setClass(activity, PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        intent.putExtras(bundle);

        intent.putExtra("payenable", payEnable);
        intent.putExtra("AccountInformationAvailable", this.accountInformationAvailable);

        activity.startActivity(intent);
    }

    public void pay58Recharge(Activity activity,Order order, Pay58ResultCallback resultCallback) {
        RechargeActivity.setResultListener(resultCallback);
        Intent intent = new Intent();
        intent.setClass(activity, RechargeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        intent.putExtras(bundle);

        intent.putExtra("payenable", payEnable);
        // The recharge screen gets the rechargeeditable flag where the pay screen gets
        // AccountInformationAvailable.
        intent.putExtra("rechargeeditable", this.rechargeEditable);
        activity.startActivity(intent);
    }

    public void setAccountInformationAvailable(boolean accountInformationAvailable) {
        this.accountInformationAvailable = accountInformationAvailable;
    }

    public void setPayEnable(String key, boolean isShow) {
        if (payEnable != null) {
            // Any key is stored, not only alipay, wechat and webpay.
            payEnable.put(key, isShow);
        }
    }

    public void setRechargeEditable(boolean rechargeEditable) {
        this.rechargeEditable = rechargeEditable;
    }

    public void setReturnBackground(int drawable) {
        this.returnBackground = drawable;
    }

    public void setTitleBackground(int drawable) {
        this.titleBackground = drawable;
    }

}
