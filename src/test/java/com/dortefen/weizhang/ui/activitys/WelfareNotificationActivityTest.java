/*
 * Tests the welfare notice list. A logged-in user's notices come from /coupon/welfaremessage/list
 * and are also kept in the app's table behind a content provider, which holds each notice's read
 * flag. Opening a notice starts a web page, hides its unread mark and sets the stored flag.
 * Reopening the screen shows the cached list while a pull-header refresh fetches again, and the
 * last row loads older notices by sending the oldest timestamp shown. row builds views straight
 * from the adapter, so the checks do not depend on what the ListView has laid out.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.next;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.shown;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.testing.AppTest;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Json;

/** The welfare notices. */
public class WelfareNotificationActivityTest extends AppTest {

    /**
     * Uses the screen's own start method from a set-up host, and next builds the activity that
     * method started.
     */
    private WelfareNotificationActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WelfareNotificationActivity.start(host);
        return next(host, WelfareNotificationActivity.class);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.welfare_notification__listview);
    }

    private static View row(ListView list, int position) {
        // Builds a new view from the adapter with no recycled view, so it reflects the adapter's
        // current data even for rows that are off screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The read flag the app keeps for a notice in its table. */
    private static int storedRead(Activity a, long id) {
        // Queries the provider by notice id; the cursor is closed in finally even when the read
        // throws.
        Cursor c = a.getContentResolver().query(Uri.parse("content://com.dortefen.weizhang.provider/table_welfare_notification"),
                null, "welfare_notification_id=?", new String[] {String.valueOf(id)}, null);
        try {
            c.moveToFirst();
            return c.getInt(c.getColumnIndex("welfare_notification_read"));
        } finally {
            c.close();
        }
    }

    @Test
    public void listsTheNoticesAndOpensOneMarkedRead() throws Exception {
        login(server, "13000001111");
        final WelfareNotificationActivity notices = open();
        final ListView list = list(notices);
        // The counts fit three notices already on the server for this user plus one footer row: 3
        // + 1 = 4 here, and one inserted notice gives 5 in the next test.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertTrue(shown(row(list, 0)).contains("注册成功，送您2张福利券，快去看看吧"));
        assertTrue(shown(row(list, 1)).contains("签到兑好礼上新：车载手机支架"));
        assertTrue(shown(row(list, 2)).contains("福利中心规则更新说明"));
        // The first page is requested without a lasttimestamp.
        assertNull(server.log().last("/coupon/welfaremessage/list").param("lasttimestamp"));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.notification_read_iv).getVisibility());

        // With a null view and id 0, this still runs the item click listener for position 0.
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(notices).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://api.prod.example/app/welfare/newuser.html", page.getStringExtra("url"));
        // The mark is read from a newly built row view, so the adapter's data must have changed,
        // not only the tapped view.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.notification_read_iv).getVisibility());
        Map<String, Object> welcome = server.store("welfare_notices").first("title", "注册成功，送您2张福利券，快去看看吧");
        assertEquals(1, storedRead(notices, Long.parseLong(String.valueOf(welcome.get("id")))));

        // Opened again, the notice stays read: the cached list shows while the pull header refreshes
        // (shown at least 500 ms, then it scrolls back: time passes), fetching once more when the
        // first fetch ends before the header's scroll does.
        final WelfareNotificationActivity again = open();
        final PtrFrameLayout pull = (PtrFrameLayout) again.findViewById(R.id.welfare_notification_ptr_layout);
        // Each poll advances the main looper by 100 ms of virtual time so the header's minimum
        // display time and scroll-back can elapse. The wait ends when the list has four rows, at
        // least two fetches were logged, and the header is neither refreshing nor auto-refreshing.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list(again).getAdapter().getCount() == 4 && server.log().find("*", "/coupon/welfaremessage/list").size() >= 2
                    && !pull.isRefreshing() && !pull.isAutoRefresh();
        });
        // The read state must survive the refetch.
        assertEquals(View.GONE, row(list(again), 0).findViewById(R.id.notification_read_iv).getVisibility());
    }

    @Test
    public void listsANoticeThatHasNoMessageType() throws Exception {
        Map<String, Object> user = login(server, "13000003333");
        // This notice has no messagetype, unlike those in the paging test; daysago 0 makes it the
        // newest, which is why it lands in row 0.
        server.store("welfare_notices").insert(Json.map("userid", user.get("id"), "title", "无类型通知",
                "daysago", 0, "type", "webview", "targeturl", "http://api.prod.example/app/welfare/plain.html"));
        final ListView list = list(open());
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertTrue(shown(row(list, 0)).contains("无类型通知"));
    }

    @Test
    public void loadsOlderNoticesPageByPage() throws Exception {
        Map<String, Object> user = login(server, "13000002222");
        // Ten older notices with daysago 11 to 20, so the first page fits the three newer ones
        // plus 第1 to 第7: 3 + 7 = 10 notices and a footer, making 11 rows.
        for (int i = 1; i <= 10; i++) {
            server.store("welfare_notices").insert(Json.map("userid", user.get("id"), "title", "第" + i + "条通知",
                    "messagetype", "0", "daysago", 10 + i, "type", "webview", "targeturl", "http://api.prod.example/app/welfare/" + i + ".html"));
        }
        final WelfareNotificationActivity notices = open();
        final ListView list = list(notices);
        waitFor(() -> list.getAdapter().getCount() == 11);
        // The oldest notice on the first page, 第7条通知, supplies the timestamp the next page must be
        // requested from.
        long oldest = ((Number) server.store("welfare_notices").first("title", "第7条通知").get("timestamp")).longValue();

        // Row 10 is the footer, and its retry button requests the next page.
        list.getAdapter().getView(10, null, list).findViewById(R.id.next_page_layout_retry).performClick();
        // 第8 to 第10 add three notices, so 13 notices plus the footer make 14 rows, and 第10条通知
        // lands at row 12.
        waitFor(() -> list.getAdapter().getCount() == 14);
        assertEquals(String.valueOf(oldest), server.log().last("/coupon/welfaremessage/list").param("lasttimestamp"));
        assertTrue(shown(row(list, 12)).contains("第10条通知"));
    }
}
