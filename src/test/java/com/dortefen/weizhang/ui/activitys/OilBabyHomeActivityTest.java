/*
 * Drives the fuel-voucher purchase. The home page lists single top-up goods and monthly combos,
 * and its bottom bar shows the price of the current choice; submitting leads to a confirm page,
 * then to the PayActivity cashier, and after a successful payment to a finish page. The AlipayUser
 * stub decides the payment outcome: pays() lets it succeed, and without that call the first test
 * sees it fail. Orders land in the stub server's jiayoubao_orders store, which reads paid once
 * /jiayoubao/paysuccess has been called. The last test builds PaymentView on its own from a
 * hand-written bean.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;

import com.alipay.sdk.app.AlipayUser;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.OilBabyPaymentBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.businessview.OilBabyCommonBottomView;
import com.dortefen.weizhang.ui.businessview.PaymentView;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.google.gson.Gson;
import com.telnetor.sdk.PayActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Json;

/** Buy fuel vouchers. */
public class OilBabyHomeActivityTest extends AppTest {

    /**
     * Runs after each test and puts the Alipay stub back to cancelling, so one test's pays() does
     * not reach the next.
     */
    @After
    public void cancelAgain() {
        AlipayUser.cancels();
    }

    /** The home as JumpActionUtils opens it for the action JIAYOUBAO, loaded. */
    static OilBabyHomeActivity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is opened through the JIAYOUBAO jump action, so that mapping is covered too.
        JumpActionUtils.startNativeActivity(from, "JIAYOUBAO", "加油宝");
        final OilBabyHomeActivity home = next(from, OilBabyHomeActivity.class);
        // isShown needs the bar and all its parents visible, which the tests take as the page
        // having loaded.
        waitFor(() -> home.findViewById(R.id.ob_home_bottom_imd_view).isShown());
        return home;
    }

    /** Pays in the cashier the confirm page opens, with Alipay. */
    private static PayActivity pay(OilBabyConfirmOrderActivity confirm) throws Exception {
        // The agreement tick goes first; without it, submit only shows a toast, as the first test
        // checks.
        confirm.findViewById(R.id.ob_co_add_card_agree_iv).performClick();
        confirm.findViewById(R.id.ob_co_bottom_combo_view).findViewById(R.id.oc_common_bottom_btn).performClick();
        // The cashier starts only after the confirm page's requests return, so the test polls for
        // it before next takes it.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        final PayActivity cashier = next(confirm, PayActivity.class);
        // The order title shows the cashier has loaded the order before a channel is picked.
        waitFor(() -> shown(cashier.findViewById(R.id.tv_order_title)).equals("[车主服务-加油宝]"));
        ((RadioButton) cashier.findViewById(R.id.radio_alipay)).setChecked(true);
        cashier.findViewById(R.id.btn_pay_immediately).performClick();
        return cashier;
    }

    @Test
    public void buyingTheChosenAmountEndsUnpaid() throws Exception {
        login(server, "13800138000");
        OilBabyHomeActivity home = open();
        TableLayout goods = (TableLayout) home.findViewById(R.id.ob_home_imdpay_goods_tl);
        // Three goods, each with face value and price; the second, 500 for 490, is preselected,
        // which is why the bar shows 490 and a saving of 10 (500 minus 490).
        assertEquals("[100元][售价：98元][500元][售价：490元][1000元][售价：975元]", shown(goods));
        assertTrue(((ViewGroup) goods.getChildAt(0)).getChildAt(1).isSelected());
        View bottom = home.findViewById(R.id.ob_home_bottom_imd_view);
        assertEquals("[支付金额：][490元][立省10元，1-3个工作日到账][提交订单]", shown(bottom));

        bottom.findViewById(R.id.oc_common_bottom_btn).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        OilBabyConfirmOrderActivity confirm = next(home, OilBabyConfirmOrderActivity.class);
        // The confirm page shows the oil card number in the add-card field.
        assertEquals("[1000113200001234567]", shown(confirm.findViewById(R.id.ob_co_add_card_tv)));
        confirm.findViewById(R.id.ob_co_bottom_combo_view).findViewById(R.id.oc_common_bottom_btn).performClick();
        assertEquals("亲，请先阅读服务协议，同意后方可购买", ShadowToast.getTextOfLatestToast());

        PayActivity cashier = pay(confirm);
        // With no pays(), the payment fails; the failure dialog is awaited and closed, then the
        // cashier is closed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[支付失败]"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_simple_cancel).performClick();
        cashier.findViewById(R.id.btn_pay_close).performClick();
        settle();
        // No finish page starts after a failed payment.
        assertNull(shadowOf(confirm).getNextStartedActivity());

        // The order is found by the orderid sent to /jiayoubao/getaccount; goodsid 102 matches the
        // preselected item, 490.00 went to createpay, and the status stays unpaid.
        Map<String, Object> order = server.store("jiayoubao_orders").first("orderid", server.log().last("/jiayoubao/getaccount").param("orderid"));
        assertEquals("102", order.get("goodsid"));
        assertEquals("1000113200001234567", order.get("oilcard"));
        assertEquals("unpaid", order.get("status"));
        assertEquals("490.00", server.log().last("/payservice/createpay").param("orderMoney"));
    }

    @Test
    public void paidOnlyThroughTestCodeTheFinishPageShows() throws Exception {
        // pays() makes this payment succeed, and an extra channel row is added to the stub's
        // cashier_paying_channels store.
        AlipayUser.pays();
        server.store("cashier_paying_channels").insert(Json.map("channel", "119"));
        login(server, "13800138000");
        // The confirm page is built straight from the order that submitOilBabyOrder returns for
        // goods 201, passed under DATA_KEY, so the home page is skipped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OilBabyConfirmOrderActivity.class)
                .putExtra("DATA_KEY", DataAccess.getServiceApi(RuntimeEnvironment.getApplication()).submitOilBabyOrder("201"));
        OilBabyConfirmOrderActivity confirm = Robolectric.buildActivity(OilBabyConfirmOrderActivity.class, intent).setup().get();
        assertEquals("[查看充值明细]", shown(confirm.findViewById(R.id.ob_co_voucher_details_tv)));
        pay(confirm);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[支付成功]"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_simple_cancel).performClick();

        // Closing the success dialog starts the finish page.
        final OilBabyOrderFinishActivity finish = next(confirm, OilBabyOrderFinishActivity.class);
        // The finish page reports the payment to /jiayoubao/paysuccess; only after that does the
        // stored order read paid.
        waitFor(() -> !server.log().find("api.prod.example", "/jiayoubao/paysuccess").isEmpty());
        settle();
        String orderId = server.log().last("/jiayoubao/paysuccess").param("orderid");
        // The finish page shows the same order id it sent to paysuccess.
        assertEquals("[订单号：" + orderId + "]", shown(finish.findViewById(R.id.ob_order_finish_orderid_tv)));
        assertTrue(finish.findViewById(R.id.ob_order_finish_order_list_tv).isShown());
        assertEquals("paid", server.store("jiayoubao_orders").first("orderid", orderId).get("status"));
        finish.findViewById(R.id.ob_order_finish_order_list_tv).performClick();
        assertEquals(WzComFragmentActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void combosShowTheirAmountsAndTopUpDetailsAndBuyingAsksToLogIn() throws Exception {
        // No login here, so the final submit must lead to LoginActivity.
        OilBabyHomeActivity home = open();
        home.findViewById(R.id.ob_home_tab_combopayment_btn).performClick();
        View bottom = home.findViewById(R.id.ob_home_bottom_combo_view);
        // The combo tab starts on a plan of 100 a month for 3 periods, priced 294.
        assertEquals("[支付金额：][294元][每月到账100元，共3期][提交订单]", shown(bottom));
        TableLayout combos = (TableLayout) home.findViewById(R.id.ob_home_combopay_goods_tl);
        ((ViewGroup) combos.getChildAt(0)).getChildAt(1).performClick();
        // The second combo starts at its first amount, 600 in total.
        assertEquals("[600][元]", shown(home.findViewById(R.id.ob_home_combopay_sa_view)));
        home.findViewById(R.id.ob_combopay_add_money).performClick();
        // The plus raises it to 200 a month for 6 periods, priced 1152, after which plus is
        // disabled, so 200 is the highest amount offered.
        assertEquals("[支付金额：][1152元][每月到账200元，共6期][提交订单]", shown(bottom));
        assertTrue(!home.findViewById(R.id.ob_combopay_add_money).isEnabled());

        home.findViewById(R.id.ob_home_combopay_detail_tv).performClick();
        final Dialog details = ShadowDialog.getLatestDialog();
        waitFor(() -> !details.findViewById(R.id.loading_state).isShown());
        // The detail dialog loads the voucher plan for the chosen goods, sent as goodsid 204, and
        // lists one row per period, 6 here.
        assertEquals("204", server.log().last("/jiayoubao/voucherdetails").param("goodsid"));
        String shownDetails = shown(details.getWindow().getDecorView());
        assertTrue(shownDetails, shownDetails.contains("[6个月套餐：每月充值200元，共6期][￥200(第1期)]"));
        assertEquals(6, ((ListView) details.findViewById(R.id.ob_vdetail_list_lv)).getAdapter().getCount());
        details.dismiss();

        bottom.findViewById(R.id.oc_common_bottom_btn).performClick();
        // Logged out, submit opens LoginActivity and no order is submitted.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.log().find("api.prod.example", "/jiayoubao/submitorder").isEmpty());
    }

    /** A combo without amounts keeps the combo beside it, whose amounts, with none chosen, start at the first after a minus. */
    @Test
    public void aComboBesideOneWithoutAmountsShowsAndItsAmountsStartAfterAMinus() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // The panel gets its own bottom view and a bare FrameLayout as parent, so it runs apart
        // from the home page.
        PaymentView panel = new PaymentView(activity, new OilBabyCommonBottomView(activity));
        panel.attach(parent);
        // The first combo has no prizes and is left out, so the table shows only the 3-month plan.
        panel.bind(new Gson().fromJson("{combopayments:[{subtitle:'1个月套餐'},{subtitle:'3个月套餐',prizes:[{initialmoney:'300',unit:'元'}]}],question:{},servicemsg:''}", OilBabyPaymentBean.class));
        TableLayout combos = (TableLayout) parent.findViewById(R.id.ob_home_combopay_goods_tl);
        assertEquals("[3个月套餐]", shown(combos));
        ((ViewGroup) combos.getChildAt(0)).getChildAt(1).performClick();
        // With nothing chosen, minus then plus must land on the single amount, 300, and not step
        // out of the list.
        parent.findViewById(R.id.ob_combopay_subtraction_money).performClick();
        parent.findViewById(R.id.ob_combopay_add_money).performClick();
        assertEquals("[300][元]", shown(parent.findViewById(R.id.ob_home_combopay_sa_view)));
    }
}
