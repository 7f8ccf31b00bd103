/*
 * Tests the feedback page, which first shows a FAQ list loaded from /faq/list and switches to a
 * feedback form when qf_feedback_tv is clicked. A valid submission lands in the server's feedback
 * store and finishes the page with a success toast. Invalid input gets a toast and never reaches
 * /usercenter/feedback. The checks run empty phone, then short phone, then empty content, so the
 * second test fixes one field at a time to reach each message.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.next;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.settle;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.testing.AppTest;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Feedback and the FAQ. */
public class MoreFeedbackActivityTest extends AppTest {

    private MoreFeedbackActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MoreFeedbackActivity.start(host);
        return next(host, MoreFeedbackActivity.class);
    }

    /**
     * Builds one FAQ group's view, collapsed and with no recycled view, and reads its question
     * text.
     */
    private static String question(ExpandableListView list, int group) {
        return ((TextView) list.getExpandableListAdapter().getGroupView(group, false, null, list)
                .findViewById(R.id.group_question_tv)).getText().toString();
    }

    @Test
    public void showsTheFaqAndSendsFeedback() throws Exception {
        Map<String, Object> user = login(server, "13500001111");
        final MoreFeedbackActivity page = open();
        final ExpandableListView faq = (ExpandableListView) page.findViewById(R.id.question_exlistview);
        // The adapter exists only after the FAQ reply, hence the null check; four groups is what
        // the stub returns.
        waitFor(() -> server.log().last("/faq/list") != null && faq.getExpandableListAdapter() != null
                && faq.getExpandableListAdapter().getGroupCount() == 4);
        assertEquals("为什么查询不到我的违章记录？", question(faq, 0));

        page.findViewById(R.id.qf_feedback_tv).performClick();
        // Pending work runs before the form's fields are filled.
        settle();
        ((EditText) page.findViewById(R.id.feedback_coment_edit)).setText("希望增加年检提醒功能");
        ((EditText) page.findViewById(R.id.feedback_number_edit)).setText("13500001111");
        // This radio button picks the type that arrives as feedtype "3".
        page.findViewById(R.id.type_jp_dh_rb).performClick();
        page.findViewById(R.id.feedback_commit_btn).performClick();
        waitFor(page::isFinishing);
        assertEquals(page.getString(R.string.more_feedback_success), ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = server.store("feedback").all().get(0);
        assertEquals("希望增加年检提醒功能", sent.get("context"));
        assertEquals("13500001111", sent.get("contact"));
        // Every field reaches the store as a string, and userid ties the feedback to the logged-in
        // account.
        assertEquals("3", sent.get("feedtype"));
        assertEquals(user.get("id"), sent.get("userid"));
    }

    @Test
    public void refusesAMissingOrShortPhoneAndAnEmptyText() throws Exception {
        // No login here: every refusal happens before a request, as the empty log at the end
        // confirms.
        MoreFeedbackActivity page = open();
        page.findViewById(R.id.qf_feedback_tv).performClick();
        settle();
        EditText phone = (EditText) page.findViewById(R.id.feedback_number_edit);
        phone.setText("");
        page.findViewById(R.id.feedback_commit_btn).performClick();
        assertEquals(page.getString(R.string.more_feedback_check_phone), ShadowToast.getTextOfLatestToast());
        // Seven digits is present but too short, which gives the second message.
        phone.setText("1350000");
        page.findViewById(R.id.feedback_commit_btn).performClick();
        assertEquals(page.getString(R.string.more_feedback_check_phone_vaild), ShadowToast.getTextOfLatestToast());
        phone.setText("13500002222");
        page.findViewById(R.id.feedback_commit_btn).performClick();
        // This toast carries its text in a custom TextView, so it is read from the toast's view
        // rather than through getTextOfLatestToast.
        assertEquals(page.getString(R.string.more_feedback_check_content),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // Pending work runs first, so any request that was going to be sent would already show in
        // the log.
        settle();
        assertNull(server.log().last("/usercenter/feedback"));
        assertFalse(page.isFinishing());
        assertTrue(server.store("feedback").all().isEmpty());
    }
}
