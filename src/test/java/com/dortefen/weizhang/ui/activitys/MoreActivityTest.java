/*
 * Checks the older settings screen for a logged-in user: the account rows show and the
 * not-logged-in view is hidden. Renaming through the nickname dialog must update the label, the
 * nickname sent to the server, the server's users row and the cached User. It builds the screen
 * straight from an intent through CarsTestBase's start and drives it with that base's click, text
 * and waitUntil helpers.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.User;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older settings screen (nothing in the app starts it; it opens by its intent). */
public class MoreActivityTest extends CarsTestBase {

    @Test
    public void aLoggedInUserRenamesHimselfThroughTheNicknameDialog() throws Exception {
        Map<String, Object> user = AccountTestSupport.login(server, "13800138000");
        // The screen is built directly from its intent with a message_count extra of 0.
        MoreActivity more = start(MoreActivity.class, new Intent().putExtra("message_count", 0));
        assertEquals(View.VISIBLE, more.findViewById(R.id.more_mailaddr).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.have_not_login_view).getVisibility());

        click(more, R.id.more_account_edit_view);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.nickname)).setText("老司机");
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The label is awaited because it changes only after the server replies; the checks below
        // then compare all three copies.
        waitUntil(() -> "老司机".equals(text(more, R.id.nickname_text)));

        assertEquals("老司机", server.log().last("/user/update/nickname").param("nickname"));
        assertEquals("老司机", server.store("users").get(user.get("id")).get("nickname"));
        assertEquals("老司机", User.getInstance(RuntimeEnvironment.getApplication()).getNickName());
    }
}
