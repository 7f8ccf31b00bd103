/*
 * Drives the coupon list screen against the test server, for a logged-in user's coupons. The list
 * opens from a bare host activity. Its pager's ListViews are found by walking the view tree, and
 * rows are built through the adapter and read back as bracketed text. Each test follows one path
 * from list to detail screen. It checks the request the screen sent and the server's coupon
 * records, which the test reads or edits before opening. The last test opens the detail screen
 * with no login, to check its buttons before any data arrives.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.next;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.shown;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.testing.AppTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The welfare coupons, their detail and "use". */
public class WelfareTicketListActivityTest extends AppTest {

    /**
     * Starts the list from a plain host, the way callers start it, and returns the activity built
     * from the intent the host launched.
     */
    private WelfareTicketListActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WelfareTicketListActivity.start(host, "4");
        return next(host, WelfareTicketListActivity.class);
    }

    /** The coupon lists of the pager's pages that are laid out, in page order. */
    private static List<ListView> lists(View root) {
        // Depth-first walk: a matching ListView is taken without looking inside it, and any other
        // ViewGroup is searched child by child, so pages come out in child order. An empty result
        // means no page is laid out yet.
        List<ListView> found = new ArrayList<ListView>();
        if (root instanceof ListView && root.getId() == R.id.ticket_listview) {
            found.add((ListView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    private static String row(ListView list, int position) {
        // Builds a fresh row view for the position with no recycled view, then turns it into the
        // bracketed text that shown produces.
        return shown(list.getAdapter().getView(position, null, list));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersCouponsAndUsesOne() throws Exception {
        login(server, "13100001111");
        final WelfareTicketListActivity tickets = open();
        // The tree is walked again on every poll because the pager may add its pages after the
        // screen opens. The wait holds until the first page shows three coupons.
        waitFor(() -> !lists(tickets.getWindow().getDecorView()).isEmpty()
                && lists(tickets.getWindow().getDecorView()).get(0).getAdapter().getCount() == 3);
        final ListView usable = lists(tickets.getWindow().getDecorView()).get(0);
        assertTrue(row(usable, 0).startsWith("[洗车优惠券]"));
        assertTrue(row(usable, 0).endsWith("[" + tickets.getString(R.string.symbol_money) + "10]"));
        // The first couponlist request, the one made for the usable page, carries type 1.
        assertEquals("1", server.log().find("*", "/coupon/couponlist").get(0).param("type"));

        // Clicking row 0 opens that coupon's detail screen, whose fields fill only after its own
        // load, hence the wait.
        usable.performItemClick(null, 0, 0);
        final WelfareTicketDetailActivity detail = next(tickets, WelfareTicketDetailActivity.class);
        waitFor(() -> "洗车优惠券".equals(text(detail, R.id.coupon_detail_name_tv)));
        // The expected code is read from the server's coupon record, so it follows whatever the
        // store holds.
        Map<String, Object> coupon = server.store("coupons").first("name", "洗车优惠券");
        assertEquals(coupon.get("code"), text(detail, R.id.coupon_detail_code_tv));
        assertEquals("400-000-0000", text(detail, R.id.coupon_detail_phone_tv));
        assertTrue(shown(detail.findViewById(R.id.coupon_detail_rule_layout)).endsWith("[到店出示券码即可使用][每次限用一张，不找零]"));
        assertTrue(detail.findViewById(R.id.coupon_detail_use_btn).isEnabled());

        detail.findViewById(R.id.coupon_detail_use_btn).performClick();
        // The use button starts a web page screen on the coupon's use URL instead of acting in
        // place.
        Intent use = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), use.getComponent().getClassName());
        assertEquals("http://api.prod.example/app/carwash.html", use.getStringExtra("url"));
    }

    @Test
    public void usedAndExpiredCouponsAreListedApartAndCannotBeUsed() throws Exception {
        Map<String, Object> user = login(server, "13100002222");
        List<Map<String, Object>> mine = server.store("coupons").where("userid", user.get("id"));
        // Before the screen opens, one coupon is set to state 2 and another gets an expiry one
        // second in the past. By the time the invalid page has loaded, the expired one is expected
        // to read state 3.
        mine.get(0).put("state", 2);
        mine.get(1).put("expiretime", System.currentTimeMillis() - 1000);
        final WelfareTicketListActivity tickets = open();
        tickets.findViewById(R.id.welfare_ticket_invalid_tv).performClick();
        // Tapping the invalid tab lays out a second page. The wait holds until that page shows
        // three coupons.
        waitFor(() -> lists(tickets.getWindow().getDecorView()).size() == 2
                && lists(tickets.getWindow().getDecorView()).get(1).getAdapter().getCount() == 3);
        assertEquals(3, mine.get(1).get("state"));
        // The usable page keeps one coupon, and the latest list request asks for type 2.
        assertEquals(1, lists(tickets.getWindow().getDecorView()).get(0).getAdapter().getCount());
        assertEquals("2", server.log().last("/coupon/couponlist").param("type"));

        ListView invalid = lists(tickets.getWindow().getDecorView()).get(1);
        invalid.performItemClick(null, 0, 0);
        final WelfareTicketDetailActivity detail = next(tickets, WelfareTicketDetailActivity.class);
        waitFor(() -> "洗车优惠券".equals(text(detail, R.id.coupon_detail_name_tv)));
        // For a coupon from the invalid page the detail still loads, but its use button stays
        // disabled.
        assertFalse(detail.findViewById(R.id.coupon_detail_use_btn).isEnabled());
    }

    @Test
    public void aCouponsButtonsDoNothingUntilItsDetailHasLoaded() throws Exception {
        // No login, and an id passed straight in. Both clicks come before any detail has loaded,
        // and the name still being empty shows neither one filled the screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WelfareTicketDetailActivity.start(host, "1");
        WelfareTicketDetailActivity detail = next(host, WelfareTicketDetailActivity.class);
        detail.findViewById(R.id.coupon_detail_copy_btn).performClick();
        detail.findViewById(R.id.coupon_detail_use_btn).performClick();
        assertEquals("", text(detail, R.id.coupon_detail_name_tv));
    }
}
