/*
 * Checks the query rules of IllegalQueryListActivity: cities that demand a captcha, cancelled
 * captchas retried per city, and refusals for a car or a 122 account the server lacks. It also
 * checks the login and order checks made before paying. Most tests launch the list from a plain
 * host activity and then build it with opened, so the server's records can be changed between
 * launch and the first query. Captcha dialogs are found by polling the latest dialog, and rows are
 * read through the adapter wrapped by the list's header view adapter.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.IllegalQueryListItemBean;
import com.dortefen.weizhang.ui.adapters.IllegalQueryAdapter;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules of the violation query: captchas, refusals, and who may pay. */
public class IllegalQueryRulesTest extends IllegalTestSupport {

    /**
     * Builds the activity from the intent that launch left on the host, and fails if the host
     * started anything else.
     */
    private IllegalQueryListActivity opened(Activity host) {
        return startedActivity(host, IllegalQueryListActivity.class);
    }

    private Dialog captchaShown() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A new dialog can replace the previous one after each answer, so the poll reads
                // the latest dialog each time and also requires its captcha input to be present.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.captcha_input) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCityAskingForACaptchaIsQueriedOnceItIsAnsweredRightly() throws Exception {
        daibanTextsCached();
        Activity host = host();
        // The car is registered for cities 1 and 3, so the query covers two cities, and city 3's
        // result ends up in the last row.
        IllegalQueryListActivity.launch(host, savedCar(7, "京A12345", "1,3"), 2);
        final IllegalQueryListActivity activity = opened(host);
        Dialog dialog = captchaShown();
        assertEquals("请输入图中的验证码", ((TextView) dialog.findViewById(R.id.captcha_dialog_difin_title)).getText().toString());
        // a wrong answer: the city asks again, with a new picture
        Map<String, Object> first = server.store("captchas").all().get(0);
        ((EditText) dialog.findViewById(R.id.captcha_input)).setText(first.get("code") + "9");
        dialog.findViewById(R.id.captcha_query).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs a second query, a single captcha record again after the new
                // picture, and a dialog still showing for that picture.
                return server.log().find("*", "/illegal/query/v2").size() == 2 && server.store("captchas").size() == 1
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The captchas parameter is JSON text, and the wrong answer must travel in its
        // captchavalue field.
        assertTrue(server.log().last("/illegal/query/v2").param("captchas").contains("\"captchavalue\":\"" + first.get("code") + "9\""));

