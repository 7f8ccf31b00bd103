/*
 * End-to-end tests of the cashier SDK's Pay58 entry points against AppTest's stub server. Each
 * test logs in, places an entry-card order through the app's own service API, turns it into an
 * Order with PayUtils.buildOrder, and starts PayActivity or RechargeActivity from a bare host
 * activity. The tests then work the cashier's radios and buttons, wait for dialogs, and check both
 * the PayResult given to the callback and what the server recorded in its stores and request log.
 * Pay58 is reached through getInstance, so the account-panel switch one test turns on is turned
 * off again after every test.
 */
package com.telnetor.sdk.api;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.next;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.settle;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.shown;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dortefen.weizhang.beans.AccountInfoBean;
import com.dortefen.weizhang.beans.BJCardBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.ServiceApi;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.utils.PayUtils;
import com.telnetor.sdk.PayActivity;
import com.telnetor.sdk.R;
import com.telnetor.sdk.RechargeActivity;
import com.telnetor.sdk.WebViewActivity;
import com.telnetor.sdk.common.PayResult;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.utils.Des3;
import com.telnetor.sdk.utils.JSONUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Json;

/** The cashier SDK's own screens, called as the library API. */
public class Pay58Test extends AppTest {
    /**
     * Collects each PayResult in arrival order. The callback is a method reference that appends
     * here, so tests read the first or the last entry.
     */
    private final List<PayResult> results = new ArrayList<PayResult>();
    private final Pay58ResultCallback callback = results::add;

    @After
    public void accountPanelOffAgain() {
        // Without this reset, the balance panel turned on by one test would stay on for the tests
        // that follow.
        Pay58.getInstance().setAccountInformationAvailable(false);
    }

    /** An entry-card order's bill, as the app gets it from its server, in the order the SDK takes. */
    private Order bill(String mobile) throws Exception {
        // Each test passes its own mobile number, so the orders and the buyer accounts do not
        // overlap between tests.
        login(server, mobile);
        ServiceApi api = DataAccess.getServiceApi(RuntimeEnvironment.getApplication());
        // The first offered receive date is written into the order as date, then the week in
        // parentheses, then the time.
        BJCardBean.ReceiveDate date = api.getBjCard().getReceiveDateList().get(0);
        String orderId = api.submitBjCardOrder("99.0", "冀C34567", "130102198001011234",
                date.getDate() + " (" + date.getWeek() + ") " + date.getTime(), "孙七", "河北省廊坊市广阳区新华路3号", mobile,
                "0", "0.0").getBjCardBean().getOrderId();
        // The amount is checked with two decimals ("99.00"), while the order itself is built with
        // "99.0".
        AccountInfoBean account = DataAccess.getOrderApi(RuntimeEnvironment.getApplication()).checkAccountInfo(orderId, "99.00");
        return PayUtils.buildOrder(orderId, "99.0", account);
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static boolean dialogShows(String text) {
        // True only when the latest dialog exists, is showing and its rendered text contains the
        // given text. shown() brackets each text, as in "[支付成功]".
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    @Test
    public void webPayShowsTheCashiersPageAndLeavingItIsUnpaid() throws Exception {
        Order order = bill("13900007777");
        Activity host = host();
        Pay58.getInstance().pay58(host, order, callback);
        final PayActivity cashier = next(host, PayActivity.class);
        // The order title arrives after PayActivity starts, so the test waits for it before
        // choosing web pay.
        waitFor(() -> shown(cashier.findViewById(R.id.tv_order_title)).equals("[车主服务-进京证代办]"));
        ((RadioButton) cashier.findViewById(R.id.radio_webpay)).setChecked(true);
        cashier.findViewById(R.id.btn_pay_immediately).performClick();
        // peekNextStartedActivityForResult leaves the started Intent queued, so next() can still
        // build the WebViewActivity from it.
        waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        Intent toPage = shadowOf(cashier).peekNextStartedActivityForResult().intent;
        WebViewActivity page = next(cashier, WebViewActivity.class);
        // The page is loaded from HTML data with a base URL rather than from a URL, and it shows
        // the payable amount of 99.00.
        assertTrue(toPage.getBooleanExtra("isHtml", false));
        String html = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("应付金额：￥99.00"));

        page.findViewById(R.id.btn_web_close).performClick();
        // Robolectric does not deliver results between activities here, so the page's result is
        // passed to the cashier by hand. Closing without paying finishes the cashier with result
        // -1, and the payment stays unpaid on channel 101.
        shadowOf(cashier).receiveResult(toPage, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(cashier.isFinishing());
        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).result);
        Map<String, Object> payment = server.store("cashier_payments").first("orderid", order.getParameter("orderId"));
        assertEquals("101", payment.get("channel"));
        assertEquals("unpaid", payment.get("status"));
    }

