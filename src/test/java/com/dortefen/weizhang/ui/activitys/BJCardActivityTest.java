/*
 * Exercises the Beijing entry-card screen, opened the way JumpActionUtils opens it, tab by tab,
 * for a logged-in or logged-out user. open builds a plain host activity, asks JumpActionUtils for
 * the ENTERCARD action and then builds the activity that call started. openForm switches to tab 1
 * and waits for the form title. The tests cover the first-order coupon dialog and its discount,
 * the form's local field checks, the refusal of a Beijing plate, the intro page's login redirect
 * and JavaScript bridge, and the orders list. Results are read back from the server's stores and
 * log.
 */
package com.dortefen.weizhang.ui.activitys;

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
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BJCardBean;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.utils.JumpActionUtils;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Apply for a Beijing entry card; its intro, form, orders and coupon. */
public class BJCardActivityTest extends AppTest {

    /** BJCardActivity as JumpActionUtils starts it for the action ENTERCARD (home icons, boxes, pages). */
    static BJCardActivity open() {
        // The host activity serves only as the starter, because next() reads the intent it
        // launched.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpActionUtils.startNativeActivity(from, "ENTERCARD", "进京证");
        return next(from, BJCardActivity.class);
    }

    /** The form tab, loaded (the form waits at least 2 s for its answer). */
    static BJCardActivity openForm() throws Exception {
        final BJCardActivity activity = open();
        // Index 1 selects the form tab, the same value the intro page's bjchangtab action passes
        // further down.
        activity.setCurrentPage(1);
        waitFor(() -> shown(activity.findViewById(R.id.card_handle_title_tv)).equals("[进京证代办]"));
        return activity;
    }

    static void fill(Activity a, String carNum, String driveCode, String receiver, String phone, String address) {
        ((EditText) a.findViewById(R.id.card_handle_car_num_et)).setText(carNum);
        ((EditText) a.findViewById(R.id.card_handle_drive_code_et)).setText(driveCode);
        ((EditText) a.findViewById(R.id.card_handle_receiver_et)).setText(receiver);
        ((EditText) a.findViewById(R.id.card_handle_phone_et)).setText(phone);
        ((EditText) a.findViewById(R.id.card_handle_address_et)).setText(address);
    }

