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

    private IllegalQueryListActivity opened(Activity host) {
        return startedActivity(host, IllegalQueryListActivity.class);
    }

    private Dialog captchaShown() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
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
                return server.log().find("*", "/illegal/query/v2").size() == 2 && server.store("captchas").size() == 1
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertTrue(server.log().last("/illegal/query/v2").param("captchas").contains("\"captchavalue\":\"" + first.get("code") + "9\""));

        dialog = captchaShown();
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
        assertFalse(dialog.isShowing());
        // city 3 answered too: no violations there
        IllegalQueryListItemBean last = null;
        for (IllegalQueryListItemBean item : ((IllegalQueryAdapter) ((HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter()).getItems()) {
            last = item;
        }
        assertEquals(3, last.getCityid());
        assertEquals("恭喜，暂无违章记录", last.getStatusMsg());
    }

    @Test
    public void aCarTheServerDoesNotKnowIsRefusedWithItsMessage() throws Exception {
        daibanTextsCached();
        Activity host = host();
        IllegalQueryListActivity.launch(host, savedCar(7, "京A12345", "1"), 2);
        server.store("cars").remove("7");
        final IllegalQueryListActivity activity = opened(host);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.findViewById(R.id.public_toast_view)).contains("车辆不存在，请重新添加");
            }
        });
        assertEquals(0, ((ListView) activity.findViewById(R.id.query_list)).getAdapter().getCount() - 2);
        assertFalse(activity.findViewById(R.id.query_list_to_pay).isEnabled());
    }

    @Test
    public void payingAsksAUserToLogInFirst() throws Exception {
        daibanTextsCached();
        IllegalQueryListActivity list = queryList(savedCar(7, "京A12345", "1"));
        list.findViewById(R.id.query_list_to_pay).performClick();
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
        WebView2Activity page = startedLater(list, WebView2Activity.class);
        assertEquals("https://jgj.122.example/daiban/help", page.getIntent().getStringExtra("url"));
        assertEquals("暂无可代办违章", page.getIntent().getStringExtra("title"));
    }
}
