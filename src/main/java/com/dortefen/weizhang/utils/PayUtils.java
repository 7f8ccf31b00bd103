/*
 * Payment helpers: getOrderStatusText turns an order status code into a string resource id, and
 * buildOrder copies the account info and amount into a payment SDK Order. startPay configures the
 * shared Pay58 instance, then starts payment with that order and the caller's callback.
 */
package com.dortefen.weizhang.utils;

import android.app.Activity;

import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.order.Order;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AccountInfoBean;

import java.text.DecimalFormat;

public class PayUtils {

    public static int getOrderStatusText(int i) {
        int result = R.string.bj_card_order_default;
        // Codes 1 to 10 and code 12 have their own text; 11 and any other value keep the default
        // resource.
        switch (i) {
            case 1:
                result = R.string.bj_card_order_submitted;
                break;
            case 2:
                result = R.string.bj_card_order_payed;
                break;
            case 3:
                result = R.string.bj_card_order_chuzhenging;
                break;
            case 4:
                result = R.string.bj_card_order_alreadyChuzheng;
                break;
            case 5:
                result = R.string.bj_card_order_failChunzheng;
                break;
            case 6:
                result = R.string.bj_card_order_expressed;
                break;
            case 7:
                result = R.string.bj_card_order_completed;
                break;
            case 8:
                result = R.string.bj_card_order_drawbacking;
                break;
            case 9:
                result = R.string.bj_card_order_canceled;
                break;
            case 10:
                result = R.string.bj_card_order_drawbackComplete;
                break;
            case 12:
                result = R.string.bj_card_order_close;
                break;
        }
        return result;
    }

    public static Order buildOrder(String total_price, String order_price, AccountInfoBean info) {

        final Order order = new Order();
        order.setParameter("productName", info.getProductName());
        order.setParameter("productDesc", info.getProductDesc());
        // The #.00 pattern always prints two decimals but may drop the leading zero: 12.5 becomes
        // 12.50, and 0.5 becomes .50.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // When DeveloperTools.PaySettings.isPayMode() is true, the amount is fixed at 0.01 and
        // order_price is never parsed; otherwise a null or non-numeric order_price makes
        // Float.valueOf throw.
        if (DeveloperTools.PaySettings.isPayMode()) {
            order.setParameter("orderMoney", "0.01");
        } else {
            order.setParameter("orderMoney", decimalFormat.format(Float.valueOf(order_price)));
        }
        order.setParameter("buyAccountId", info.getAccount());
        order.setParameter("orderId", total_price);
        order.setParameter("payfrom", "8");
        order.setParameter("platfrom", "app");

        order.setParameter("merid", info.getMerid());
        order.setParameter("notifyUrl", info.getNotifyurl());
        order.setParameter("validPayTime", info.getValidPayTime());
        order.setParameter("cookie", info.getCookie());

        order.setParameter("sign", info.getSign());
        order.setParameter("appid", "YOUR_WECHAT_APP_ID");

        return order;
    }

    public static void startPay(Activity context, String total_price, String order_price, AccountInfoBean info, Pay58ResultCallback callback) {
        Pay58 pay58 = Pay58.getInstance();
        // The wechat channel is disabled and account information availability is set to false on
        // the shared instance before pay58 receives the order.
        pay58.setPayEnable("wechat", false);
        pay58.setAccountInformationAvailable(false);
        pay58.pay58(context, buildOrder(total_price, order_price, info), callback);
    }
}
