package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.weizhang.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules of agency orders: what a submit needs, paying without a coupon, no orders yet. */
public class IllegalOrderRulesTest extends IllegalTestSupport {

    private IllegalOrderPayActivity submitPage(final String amount) throws Exception {
        daibanTextsCached();
        loggedIn();
        IllegalQueryListActivity list = queryList(savedCar(7, "京A12345", "1"));
        list.findViewById(R.id.query_list_to_pay).performClick();
        final IllegalOrderPayActivity pay = startedLater(list, IllegalOrderPayActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(pay.getWindow().getDecorView()).contains(amount);
            }
        });
        return pay;
    }

    @Test
    public void anOrderWithoutTheOwnersNameIsRefusedWithTheServersMessage() throws Exception {
        IllegalOrderPayActivity pay = submitPage("实付：380.00元");
        ((TextView) pay.getWindow().getDecorView().findViewWithTag("phone")).setText("13800138000");
        pay.findViewById(R.id.submit_order_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.illegal_tip_submit_tv).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请输入行驶证上的车主姓名".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(0, server.store("orders").size());
        assertEquals("1", server.store("violations").get("101").get("daibanstatus"));
    }

    @Test
    public void notUsingACouponPaysTheWholeAmount() throws Exception {
        final IllegalOrderPayActivity pay = submitPage("实付：380.00元");
        pay.findViewById(R.id.illegal_order_coupon_info).performClick();
        final PayCouponListActivity coupons = startedActivity(pay, PayCouponListActivity.class);
        final ListView list = (ListView) coupons.findViewById(R.id.pay_coupon_detail_listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        tapRow(list, "不使用优惠券");
        shadowOf(pay).receiveResult(coupons.getIntent(), Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        idle();
        assertTrue(texts(pay.getWindow().getDecorView()).contains("实付：390.00元"));
    }

    @Test
    public void withNoCouponLeftNoneIsOffered() throws Exception {
        server.store("coupons").insert(stubserver.Json.map("owner", USER, "kind", "daiban", "name", "代办服务费立减",
                "couponvalue", 10L, "title", "新用户专享", "used", true));
        IllegalOrderPayActivity pay = submitPage("实付：390.00元");
        assertTrue(texts(pay.getWindow().getDecorView()).contains("暂无可用优惠券"));
        assertEquals(View.GONE, pay.findViewById(R.id.illegal_coupon_iv).getVisibility());
        pay.findViewById(R.id.illegal_order_coupon_info).performClick();
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void aUserWithoutOrdersIsToldSo() throws Exception {
        loggedIn();
        Activity host = host();
        OrderListActivity.start(host);
        final OrderListActivity orders = startedActivity(host, OrderListActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(orders.findViewById(R.id.query_list_loading_layout)).contains("暂时还没有订单哦");
            }
        });
    }
}