        dialog = captchaShown();
        // The code is read again because the refused answer replaced the first captcha record.
        Map<String, Object> second = server.store("captchas").all().get(0);
        ((EditText) dialog.findViewById(R.id.captcha_input)).setText((String) second.get("code"));
        dialog.findViewById(R.id.captcha_query).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.query_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).contains("北京市朝阳区建国路与东三环中路路口");
            }
        });
        // dialog here is the second captcha dialog, which must close after the correct answer.
        assertFalse(dialog.isShowing());
        // city 3 answered too: no violations there
        IllegalQueryListItemBean last = lastRow(list);
        assertEquals(3, last.getCityid());
        assertEquals("恭喜，暂无违章记录", last.getStatusMsg());
    }

    /**
     * Unwraps the header view adapter to reach the IllegalQueryAdapter's own items, which skips
     * header and footer views; returns null when there are no items.
     */
    private IllegalQueryListItemBean lastRow(ListView list) {
        IllegalQueryListItemBean last = null;
        for (IllegalQueryListItemBean item : ((IllegalQueryAdapter) ((HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter()).getItems()) {
            last = item;
        }
        return last;
    }

    @Test
    public void aCityWhoseCaptchaWasCancelledIsQueriedOnItsOwnLater() throws Exception {
        daibanTextsCached();
        Activity host = host();
        IllegalQueryListActivity.launch(host, savedCar(7, "京A12345", "1,3"), 2);
        final IllegalQueryListActivity activity = opened(host);
        // Cancelling the captcha leaves city 3 unqueried; the poll below waits for its row to
        // become the last one.
        captchaShown().findViewById(R.id.captcha_cancel).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.query_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 2 && lastRow(list).getCityid() == 3;
            }
        });
        assertEquals("未输入验证码，该城市未查询", lastRow(list).getStatusMsg());

        // the pull-to-refresh ends a moment after the answer
        after(1000);
        // row searches only the child views the list has laid out, so the last row is scrolled
        // into view and laid out before its refresh button is looked up.
        list.setSelection(list.getCount() - 1);
        idle();
        row(list, "未输入验证码，该城市未查询").findViewById(R.id.illegal_item_refresh_btn).performClick();
        Dialog dialog = captchaShown();
        // The per-row refresh queries one city through singlequery, and city 3 again asks for a
        // captcha.
        assertEquals("3", server.log().last("/illegal/singlequery/v2").param("cityid"));
        ((EditText) dialog.findViewById(R.id.captcha_input)).setText((String) server.store("captchas").all().get(0).get("code"));
        dialog.findViewById(R.id.captcha_query).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "恭喜，暂无违章记录".equals(lastRow(list).getStatusMsg());
            }
        });
        // Two single queries: the one that drew the captcha and the one that carried its answer.
        assertEquals(2, server.log().find("*", "/illegal/singlequery/v2").size());
    }

    @Test
    public void aCarTheServerDoesNotKnowIsRefusedWithItsMessage() throws Exception {
        daibanTextsCached();
        Activity host = host();
        IllegalQueryListActivity.launch(host, savedCar(7, "京A12345", "1"), 2);
        // The car is removed after launch but before the activity is built, so the server has no
        // car 7 when the first query arrives.
        server.store("cars").remove("7");
        final IllegalQueryListActivity activity = opened(host);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.findViewById(R.id.public_toast_view)).contains("车辆不存在，请重新添加");
            }
        });
        // The adapter count includes two header and footer entries, so 0 after subtracting 2 means
        // no violation rows at all.
        assertEquals(0, ((ListView) activity.findViewById(R.id.query_list)).getAdapter().getCount() - 2);
        // With no rows, the pay button stays disabled.
        assertFalse(activity.findViewById(R.id.query_list_to_pay).isEnabled());
    }

    @Test
    public void payingAsksAUserToLogInFirst() throws Exception {
        daibanTextsCached();
        IllegalQueryListActivity list = queryList(savedCar(7, "京A12345", "1"));
        list.findViewById(R.id.query_list_to_pay).performClick();
        // With no user logged in, the pay tap starts LoginActivity at once.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void violationsAlreadyInAnOrderCannotBePaidAgain() throws Exception {
        daibanTextsCached();
        loggedIn();
        IllegalQueryListActivity list = queryList(savedCar(7, "京A12345", "1"));
        // paid for from another device since the list was loaded
        server.store("violations").get("101").put("daibanstatus", "3");
        server.store("violations").get("102").put("daibanstatus", "3");
        list.findViewById(R.id.query_list_to_pay).performClick();
        // The help page opens after the app's background check, so startedLater waits for it
        // instead of reading the started activity at once.
        WebView2Activity page = startedLater(list, WebView2Activity.class);
        assertEquals("https://jgj.122.example/daiban/help", page.getIntent().getStringExtra("url"));
        assertEquals("暂无可代办违章", page.getIntent().getStringExtra("title"));
    }

    @Test
    public void aCityQueriedThroughA122AccountAsksForItAndIsQueriedOnceItIsSaved() throws Exception {
        daibanTextsCached();
        loggedIn();
        Activity host = host();
        IllegalQueryListActivity.launch(host, savedCar(7, "京A12345", "1"), 2);
        // The 122 account is removed on the server after launch, so the first query finds the car
        // without one and the row asks for it.
        server.store("cars").get("7").remove("username122");
        final IllegalQueryListActivity list = opened(host);
        final ListView rows = (ListView) list.findViewById(R.id.query_list);
        waitFor(() -> texts(rows).contains("登录122账号后即可查询北京的违章"));
        // the first pull-to-refresh ends a moment after its answer
        after(1000);
        // row needs the row to be laid out; its enter button opens the 122 account login.
        row(rows, "登录122账号后即可查询北京的违章").findViewById(R.id.illegal_item_enter_btn).performClick();
        OTTLoginActivity login = startedActivity(list, OTTLoginActivity.class);
        ((EditText) login.findViewById(R.id.illegal_ott_username_et)).setText("zhang122");
        ((EditText) login.findViewById(R.id.illegal_ott_pwd_et)).setText("secret");
        login.findViewById(R.id.illegal_ott_login_btn).performClick();
        waitFor(login::isFinishing);
        // The login result is handed to the list by hand, as Robolectric does not deliver it; the
        // list then queries again, now that the account is saved.
        shadowOf(list).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitFor(() -> texts(rows).contains("北京市朝阳区建国路与东三环中路路口"));
    }
}
