/*
 * Walks the three-step agency payment for car 7. checkout() opens the order page from the
 * violation list, waits for the violations, fills owner name and phone, confirms the submit and
 * checks the stored order. It then opens WBChePayActivity, picks a pay way by view id and taps
 * start. Each test varies the outcome: a cancelled pay, a hand-off to the pv_wx app, and a paid
 * order reaching the result step. PayTask's static "answer" and the RxJavaHooks scheduler are
 * global state changed here and restored after every test. The paid case swaps the computation
 * scheduler for a TestScheduler so the delayed pay check runs only when time is advanced.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dortefen.wbche.act.WBChePayActivity;
import com.dortefen.weizhang.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Paying a car's fines through the agency service, in three steps. */
public class IllegalOrderPayActivityTest extends IllegalTestSupport {
    private static final String UNPAID = ReflectionHelpers.getStaticField(PayTask.class, "answer");

    @After
    public void unpaidAgain() {
        // Both globals are reset after each test so a paid answer or the TestScheduler cannot
        // reach the next test.
        ReflectionHelpers.setStaticField(PayTask.class, "answer", UNPAID);
        RxJavaHooks.reset();
    }

    /** Steps one and two: the order submitted, then WeChat or Alipay (the view's id) chosen on the checkout. */
    private WBChePayActivity checkout(IllegalOrderPayActivity[] flow, int way) throws Exception {
        daibanTextsCached();
        loggedIn();
        IllegalQueryListActivity list = queryList(savedCar(7, "京A12345", "1"));
        list.findViewById(R.id.query_list_to_pay).performClick();
        final IllegalOrderPayActivity pay = startedLater(list, IllegalOrderPayActivity.class);
        // flow works as a one-element out parameter: the order page is stored in it because the
        // method returns the checkout.
        flow[0] = pay;
        final ListView violations = (ListView) pay.findViewById(R.id.illegal_order_submit_lv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for an adapter with five items means loadpersonalinfo has answered and
                // the form is built, not only the two violation rows.
                return violations.getAdapter() != null && violations.getAdapter().getCount() == 5;
            }
        });
        assertEquals("7", server.log().last("/daiban/v500/loadpersonalinfo").param("carid"));
        View root = pay.getWindow().getDecorView();
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("代办服务费立减"));
        // The two fines total 390.00. The amount to pay, 380.00, is lower because the service-fee
        // coupon shown above applies; without it the rules test sees 390.00.
        assertTrue(shown.toString(), shown.contains("共2条违章，罚款390.00元，服务费40.00元"));
        assertTrue(shown.toString(), shown.contains("实付：380.00元"));
        ((TextView) root.findViewWithTag("ownername")).setText("张三");
        ((TextView) root.findViewWithTag("phone")).setText("13800138000");
        // Submitting opens a confirmation dialog, and only its confirm button sends the order.
        pay.findViewById(R.id.submit_order_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.illegal_tip_submit_tv).performClick();
        // The pay list view appearing marks that step two has replaced the form.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.findViewById(R.id.illegal_order_pay_lv) != null;
            }
        });
        // Both violation ids are sent joined by a comma. The stored order keeps the 380 amount,
        // the account keeps the owner name, and violation 101 moves to status "3".
        assertEquals("101,102", server.log().last("/daiban/v500/submitorder").param("illinfoids"));
        Map<String, Object> order = server.store("orders").all().get(0);
        assertEquals(380.0, ((Number) order.get("paymoney")).doubleValue(), 0.001);
        assertEquals("张三", server.store("daibanaccounts").get(user).get("ownername"));
        assertEquals("3", server.store("violations").get("101").get("daibanstatus"));

        // On step two, the same submit button leads to the checkout, which gets the order id in
        // its payOrderID extra.
        pay.findViewById(R.id.submit_order_button).performClick();
        WBChePayActivity checkout = startedActivity(pay, WBChePayActivity.class);
        assertEquals(order.get("id"), checkout.getIntent().getStringExtra("payOrderID"));
        checkout.findViewById(way).performClick();
        // a tap is taken once the one before it has been handled (ButterKnife's debouncing)
        idle();
        // By default PayTask returns the answer captured in UNPAID.
        checkout.findViewById(R.id.tv_start_pay).performClick();
        return checkout;
    }

    /**
     * Returns false while no dialog exists or the latest is hidden, so it is safe to poll before
     * any dialog appears.
     */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void anUnpaidCheckoutLeavesTheOrderUnpaid() throws Exception {
        final WBChePayActivity checkout = checkout(new IllegalOrderPayActivity[1], R.id.pv_zfb);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogShows("支付已取消");
            }
        });
        // The pv_zfb way is sent as "2" and pv_wx as "1". A cancelled pay leaves the order unpaid
        // with dealstatus 1 and the checkout still open.
        assertEquals("2", server.log().last("/daiban/v600/startpay").param("way"));
        Map<String, Object> order = server.store("orders").all().get(0);
        assertEquals(false, order.get("paid"));
        assertEquals(1L, order.get("dealstatus"));
        assertFalse(checkout.isFinishing());
    }

    @Test
    public void weChatIsAskedToPayAndTheOrderStaysUnpaid() throws Exception {
        // Registers the package that the pv_wx way hands the payment to, so the app finds it
        // installed and starts it.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(wechat);
        final WBChePayActivity checkout = checkout(new IllegalOrderPayActivity[1], R.id.pv_wx);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The hand-off is asynchronous, so the test waits until an intent has been started
                // before taking it.
                return shadowOf(checkout).peekNextStartedActivity() != null;
            }
        });
        Intent toWeChat = shadowOf(checkout).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals(5, toWeChat.getIntExtra("_wxapi_command_type", 0));
        // The startpay request was made, but the order stays unpaid and the checkout stays open,
        // since nothing here reports a payment.
        assertEquals("1", server.log().last("/daiban/v600/startpay").param("way"));
        assertEquals(false, server.store("orders").all().get(0).get("paid"));
        assertFalse(checkout.isFinishing());
    }

    @Test
    public void aPaidOrderReachesTheResultStep() throws Exception {
        // Every computation-scheduler delay now runs on this TestScheduler and fires only when
        // advanceTimeBy is called.
        final TestScheduler time = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return time;
            }
        });
        // This answer sends the checkout down the paid path, seen below as the "querying result"
        // dialog.
        ReflectionHelpers.setStaticField(PayTask.class, "answer", "resultStatus={9000};memo={};result={}");
        IllegalOrderPayActivity[] flow = new IllegalOrderPayActivity[1];
        final WBChePayActivity checkout = checkout(flow, R.id.pv_zfb);
        // Alipay says paid: the app asks the server 5 s later
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogShows("正在查询支付结果…");
            }
        });
        // what the payment service tells the stand-in once the user has paid
        server.store("orders").all().get(0).put("paid", true);
        // The order is marked paid before time moves on, so the checkpay that fires after 5
        // seconds finds it paid.
        time.advanceTimeBy(5, TimeUnit.SECONDS);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogShows("支付成功");
            }
        });
        // The check request carries the stored order's id as orderId.
        assertEquals(server.store("orders").all().get(0).get("id"), server.log().last("/daiban/v600/checkpay").param("orderId"));
        // Confirming the success dialog finishes the checkout with its result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(checkout.isFinishing());

        final IllegalOrderPayActivity pay = flow[0];
        // The checkout's result is handed to the order page by hand with receiveResult. The page
        // then shows the paid, in-progress step.
        shadowOf(pay).receiveResult(checkout.getIntent(), Activity.RESULT_OK, shadowOf(checkout).getResultIntent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(pay.getWindow().getDecorView()).contains("支付成功，订单处理中");
            }
        });
        // After payment the stored order's dealstatus is 2.
        assertEquals(2L, server.store("orders").all().get(0).get("dealstatus"));
        List<String> shown = texts(pay.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("处理中"));
    }
}
