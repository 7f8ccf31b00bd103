/*
 * A single Robolectric test covers the older path from the car edit form to the pay-online page
 * and the cashier. It builds a car bean by hand, starts the form for editing from a fragment and
 * submits it, then taps a violation on the query list. It fills in the contact fields, agrees to
 * the notice so that an order is created, and finally starts payment. Each step is checked against
 * the stub server: the add-car request, the stored order and the cashier bill, while the order
 * stays unpaid.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older screens: the car form, its query list and the pay-online page. */
public class QueryListActivityTest extends IllegalTestSupport {

    @Test
    public void theFormsCarIsQueriedAndAViolationGoesToTheCashierUnpaid() throws Exception {
        loggedIn();
        // The bean's fields are set one by one; the city name, id and plate prefix all agree on
        // Beijing.
        CarDetailBean car = new CarDetailBean();
        car.setPlateNum("京A12345");
        car.setCarCityNames("北京");
        car.setCarCitysID("1");
        car.setCarCityBlongKeys("京");
        car.setCarCitysCarType("02");
        car.setType("00600");
        car.setAppendtype("12");
        car.setCarChoosedCarType("小型汽车");
        car.setEngineNum("123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment before startForEdit starts an activity from it, since a
        // fragment that is not attached cannot start one.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "form").commitNow();
        AddAndUpdateCarActivity.startForEdit(fragment, car);
        AddAndUpdateCarActivity form = startedActivity(host, AddAndUpdateCarActivity.class);
        // Submitting adds the car on the server, as the onlyadd check below confirms, and opens
        // the query list.
        form.findViewById(R.id.submitBtn).performClick();

        QueryListActivity list = startedActivity(form, QueryListActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.lv_content);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(rows).contains("北京市朝阳区建国路与东三环中路路口");
            }
        });
        assertEquals("京A12345", server.log().last("/car/onlyadd").param("platenum"));
        tapRow(rows, "北京市朝阳区建国路与东三环中路路口");

        final PayOnineActivity pay = startedActivity(list, PayOnineActivity.class);
        // the personal info (fees, the user's coupon) is shown once its answer is back
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fee text stays empty until the personal info answer has arrived, so
                // non-empty text is the ready signal.
                return ((TextView) pay.findViewById(R.id.illegal_serve_txt)).getText().length() > 0;
            }
        });
        ((EditText) pay.findViewById(R.id.illegal_username)).setText("张三");
        ((EditText) pay.findViewById(R.id.illegal_phone)).setText("13800138000");
        pay.findViewById(R.id.pay_for_layout).performClick();
        // the first order asks the user to agree to the agency's notice
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_avoid_res_layout).getVisibility());
        // Agreeing creates the order; the button then reads 立即付款, and the stored order holds
        // violation 101.
        pay.findViewById(R.id.pay_re_config).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(pay.findViewById(R.id.pay_for_layout)).contains("立即付款");
            }
        });
        Map<String, Object> order = server.store("orders").all().get(0);
        assertEquals("101", order.get("illids"));

        pay.findViewById(R.id.pay_for_layout).performClick();
        // Paying first asks for the account and then starts the external PayActivity; the cashier
        // bill's money must equal the order's paymoney, within 0.001 because both are doubles.
        waitForRequest("/daiban/getaccount");
        assertEquals(com.telnetor.sdk.PayActivity.class.getName(), startedLater(pay, com.telnetor.sdk.PayActivity.class)
                .getClass().getName());
        Map<String, Object> bill = server.store("cashier_bills").first("orderid", order.get("id"));
        assertEquals(((Number) order.get("paymoney")).doubleValue(), ((Number) bill.get("money")).doubleValue(), 0.001);
        // Starting payment does not mark the order paid, and the page still offers 立即付款.
        assertEquals(false, order.get("paid"));
        assertTrue(texts(pay.getWindow().getDecorView()).toString(),
                texts(pay.getWindow().getDecorView()).contains("立即付款"));
    }
}
