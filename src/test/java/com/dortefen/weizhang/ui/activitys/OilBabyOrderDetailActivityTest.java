/*
 * Robolectric tests for the fuel-voucher order list opened from the oil home page, and for an
 * order's detail screen. orders() and detail() chain the screens from home to list to detail. Each
 * helper returns only after it has waited for its data to be drawn, so the tests can read rows and
 * views directly. The result of each action on a detail is checked twice, on screen and in the
 * stub server's jiayoubao_orders store or request log. Results from child screens are handed back
 * with receiveResult, either the child's real result or an intent built by the test.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.next;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.settle;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.shown;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The fuel-voucher orders and an order's detail: bind a car or a card, refund. */
public class OilBabyOrderDetailActivityTest extends AppTest {

    /** The orders as the home's "订单" opens them, loaded. */
    private static WzComFragmentActivity orders() throws Exception {
        OilBabyHomeActivity home = OilBabyHomeActivityTest.open();
        // The home's right-hand text opens the orders host; next takes the activity it started.
        home.onRightTextClick();
        final WzComFragmentActivity orders = next(home, WzComFragmentActivity.class);
        // Four adapter entries mean the load is complete for this user: the tests read row 0 as
        // the totals summary and rows 1 and 2 as orders.
        waitFor(() -> ((ListView) orders.findViewById(R.id.ob_order_list_lv)).getAdapter().getCount() == 4);
        settle();
        return orders;
    }

    /** The detail the list opens for its row, loaded. */
    private static OilBabyOrderDetailActivity detail(WzComFragmentActivity orders, int row) throws Exception {
        ListView list = (ListView) orders.findViewById(R.id.ob_order_list_lv);
        // performItemClick is given the row's current child view, so the list must already be laid
        // out; orders() settles before returning for this reason.
        list.performItemClick(list.getChildAt(row), row, 0);
        final OilBabyOrderDetailActivity detail = next(orders, OilBabyOrderDetailActivity.class);
        // The bottom view becoming visible is waited on as the sign that the detail's data has
        // arrived.
        waitFor(() -> detail.findViewById(R.id.ob_order_detail_com_bttom_view).isShown());
        return detail;
    }

    @Test
    public void theOrdersRecreatedShowTheirListOnce() throws Exception {
        login(server, "13800138000");
        OilBabyHomeActivity home = OilBabyHomeActivityTest.open();
        home.onRightTextClick();
        Intent toOrders = shadowOf(home).getNextStartedActivity();
        // recreate() destroys and rebuilds the orders host from the same intent; exactly one child
        // in the container shows that the list fragment is not added a second time after the
        // activity is restored.
        WzComFragmentActivity orders = Robolectric.buildActivity(WzComFragmentActivity.class, toOrders).setup().recreate().get();
        assertEquals(1, ((android.view.ViewGroup) orders.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void listsTheOrdersAndRefundsWhatACombinationHasNotToppedUp() throws Exception {
        login(server, "13800138000");
        WzComFragmentActivity orders = orders();
        ListView list = (ListView) orders.findViewById(R.id.ob_order_list_lv);
        // Row 0 is the running totals, row 1 an instant top-up with no card, and row 2 a six-month
        // combination that has charged 2 of 6 periods.
        assertEquals("[累计充值：￥1100][已到账：￥200]", shown(list.getChildAt(0)));
        assertEquals("[订单号：JY00000002][加油卡：未绑定][充值方式：即时充值]", shown(list.getChildAt(1)));
        assertEquals("[订单号：JY00000001][加油卡：1000113200001234567][充值方式：6个月套餐][充值期数：已充值2期/共6期][绑定车辆，享受违章补贴]",
                shown(list.getChildAt(2)));

        final OilBabyOrderDetailActivity detail = detail(orders, 2);
        assertEquals("[可退金额：][384][已充值2期，剩余4期][申请退款]", shown(detail.findViewById(R.id.ob_order_detail_com_bttom_view)));
        // Two charge-detail entries match the two periods already charged on this order.
        assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.ob_order_detail_charge_detail_container)).getChildCount());

        detail.findViewById(R.id.ob_order_detail_com_bttom_view).findViewById(R.id.oc_common_bottom_btn).performClick();
        // The refund dialog is waited for rather than read at once; the wait checks that a dialog
        // exists, is showing and quotes the same 384 as the detail.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("可退款：￥384.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ob_refund_ok_btn).performClick();
        // Confirming must change the stored order to refunding; getLatestDialog is then read again
        // rather than kept, so the check follows whichever dialog is shown last.
        waitFor(() -> "refunding".equals(server.store("jiayoubao_orders").first("orderid", "JY00000001").get("status")));
        waitFor(() -> shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("退款申请已提交"));
    }

    @Test
    public void bindsACardAndACarToItsOrders() throws Exception {
        login(server, "13800138000");
        WzComFragmentActivity orders = orders();
        // Row 1 has no card, so the bind-card row is shown and the bottom button stays enabled.
        final OilBabyOrderDetailActivity noCard = detail(orders, 1);
        assertTrue(noCard.findViewById(R.id.ob_order_detail_binding_oil_card_layout).isShown());
        assertTrue(noCard.findViewById(R.id.ob_order_detail_com_bttom_view).findViewById(R.id.oc_common_bottom_btn).isEnabled());
        noCard.findViewById(R.id.ob_order_detail_binding_oil_card_layout).performClick();
        Intent toCards = shadowOf(noCard).getNextStartedActivityForResult().intent;
        assertEquals(OilBabyOilCardListActivity.class.getName(), toCards.getComponent().getClassName());
        // Instead of opening the list, the test returns a built result with the extra that the
        // list itself sets; a bind dialog follows and must be confirmed before the order shows the
        // card.
        shadowOf(noCard).receiveResult(toCards, Activity.RESULT_OK, new Intent().putExtra("reqult_oil_card_num", "1000113200001234567"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ob_bind_card_ok_btn).performClick();
        waitFor(() -> noCard.findViewById(R.id.ob_order_detail_order_info_layout).isShown());
        assertEquals("[加油卡：1000113200001234567]", shown(noCard.findViewById(R.id.ob_order_detail_oil_card_tv)));
        assertEquals("1000113200001234567", server.store("jiayoubao_orders").first("orderid", "JY00000002").get("oilcard"));

        // The row-2 detail is opened from the same orders screen, and next picks up the newly
        // started detail.
        final OilBabyOrderDetailActivity combo = detail(orders, 2);
        combo.findViewById(R.id.ob_order_detail_binding_car_detail_layout).performClick();
        Intent toAddCar = shadowOf(combo).getNextStartedActivityForResult().intent;
        assertEquals(OperationAddCarActivity.class.getName(), toAddCar.getComponent().getClassName());
        // addCar fills in the real add-car form from the detail's own intent, so the result code
        // and intent it returns are the ones the detail handles; the Beijing prefix turns A88888
        // into 京A88888.
        OperationAddCarActivity form = OperationAddCarActivityTest.addCar(toAddCar, "A88888");
        shadowOf(combo).receiveResult(toAddCar, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor(() -> combo.findViewById(R.id.ob_order_detail_binding_car_info_layout).isShown());
        assertEquals("[车牌号：京A88888]", shown(combo.findViewById(R.id.ob_order_detail_car_num_tv)));
        // The car id sent to bindcarid must be the id the stub server gave the new car.
        assertEquals(server.store("cars").first("platenum", "京A88888").get("id").toString(),
                server.log().last("/jiayoubao/bindcarid").param("carid"));
        // After a binding, leaving the detail must report RESULT_OK to the screen that opened it.
        combo.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(combo).getResultCode());
    }
}
