/*
 * Drives the mailing-address screens under Robolectric against the stub server that AppTest
 * supplies as server. Each test logs in, opens MailAddressActivity from a bare host activity, then
 * checks both the widgets and the server's mail_addresses store. The first test takes one address
 * through add, edit and delete, reopening the screen between steps because each step ends by
 * finishing it. The second checks that a refused phone leaves no record, and that backing out of
 * unsaved changes goes through a confirmation dialog.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.next;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.settle;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.testing.AppTest;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mailing address. */
public class MailAddressActivityTest extends AppTest {

    /**
     * Starts the screen through its own static start method from a throwaway host, then takes the
     * activity that call queued, so the intent under test is the one start builds.
     */
    private MailAddressActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MailAddressActivity.start(host);
        return next(host, MailAddressActivity.class);
    }

    /**
     * Sets the three form fields in person, phone, address order; nothing is submitted here.
     */
    private static void fill(Activity a, String person, String phone, String address) {
        ((EditText) a.findViewById(R.id.mailaddress_person_edittext)).setText(person);
        ((EditText) a.findViewById(R.id.mailaddress_phone_edittext)).setText(phone);
        ((EditText) a.findViewById(R.id.mailaddress_address_edittext)).setText(address);
    }

    /**
     * Reads an edit field's current text; the cast fails if the id is not an EditText.
     */
    private static String field(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addsEditsAndDeletesTheAddress() throws Exception {
        Map<String, Object> user = login(server, "13400001111");
        final MailAddressActivity list = open();
        // The add row is clicked only after it has turned visible, which marks the end of the
        // screen's load.
        waitFor(() -> list.findViewById(R.id.more_mailaddress_add_address).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.more_mailaddress_add_address_add).performClick();
        // The started intent is peeked, not consumed, before next takes it, so the same intent can
        // later be handed to receiveResult as the request being answered.
        Intent addIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        final MailAddressAddActivity add = next(list, MailAddressAddActivity.class);
        fill(add, "张三", "13400001111", "北京市朝阳区建国路1号");
        add.findViewById(R.id.more_mailaddress_commit_btn).performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not carry the finished child's result back to the list by itself, so
        // RESULT_OK is delivered by hand; the list answers by finishing.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        assertTrue(list.isFinishing());
        // After the add the store holds one row, so get(0) is that address; its id is used later
        // to check that the edit targets it.
        Map<String, Object> stored = server.store("mail_addresses").all().get(0);
        assertEquals(user.get("id"), stored.get("userid"));
        assertEquals("北京市朝阳区建国路1号", stored.get("receiveraddress"));

        // With an address saved, the same screen reopens prefilled with it instead of showing the
        // add row.
        final MailAddressActivity edit = open();
        waitFor(() -> "张三".equals(field(edit, R.id.mailaddress_person_edittext)));
        assertEquals("13400001111", field(edit, R.id.mailaddress_phone_edittext));
        ((EditText) edit.findViewById(R.id.mailaddress_address_edittext)).setText("北京市海淀区中关村大街2号");
        edit.findViewById(R.id.more_mailaddress_commit_btn).performClick();
        waitFor(edit::isFinishing);
        // The edit sends the stored id as addressid; the earlier map now holds the new address and
        // the size stays 1, so the row was updated in place, not added.
        assertEquals(String.valueOf(stored.get("id")), server.log().last("/user/mailaddress/record").param("addressid"));
        assertEquals("北京市海淀区中关村大街2号", stored.get("receiveraddress"));
        assertEquals(1, server.store("mail_addresses").size());

        final MailAddressActivity delete = open();
        waitFor(() -> "张三".equals(field(delete, R.id.mailaddress_person_edittext)));
        // onRightTextClick is the title bar's right-hand action; here it asks for deletion through
        // a dialog whose positive button confirms.
        delete.onRightTextClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(delete::isFinishing);
        assertEquals("地址已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store("mail_addresses").size());
    }

    @Test
    public void aPhoneTheServerRefusesOrUnsavedChangesKeepTheForm() throws Exception {
        login(server, "13400002222");
        final MailAddressActivity list = open();
        waitFor(() -> list.findViewById(R.id.more_mailaddress_add_address).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.more_mailaddress_add_address_add).performClick();
        final MailAddressAddActivity add = next(list, MailAddressAddActivity.class);
        // The eleven-character phone ends in a letter; the refusal toast is awaited because it
        // arrives after the commit, and the empty store shows nothing was saved.
        fill(add, "李四", "1340000222a", "上海市浦东新区世纪大道3号");
        add.findViewById(R.id.more_mailaddress_commit_btn).performClick();
        waitFor(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(0, server.store("mail_addresses").size());

        // With text in the form, back does not leave at once: the screen stays until the dialog's
        // positive button is pressed.
        add.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(add.isFinishing());
        settle();
    }
}
