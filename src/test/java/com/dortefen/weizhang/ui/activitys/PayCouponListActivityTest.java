/*
 * Robolectric tests for the coupon picker reached from two payment forms, the agency pay page and
 * the entry-card form. Each test prepares a user and opens the form, then waits for its first
 * price. It opens the picker and taps a row, hands the picker's result back with receiveResult and
 * checks the new price. Each coupon-list request must carry the user's id in its userid header.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.dortefen.weizhang.R;

import java.util.concurrent.Callable;

import org.junit.Test;

import stubserver.Json;

/** Choosing the coupon an agency order or an entry card is paid with. */
public class PayCouponListActivityTest extends IllegalTestSupport {

    @Test
    public void aChosenCouponChangesTheAmountToPay() throws Exception {
        daibanTextsCached();
        loggedIn();
        // There are two coupons, worth 5 and 10; the pay page starts with the 10 one at 380.00,
        // and picking 5 raises the amount by the difference, to 385.00.
        for (long value : new long[] {5, 10}) {
            server.store("daiban_coupons").insert(Json.map("owner", user, "kind", "daiban", "name", "服务费立减" + value + "元",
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
                // Three rows for two seeded coupons: in the entry-card test a single coupon gives
                // two rows, the other one being 不使用优惠券.
                return list.getChildCount() == 3;
            }
        });
        assertEquals(user, server.log().last("/daiban/coupon/list").header("userid"));
        tapRow(list, "立减5元");
        // Tapping a coupon finishes the picker at once; its own intent is passed as the request,
        // so the pay page's result handling runs.
        assertTrue(coupons.isFinishing());
        shadowOf(pay).receiveResult(coupons.getIntent(), Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        idle();
        assertTrue(texts(pay.getWindow().getDecorView()).toString(),
                texts(pay.getWindow().getDecorView()).contains("实付：385.00元"));
        assertTrue(texts(pay.getWindow().getDecorView()).contains("服务费立减5元"));
    }

    @Test
    public void theEntryCardFormOffersItsOwnCouponsAndCanDoWithout() throws Exception {
        // a user without entry-card orders yet, who has the first-order coupon
        user = String.valueOf(AccountTestSupport.login(server, "13900003333").get("id"));
        BJCardActivity form = BJCardActivityTest.openForm();
        final TextView money = (TextView) form.findViewById(R.id.card_handle_money_tv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // ¥79 is the price with the first-order coupon already applied, waited for before
                // the picker is opened.
                return money.getText().toString().equals("¥79");
            }
        });

        form.findViewById(R.id.card_handle_coupon_layout).performClick();
        PayCouponListActivity coupons = startedActivity(form, PayCouponListActivity.class);
        final ListView list = (ListView) coupons.findViewById(R.id.pay_coupon_detail_listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        assertEquals(user, server.log().last("/beijingcard/coupon/list").header("userid"));
        assertTrue(texts(list).toString(), texts(list).contains("进京证首单立减"));
        tapRow(list, "不使用优惠券");
        shadowOf(form).receiveResult(coupons.getIntent(), Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        idle();
        // Choosing no coupon brings back ¥99, ¥20 above the discounted ¥79, and hides the coupon
        // tip.
        assertEquals("¥99", money.getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.card_handle_coupon_tip_tv).getVisibility());
    }
}
