/*
 * Tests the sign-in calendar screen against the stub server. Each test logs a user in through the
 * server's store, opens the screen through a jump action, and then reads coins, check-ins and
 * goods records back from the store to see what the screen sent. open() returns only once the
 * exchange grid holds two goods, so callers can use goods 0 and 1 directly. The first test follows
 * one check-in through an exchange, the records list and the rules screen. The second shows that a
 * second open adds no check-in, and that an exchange is stopped either in the dialog or by the
 * server when coins fall short.
 */
package com.dortefen.wbche.act;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.next;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.settle;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.shown;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.wbche.mode.MarkDate;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.GoodsRecordListActivity;
import com.dortefen.weizhang.ui.activitys.HomeSignRecordDetailActivity;
import com.dortefen.weizhang.utils.JumpActionUtils;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The daily sign-in calendar, the coin exchange, the records and the rules. */
public class HomeSignDetailActivityTest extends AppTest {

    /**
     * The bare host activity only gives startNativeActivity something to launch from, and next()
     * picks up the HomeSignDetailActivity it started. The wait ends once the goods adapter reports
     * exactly two items.
     */
    private HomeSignDetailActivity open() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpActionUtils.startNativeActivity(host, "checkin_calendar", "签到");
        final HomeSignDetailActivity sign = next(host, HomeSignDetailActivity.class);
        waitFor(() -> goods(sign).getAdapter() != null && goods(sign).getAdapter().getCount() == 2);
        return sign;
    }

    private static GridView goods(Activity sign) {
        return (GridView) sign.findViewById(R.id.gv_exchange);
    }

    /**
     * Builds a fresh row from the adapter instead of reading a laid-out child, so it reflects the
     * adapter's current data even before layout. A click on it reaches whatever listener getView
     * attached, and two calls give two separate views.
     */
    private static View goodsView(Activity sign, int position) {
        return goods(sign).getAdapter().getView(position, null, goods(sign));
    }

    @Test
    public void checksInAndExchangesCoinsForAPrize() throws Exception {
        Map<String, Object> user = login(server, "13300001111");
        // The stored balance starts at 20, so the one check-in that open() triggers, worth 10,
        // gives the 30 asserted next.
        user.put("coins", 20L);
        final HomeSignDetailActivity sign = open();
        assertEquals(30L, user.get("coins"));
        assertTrue(shown(sign.findViewById(R.id.tv_continuous_sign)).contains("您已连续签到1天啦！~"));
        GridView calendar = (GridView) sign.findViewById(R.id.gv_calendar);
        // Only today's cell may be marked signed. Padding cells, which isInvalid flags, never
        // count even when their day number equals today.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
            MarkDate date = (MarkDate) calendar.getAdapter().getItem(i);
            assertEquals(!date.isInvalid() && date.getDay() == today, date.isSign());
        }
        assertTrue(shown(sign.findViewById(R.id.loop_view)).contains("[138****5621][洗车券][2024-05-01]"));
        // 30/30 pairs the user's 30 coins with the first good's price of 30, so the exchange is
        // offered.
        assertEquals("[洗车券][30/30金币][兑换]", shown(goodsView(sign, 0)));

        // The exchange runs asynchronously, hence the wait. Spending 30 of 30 coins redraws the
        // row as 0/30.
        goodsView(sign, 0).findViewById(R.id.tv_exchange).performClick();
        waitFor(() -> "[洗车券][0/30金币][兑换]".equals(shown(goodsView(sign, 0))));
        assertEquals("兑换成功，请填写收货地址", ShadowToast.getTextOfLatestToast());
        // A successful exchange opens the goods record list for the address, and the server keeps
        // a record with state 1.
        Intent prizes = shadowOf(sign).getNextStartedActivity();
        assertEquals(GoodsRecordListActivity.class.getName(), prizes.getComponent().getClassName());
        assertEquals(0L, user.get("coins"));
        Map<String, Object> prize = server.store("goods_records").first("userid", user.get("id"));
        assertEquals("洗车券", prize.get("name"));
        assertEquals(1, prize.get("state"));

        sign.findViewById(R.id.tv_record).performClick();
        final HomeSignRecordDetailActivity records = next(sign, HomeSignRecordDetailActivity.class);
        final ListView rows = (ListView) records.findViewById(R.id.home_sing_record_detail_listview);
        // Rows 1 and 2 are checked below. Both carry the check-in's day, which is read back from
        // the checkins store rather than computed here.
        waitFor(() -> rows.getAdapter().getCount() == 3);
        String day = server.store("checkins").first("userid", user.get("id")).get("day").toString();
        assertEquals("[" + day + "][兑换洗车券，消耗30金币]", shown(rows.getAdapter().getView(1, null, rows)));
        assertEquals("[" + day + "][签到获得10金币]", shown(rows.getAdapter().getView(2, null, rows)));

        // The rules text arrives asynchronously, so only its start is awaited.
        sign.onRightTextClick();
        final SignRuleActivity rules = next(sign, SignRuleActivity.class);
        waitFor(() -> ((TextView) rules.findViewById(R.id.tv_rule)).getText().toString().startsWith("1. 每天打开签到日历即完成签到"));
    }

    @Test
    public void oneCheckInADayAndNoExchangeBeyondTheCoins() throws Exception {
        Map<String, Object> user = login(server, "13300002222");
        open();
        // A second open on the same day must leave the balance at 10 and keep a single check-in
        // row.
        HomeSignDetailActivity again = open();
        assertEquals(10L, user.get("coins"));
        assertEquals(1, server.store("checkins").where("userid", user.get("id")).size());

        // Too few coins: the button does nothing, the goods' dialog cannot submit.
        server.log().clear();
        goodsView(again, 1).findViewById(R.id.tv_exchange).performClick();
        goods(again).performItemClick(null, 1, 1);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertFalse(dialog.findViewById(R.id.exchange_dialog_submit_btn).isEnabled());
        // 10 coins earned plus 190 still needed means the second good costs 200, so neither the
        // button nor the dialog may submit.
        assertTrue(shown(dialog).contains("已获得10金币，再获得190金币即可兑换"));
        // Lets any pending request run before the log is checked for an exchange call.
        settle();
        assertNull(server.log().last("/coupon/lottery/exchange"));

        // Coins spent elsewhere since the page loaded: the server refuses.
        server.store("sign_goods").get(1).put("value", "10");
        HomeSignDetailActivity cheap = open();
        user.put("coins", 5L);
        goodsView(cheap, 0).findViewById(R.id.tv_exchange).performClick();
        waitFor(() -> "金币不足，再签到几天吧".equals(ShadowToast.getTextOfLatestToast()));
        // A refused exchange must leave no goods record behind.
        assertNull(server.store("goods_records").first("userid", user.get("id")));
    }
}