    @Test
    public void applyingWithTheFirstOrderCouponOpensTheOrderToPay() throws Exception {
        login(server, "13900001111");
        final BJCardActivity activity = open();
        // Waits until the latest dialog is the coupon dialog, recognised by its coupon name view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.first_coupon_name_tv) != null);
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertTrue(shown(coupon.findViewById(R.id.first_coupon_name_tv)).contains("首单立减券"));
        // Showing the dialog stores show_first_coupon as false, so reading false despite the
        // default of true means it was recorded as shown.
        assertFalse(PreferenceUtils.getBoolean(activity, "show_first_coupon", true));
        coupon.findViewById(R.id.dialog_quick_handle).performClick();
        // Quick handle applies the coupon: the price of 99 less the 20 discount gives the 79 shown
        // as money.
        waitFor(() -> shown(activity.findViewById(R.id.card_handle_money_tv)).equals("[¥79]"));
        assertEquals("[¥99]", shown(activity.findViewById(R.id.card_handle_price_tv)));
        // The "[优惠券]" label is removed so the check covers only the coupon name and its discount
        // text.
        assertEquals("[首单立减券][已优惠20元]", shown(activity.findViewById(R.id.card_handle_coupon_layout)).replace("[优惠券]", ""));

        // The plate is typed with a lowercase letter, yet the stored order and the confirm screen
        // both carry the uppercase 冀A12345.
        fill(activity, "冀a12345", "130102198001011234", "李四", "13900001111", "河北省保定市莲池区东风路8号");
        activity.findViewById(R.id.card_handle_submit_btn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        BJCardFirmOrderActivity confirm = next(activity, BJCardFirmOrderActivity.class);

        Map<String, Object> order = server.store("bjcard_orders").first("mobile", "13900001111");
        assertEquals("冀A12345", order.get("carnum"));
        assertEquals(1L, order.get("orderstatus"));
        // The submitted price is the discounted 79.0, and the coupon id 9001 is sent with it.
        assertEquals("79.0", server.log().last("/beijingcard/submitorder").param("price"));
        assertEquals("9001", server.log().last("/beijingcard/submitorder").param("couponid"));
        String shownOrder = shown(confirm.findViewById(R.id.bjcard_detail_pay_content));
        assertTrue(shownOrder, shownOrder.contains("[" + order.get("orderid") + "]") && shownOrder.contains("[冀A12345]")
                && shownOrder.contains("[首单立减券]"));
    }

    @Test
    public void theFormChecksItsFieldsAndTheServerRefusesABeijingPlate() throws Exception {
        login(server, "13900002222");
        BJCardActivity activity = openForm();
        // Each row holds plate, drive code, receiver, phone, address and the expected toast. The
        // rows cover an empty drive code, a drive code one digit short, a plate one character
        // short, and an address of a single space.
        String[][] cases = {
            {"冀A12345", "", "李四", "13900002222", "保定", "请填写完整信息"},
            {"冀A12345", "13010219800101123", "李四", "13900002222", "保定", "填写的信息有误，请检查"},
            {"冀A1234", "130102198001011234", "李四", "13900002222", "保定", "填写的信息有误，请检查"},
            {"冀A12345", "130102198001011234", "李四", "13900002222", " ", "请填写完整信息"},
        };
        for (String[] c : cases) {
            fill(activity, c[0], c[1], c[2], c[3], c[4]);
            activity.findViewById(R.id.card_handle_submit_btn).performClick();
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected forms may reach the submit endpoint.
        assertTrue(server.log().find("api.prod.example", "/beijingcard/submitorder").isEmpty());

        fill(activity, "京A12345", "130102198001011234", "李四", "13900002222", "北京市东城区");
        activity.findViewById(R.id.card_handle_submit_btn).performClick();
        // The Beijing plate passes the local checks, so its toast arrives only after the request
        // returns, hence the wait.
        waitFor(() -> "北京号牌车辆无需办理进京证".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store("bjcard_orders").where("mobile", "13900002222").size());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void introPageAsksToLogInForTheFormAndItsButtonOpensTheForm() throws Exception {
        BJCardActivity loggedOut = open();
        settle();
        WebView page = (WebView) loggedOut.findViewById(R.id.webview);
        // A timestamp query parameter follows the intro URL, so only the prefix is compared.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://api.prod.example/beijingcard/intro.html?timestamp="));
        loggedOut.switchPage(1);
        // Without a login, switching to the form tab starts LoginActivity, and no first-coupon
        // request is made.
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.log().find("api.prod.example", "/beijingcard/fristcoupon").isEmpty());

        login(server, "13800138000");
        final BJCardActivity activity = open();
        settle();
        page = (WebView) activity.findViewById(R.id.webview);
        // The page's JavaScript call is reproduced by invoking jsCallMethod on the object
        // registered as AndroidJS. setAccessible lets reflection call the method even if the
        // bridge class is not public.
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidJS");
        Method call = bridge.getClass().getMethod("jsCallMethod", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"action\":\"bjchangtab\",\"bjchangtab\":\"1\"}");
        waitFor(() -> shown(activity.findViewById(R.id.card_handle_title_tv)).equals("[进京证代办]"));
        // The form comes pre-filled with the plate this user's orders also show.
        assertEquals("津B54321", ((EditText) activity.findViewById(R.id.card_handle_car_num_et)).getText().toString());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ordersTabListsTheUsersOrdersAndOpensThem() throws Exception {
        login(server, "13800138000");
        final BJCardActivity activity = open();
        activity.setCurrentPage(2);
        final ListView list = (ListView) activity.findViewById(R.id.card_order_list_listview);
        // The adapter is set and filled asynchronously; this user has two orders.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        settle();
        // Rows are read as bracketed visible texts, so hidden views drop out of the expected
        // string.
        assertEquals("[订单号：BJ00000002][首单][已支付][车牌号码][津B54321][出证日期][06月03日(周一)09:00-18:00][收件人][张三]",
                shown(list.getChildAt(0)));
        assertTrue(shown(list.getChildAt(1)).contains("[已完成]"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BJCardOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the whole order bean under BEAN_TAG, the same key
        // BJCardOrderDetailActivityTest uses to open it.
        assertEquals("BJ00000002", ((BJCardBean) detail.getSerializableExtra("BEAN_TAG")).getOrderId());
    }
}
