package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.dortefen.weizhang.R;

import java.util.concurrent.Callable;

import org.junit.Test;

import stubserver.Json;

/** Job 20: choosing the coupon an agency order is paid with. */
public class PayCouponListActivityTest extends IllegalTestSupport {

    @Test
    public void aChosenCouponChangesTheAmountToPay() throws Exception {
        daibanTextsCached();
        loggedIn();
        for (long value : new long[] {5, 10}) {
            server.store("coupons").insert(Json.map("owner", USER, "kind", "daiban", "name", "服务费立减" + value + "元",
                    "couponvalue", value, "begindate", "2023-01-01", "enddate", "2099-12-31", "exprday", "长期有效",
                    "title", "立减" + value + "元", "desc", "违章代办服务费可用", "used", false));
        }
        IllegalQueryListActivity queried = queryList(savedCar(7, "京A12345", "1"));
        queried.findViewById(R.id.query_list_to_pay).performClick();
        final IllegalOrderPayActivity pay = startedLater(queried, IllegalOrderPayActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(pay.getWindow().getDecorView()).contains("实付：380.00元");
            }
        });
        assertTrue(texts(pay.getWindow().getDecorView()).contains("服务费立减10元"));

        pay.findViewById(R.id.illegal_order_coupon_info).performClick();
        final PayCouponListActivity coupons = startedActivity(pay, PayCouponListActivity.class);
        final ListView list = (ListView) coupons.findViewById(R.id.pay_coupon_detail_listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });
        assertEquals(USER, server.log().last("/daiban/coupon/list").header("userid"));
        tapRow(list, "立减5元");
        assertTrue(coupons.isFinishing());
        shadowOf(pay).receiveResult(coupons.getIntent(), Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        idle();
        assertTrue(texts(pay.getWindow().getDecorView()).toString(),
                texts(pay.getWindow().getDecorView()).contains("实付：385.00元"));
        assertTrue(texts(pay.getWindow().getDecorView()).contains("服务费立减5元"));
    }
}
