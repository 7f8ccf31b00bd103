/*
 * Pays an entry-card order through the PayActivity cashier and checks three outcomes: Alipay
 * failing, Alipay succeeding, and an order that has timed out before payment. confirm logs in,
 * creates an order through the app's ServiceApi and opens the confirm screen with that order.
 * cashier taps pay, waits for the cashier's title and amount, picks Alipay and pays.
 * AlipayUser.pays is called only in the success test, and the @After hook calls AlipayUser.cancels
 * after every test, so no test inherits that setting.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.next;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.settle;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.shown;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.alipay.sdk.app.AlipayUser;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BJCardBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.ServiceApi;
import com.dortefen.weizhang.testing.AppTest;
import com.telnetor.sdk.PayActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Json;

/** Pay an entry-card order through the cashier. */
public class BJCardFirmOrderActivityTest extends AppTest {

    @After
    public void cancelAgain() {
        AlipayUser.cancels();
    }

    /** An order as the form submits it (the app's own call), opened as the form opens it. */
    private BJCardFirmOrderActivity confirm(String mobile) throws Exception {
        login(server, mobile);
        ServiceApi api = DataAccess.getServiceApi(RuntimeEnvironment.getApplication());
        // The first receive date from the server is turned into the form's date string: the date,
        // then the week in parentheses, then the time.
        BJCardBean.ReceiveDate date = api.getBjCard().getReceiveDateList().get(0);
        // The order is created at 99.0. The cashier later shows this as ￥99.0, and createpay sends
        // it as 99.00.
        BJCardBean order = api.submitBjCardOrder("99.0", "冀B23456", "130102198001011234",
                date.getDate() + " (" + date.getWeek() + ") " + date.getTime(), "王五", "河北省唐山市路北区建设路6号", mobile,
                "0", "0.0").getBjCardBean();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BJCardFirmOrderActivity.class)
                .putExtra("INTENT_BEAN_TAG", order).putExtra("INTENT_SOURCE_TAG", "0");
        return Robolectric.buildActivity(BJCardFirmOrderActivity.class, intent).setup().get();
    }

    /** Pay tapped: the cashier the app opens, once it shows the merchant; Alipay chosen. */
    private static PayActivity cashier(BJCardFirmOrderActivity confirm) throws Exception {
        confirm.findViewById(R.id.bjcard_detail_pay_btn).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        final PayActivity cashier = next(confirm, PayActivity.class);
        // Waiting on the title lets the cashier's content load before the amount is read.
        waitFor(() -> shown(cashier.findViewById(R.id.tv_order_title)).equals("[车主服务-进京证代办]"));
        assertEquals("[￥99.0]", shown(cashier.findViewById(R.id.tv_need_to_pay)));
        ((RadioButton) cashier.findViewById(R.id.radio_alipay)).setChecked(true);
        cashier.findViewById(R.id.btn_pay_immediately).performClick();
        return cashier;
    }

    @Test
    public void payingEndsUnpaidOnTheConfirmPage() throws Exception {
        final BJCardFirmOrderActivity confirm = confirm("13900003333");
        final PayActivity cashier = cashier(confirm);
        // The failure dialog is matched by its full visible text: title, message and button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "[温馨提示][支付失败][确定]".equals(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView())));

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_simple_cancel).performClick();
        cashier.findViewById(R.id.btn_pay_close).performClick();
        assertTrue(cashier.isFinishing());
        settle();
        // After a failed payment the confirm screen neither starts another screen nor finishes.
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertTrue(!confirm.isFinishing());

        Map<String, Object> order = server.store("bjcard_orders").first("mobile", "13900003333");
        // Order status stays 1, the value a freshly submitted order has in BJCardActivityTest.
        assertEquals(1L, order.get("orderstatus"));
        Map<String, Object> payment = server.store("cashier_payments").first("orderid", order.get("orderid"));
        assertEquals("119", payment.get("channel"));
        assertEquals("unpaid", payment.get("status"));
        // The amount goes to createpay with two decimals: 99.00 from the order's 99.0.
        assertEquals("99.00", server.log().last("/payservice/createpay").param("orderMoney"));
        // A failed payment is followed by no getorder request to paycenter.example.
        assertTrue(server.log().find("paycenter.example", "/payservice/getorder").isEmpty());
    }

    @Test
    public void paidOnlyWhenTheTestPaysThenTheFinishPageShowsTheResult() throws Exception {
        AlipayUser.pays();
        // The channel value inserted here is the same one the unpaid test finds on its cashier
        // payment.
        server.store("cashier_paying_channels").insert(Json.map("channel", "119"));
        final BJCardFirmOrderActivity confirm = confirm("13900004444");
        final PayActivity cashier = cashier(confirm);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[支付成功]"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_simple_cancel).performClick();
        assertTrue(cashier.isFinishing());

        // Success starts the finish screen from the confirm screen, not from the cashier.
        final BJCardOrderFinishActivity finish = next(confirm, BJCardOrderFinishActivity.class);
        waitFor(() -> finish.findViewById(R.id.bj_card_order_finish_btn).isShown());
        Map<String, Object> order = server.store("bjcard_orders").first("mobile", "13900004444");
        // Status moves from 1 to 2, and both paysuccess and paynotify are logged with this order's
        // id.
        assertEquals(2L, order.get("orderstatus"));
        assertEquals(order.get("orderid"), server.log().last("/beijingcard/paysuccess").param("orderid"));
        assertEquals(order.get("orderid"), server.log().last("/beijingcard/paynotify").param("orderid"));

        // Handing RESULT_OK back from the finish screen makes the confirm screen finish.
        shadowOf(confirm).receiveResult(new Intent(confirm, BJCardOrderFinishActivity.class), Activity.RESULT_OK, null);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void anOrderLeftUnpaidTooLongIsClosed() throws Exception {
        final BJCardFirmOrderActivity confirm = confirm("13900005555");
        // Setting created to 0 makes the stored order look as old as possible, so tapping pay
        // reports it as timed out.
        server.store("bjcard_orders").first("mobile", "13900005555").put("created", 0L);
        confirm.findViewById(R.id.bjcard_detail_pay_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[订单已超时关闭，请重新下单]"));
        Dialog closed = ShadowDialog.getLatestDialog();
        closed.dismiss();
        settle();
        assertTrue(confirm.isFinishing());
        // Dismissing the timeout dialog finishes the confirm screen with RESULT_OK, and the stored
        // order now has status 12.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertEquals(12L, server.store("bjcard_orders").first("mobile", "13900005555").get("orderstatus"));
    }
}