    @Test
    public void webPayLeftWithoutAResultCallbackClosesTheCashier() throws Exception {
        Activity host = host();
        // With a null callback, closing the page must still finish the cashier, even though there
        // is no callback to report to.
        Pay58.getInstance().pay58(host, bill("13900005555"), null);
        final PayActivity cashier = next(host, PayActivity.class);
        waitFor(() -> shown(cashier.findViewById(R.id.tv_order_title)).equals("[车主服务-进京证代办]"));
        ((RadioButton) cashier.findViewById(R.id.radio_webpay)).setChecked(true);
        cashier.findViewById(R.id.btn_pay_immediately).performClick();
        waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        Intent toPage = shadowOf(cashier).peekNextStartedActivityForResult().intent;
        WebViewActivity page = next(cashier, WebViewActivity.class);
        page.findViewById(R.id.btn_web_close).performClick();
        shadowOf(cashier).receiveResult(toPage, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void webPayReturnsThroughTheCashierOnlyWhenTheTestPays() throws Exception {
        // This test registers channel 101 as a paying channel before the order is placed.
        server.store("cashier_paying_channels").insert(Json.map("channel", "101"));
        Order order = bill("13900006666");
        Activity host = host();
        Pay58.getInstance().pay58(host, order, callback);
        final PayActivity cashier = next(host, PayActivity.class);
        waitFor(() -> shown(cashier.findViewById(R.id.tv_order_title)).equals("[车主服务-进京证代办]"));
        ((RadioButton) cashier.findViewById(R.id.radio_webpay)).setChecked(true);
        cashier.findViewById(R.id.btn_pay_immediately).performClick();
        waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        Intent toPage = shadowOf(cashier).peekNextStartedActivityForResult().intent;
        WebViewActivity page = next(cashier, WebViewActivity.class);
        WebView view = (WebView) page.findViewById(R.id.webView);

        // The host's WebView loads nothing: the test does what the page's pay button does.
        String payId = String.valueOf(server.store("cashier_payments").first("orderid", order.getParameter("orderId")).get("payid"));
        // The request posts the payid to the web pay service without following redirects, so the
        // 302's Location can be handed to the page's WebViewClient, which must claim that URL.
        HttpURLConnection button = (HttpURLConnection) new URL("https://paycenter.pay.example/payservice/webpay").openConnection();
        button.setInstanceFollowRedirects(false);
        button.setDoOutput(true);
        button.getOutputStream().write(("payid=" + payId).getBytes("UTF-8"));
        assertEquals(302, button.getResponseCode());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, button.getHeaderField("Location")));

        // After the page's result reaches the cashier, the cashier looks the payment up by payid
        // through getorder and shows success. Cancelling that dialog reports 0, and the order's
        // status becomes 2.
        shadowOf(cashier).receiveResult(toPage, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor(() -> dialogShows("[支付成功]"));
        assertEquals(payId, server.log().last("/payservice/getorder").param("payid"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_simple_cancel).performClick();
        assertEquals(0, results.get(0).result);
        assertEquals(2L, server.store("bjcard_orders").first("orderid", order.getParameter("orderId")).get("orderstatus"));
    }

    @Test
    public void aBalanceTheTestGivesPaysTheWholeBill() throws Exception {
        Order order = bill("13900008888");
        // The buyer's account holds 120.0. With the account panel on, the whole 99.00 comes from
        // the balance: need-to-pay shows 0.0, createpay is sent with accountpay=1, and 120.0 -
        // 99.0 leaves 21.0.
        server.store("cashier_accounts").insert(Json.map("account", order.getParameter("buyAccountId"), "money", 120.0));
        Pay58.getInstance().setAccountInformationAvailable(true);
        Activity host = host();
        Pay58.getInstance().pay58(host, order, callback);
        final PayActivity cashier = next(host, PayActivity.class);
        waitFor(() -> shown(cashier.findViewById(R.id.tv_account_balance)).equals("[￥120.0]"));
        assertEquals("[￥0.0]", shown(cashier.findViewById(R.id.tv_need_to_pay)));
        cashier.findViewById(R.id.btn_pay_immediately).performClick();
        waitFor(() -> dialogShows("[支付成功]"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_simple_cancel).performClick();
        assertEquals(0, results.get(0).result);
        assertEquals("1", server.log().last("/payservice/createpay").param("accountpay"));
        assertEquals(21.0, server.store("cashier_accounts").first("account", order.getParameter("buyAccountId")).get("money"));
        assertEquals(2L, server.store("bjcard_orders").first("orderid", order.getParameter("orderId")).get("orderstatus"));
    }

    @Test
    public void rechargeChecksTheAmountOffersTheGiftAndEndsUnpaid() throws Exception {
        Order order = bill("13900009999");
        // Recharge type 2 with an empty orderMoney, so the amount comes only from what is typed in
        // the recharge screen.
        order.setParameter("rechargeType", "2");
        order.setParameter("orderMoney", "");
        Activity host = host();
        Pay58.getInstance().pay58Recharge(host, order, callback);
        final RechargeActivity recharge = next(host, RechargeActivity.class);
        ((RadioButton) recharge.findViewById(R.id.radio_alipay)).setChecked(true);
        // Empty, zero and over-limit amounts each stop at a validation dialog, and none of them
        // sends createrecharge.
        String[][] amounts = {{"", "请输入充值金额"}, {"0", "请输入正确的充值金额"}, {"2000000", "单次充值金额不能超过1000000元"}};
        for (String[] amount : amounts) {
            ((EditText) recharge.findViewById(R.id.edt_recharge_money)).setText(amount[0]);
            // Six seconds of main-looper time run before each click, so delayed main-thread work
            // from the text change or the previous round has run first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            recharge.findViewById(R.id.btn_recharge_immediately).performClick();
            assertTrue(amount[1], dialogShows(amount[1]));
        }
        assertTrue(server.log().find("payments.example", "/payservice/createrecharge").isEmpty());

        ((EditText) recharge.findViewById(R.id.edt_recharge_money)).setText("100");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        recharge.findViewById(R.id.btn_recharge_immediately).performClick();
        // An amount of 100 brings up the gift dialog offering 10. Continuing ends in the failure
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue_recharge) != null);
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()), dialogShows("[赠送金额：10元]"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue_recharge).performClick();
        waitFor(() -> dialogShows("[充值失败]"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_simple_cancel).performClick();
        recharge.findViewById(R.id.btn_recharge_close).performClick();
        settle();
        // Closing the recharge screen reports -1. The server saw orderMoney 100.0, recorded an
        // unpaid recharge payment and created no account.
        assertEquals(-1, results.get(results.size() - 1).result);
        assertEquals("100.0", server.log().last("/payservice/createrecharge").param("orderMoney"));
        Map<String, Object> payment = server.store("cashier_payments").first("recharge", true);
        assertEquals("unpaid", payment.get("status"));
        assertFalse(server.store("cashier_accounts").all().iterator().hasNext());
    }

    @Test
    public void des3ReadsBackWhatItEncodes() throws Exception {
        // encode and decode must be inverses for a short ASCII string.
        assertEquals("wx1234", Des3.decode(Des3.encode("wx1234")));
    }

    @Test
    public void theAgentToPayThroughIsReadFromTheCashiersAnswer() {
        // getAgentsInfo reads the nested proxyinfo object of the cashier's answer, and getTel
        // returns its tel field.
        assertEquals("010-12345678", JSONUtils.getAgentsInfo("{\"res_code\":\"2\",\"res_msg\":\"\",\"proxyinfo\":"
                + "{\"tel\":\"010-12345678\",\"mobile\":\"13900000000\",\"linkman\":\"王五\",\"proxyname\":\"代理商\"}}").getTel());
    }
}
