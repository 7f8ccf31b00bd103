/*
 * A single Robolectric test goes through the order list's three pages. It seeds an unpaid agency
 * order for the logged-in user and opens the list from a host activity. It then visits each
 * ViewPager page and finally opens the seeded order's payment page, checking both the screen and
 * the stub server's request log.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dortefen.weizhang.R;

import java.util.concurrent.Callable;

import org.junit.Test;

import stubserver.Json;

/** The user's orders: agency payments, entry cards and fuel vouchers. */
public class OrderListActivityTest extends IllegalTestSupport {

    @Test
    public void theThreeKindsOfOrdersAreListedAndAnAgencyOrderOpens() throws Exception {
        loggedIn();
        savedCar(7, "京A12345", "1");
        // dealstatus 1 with paid false is what the list shows as 待付款, and paymoney 220.0 is what
        // the pay page later shows as 实付：220.00元.
        server.store("orders").insert(Json.map("id", "WZ9001", "owner", user, "carid", "7", "carnum", "京A12345",
                "illids", "101", "money", 200.0, "servmoney", 20.0, "couponvalue", 0.0, "couponid", "-1",
                "paymoney", 220.0, "submittime", "2024-03-01 10:00", "dealstatus", 1L, "paid", false));
        Activity host = host();
        OrderListActivity.start(host);
        final OrderListActivity orders = startedActivity(host, OrderListActivity.class);
        final View root = orders.getWindow().getDecorView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(root).contains("待付款");
            }
        });
        assertTrue(texts(root).toString(), texts(root).contains("订单号：WZ9001"));

        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewPager);
        // Page 1 counts as loaded once a plate from the stub server's own data appears, not one
        // from the seeded order.
        pager.setCurrentItem(1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(root).toString().contains("冀A12345");
            }
        });
        pager.setCurrentItem(2);
        // Page 2 only has to send its order-list request; going back to page 0 and idling lets the
        // agency list settle before a row is tapped.
        waitForRequest("/jiayoubao/orderlist");
        pager.setCurrentItem(0);
        idle();

        tapRow((android.widget.ListView) orders.findViewById(R.id.query_list), "待付款");
        final IllegalOrderPayActivity pay = startedActivity(orders, IllegalOrderPayActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(pay.getWindow().getDecorView()).contains("实付：220.00元");
            }
        });
        // The order id of the tapped row must be the one the pay page asks the server for.
        assertEquals("WZ9001", server.log().last("/daiban/v500/getorder").param("orderid"));
    }
}
