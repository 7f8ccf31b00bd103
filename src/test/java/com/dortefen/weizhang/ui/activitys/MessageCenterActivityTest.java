/*
 * Exercises the message centre against the stub server's messages store, which as the assertions
 * show starts with messages 101 and 102. Opening the screen syncs from /usercenter/newlist,
 * sending the highest id seen so far as maxid, and stores the messages in the local message DAO.
 * The tests then check the list adapter, the DAO's rows and unread count, and the msg_max_id
 * preference. Opening rows marks them read, edit mode deletes checked rows locally, and a later
 * sync asks only for ids above the kept maximum, so deleted messages do not come back.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.wbche.util.PrefsUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.MessageCenterBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.testing.AppTest;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Json;

/** The message centre. */
public class MessageCenterActivityTest extends AppTest {

    /**
     * Opens the screen through its static start method from a bare host, as the other account
     * tests do.
     */
    private MessageCenterActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageCenterActivity.start(host);
        return AccountTestSupport.next(host, MessageCenterActivity.class);
    }

    /**
     * Reads the rows the local DAO holds, taking the DAO with a null context.
     */
    private static List<MessageCenterBean> stored() {
        return DataAccess.getMessageDao(null).getMessages();
    }

    /**
     * Renders the row through the adapter with no recycled view and reads its title, so position
     * follows the adapter's order, newest first here.
     */
    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.message_title)).getText().toString();
    }

    @Test
    public void syncsMessagesAndOpensThemMarkedRead() throws Exception {
        final MessageCenterActivity center = open();
        final ListView list = (ListView) center.findViewById(R.id.message_center_list);
        // Two rows mean the sync has finished and been bound to the list.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("政策解读", title(list, 0));
        assertEquals("出行提醒", title(list, 1));
        // The first sync sends maxid 0 because nothing is known yet; afterwards 102, the highest
        // id, is kept in preferences and both rows start unread.
        assertEquals("0", server.log().last("/usercenter/newlist").param("maxid"));
        assertEquals(2, DataAccess.getMessageDao(null).getUnreadCount());
        assertEquals(102, PrefsUtils.getInt("msg_max_id"));

        // A web message opens its page, a plain one the detail screen; each is then read.
        list.performItemClick(null, 0, 0);
        // Row 0 is message 102, whose page opens in WebViewActivity; row 1 goes to the detail
        // screen with its full content.
        Intent web = shadowOf(center).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.prod.example/app/news/102.html", web.getStringExtra("url"));
        list.performItemClick(null, 1, 1);
        MessageCenterDetailActivity detail = AccountTestSupport.next(center, MessageCenterDetailActivity.class);
        assertEquals("端午节假期高速公路小型客车免费通行，请合理安排出行时间，注意行车安全。",
                ((TextView) detail.findViewById(R.id.message_detail_content)).getText().toString());
        // Unread falls from 2 to 0 only once both rows have been opened.
        assertEquals(0, DataAccess.getMessageDao(null).getUnreadCount());
    }

    @Test
    public void deletesCheckedMessagesAndDoesNotFetchThemAgain() throws Exception {
        final MessageCenterActivity center = open();
        final ListView list = (ListView) center.findViewById(R.id.message_center_list);
        waitFor(() -> list.getAdapter().getCount() == 2);

        // The right title action enters edit mode, where an item click checks the row instead of
        // opening it.
        center.onRightTextClick();
        list.performItemClick(null, 0, 0);
        center.findViewById(R.id.tv_del).performClick();
        waitFor(() -> stored().size() == 1);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Deleting checked row 0, message 102, leaves only 101 in the DAO.
        assertEquals(101, stored().get(0).getMesid());
        // A finished delete leaves edit mode, hiding its bottom bar.
        assertEquals(View.GONE, center.findViewById(R.id.rl_edit).getVisibility());

        // Checking all and deleting empties the list; a new message still arrives on the next sync.
        center.onRightTextClick();
        center.findViewById(R.id.tv_all).performClick();
        center.findViewById(R.id.tv_del).performClick();
        waitFor(() -> stored().isEmpty() && list.getAdapter().getCount() == 0);
        server.store("messages").insert(Json.map("id", 103L, "addtime", 1715248800000L, "title", "年检提醒",
                "listtitle", "年检提醒", "content", "您的爱车即将到年检日期。", "url", "", "jump", 2));
        MessageCenterActivity again = open();
        final ListView list2 = (ListView) again.findViewById(R.id.message_center_list);
        waitFor(() -> list2.getAdapter().getCount() == 1);
        // The reopened screen sends maxid 102 although the local store is empty, so the maximum
        // comes from preferences, not from the stored rows; only the new message 103 is returned.
        assertEquals("102", server.log().last("/usercenter/newlist").param("maxid"));
        assertEquals("年检提醒", title(list2, 0));
    }

    @Test
    public void withNoMessagesItSaysSo() throws Exception {
        // Empties the server store so the first sync returns nothing.
        for (Map<String, Object> m : server.store("messages").all()) {
            server.store("messages").remove(m.get("id"));
        }
        final MessageCenterActivity center = open();
        // The empty-state text is searched for in all the shown text of the body, since it takes
        // the place of the rows.
        waitFor(() -> AccountTestSupport.shown(center.findViewById(R.id.message_center_body)).contains("暂无数据"));
        assertEquals(0, ((ListView) center.findViewById(R.id.message_center_list)).getAdapter().getCount());
    }
}
