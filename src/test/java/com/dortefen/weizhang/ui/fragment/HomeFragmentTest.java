/*
 * Adds the home fragment to a plain activity and checks, in one run, the modules it stacks, the
 * message badge and what its two buttons launch. The badge follows the message store: it starts
 * hidden when there are no messages. Saving one message through the DAO shows it without any
 * click. The settings screen then receives that same count.
 */
package com.dortefen.weizhang.ui.fragment;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.shown;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.MessageCenterBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.CarAddActivity;
import com.dortefen.weizhang.ui.activitys.MoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The older home. Nothing in the app shows the fragment, so a plain
 * activity holds it.
 */
public class HomeFragmentTest extends AppTest {

    @Test
    public void stacksTheModulesBadgesMessagesAndOpensSettingsAndAddCar() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        ViewGroup modules = (ViewGroup) host.findViewById(R.id.ll_module_container);
        // Ten children in all. The loop skips child 0 and reads the other nine in order, so the
        // expected string lists nine bracketed titles.
        assertEquals(10, modules.getChildCount());
        StringBuilder titles = new StringBuilder();
        for (int i = 1; i < modules.getChildCount(); i++) {
            titles.append(shown(modules.getChildAt(i)));
        }
        assertEquals("[今日限行尾号][今日油价][为您推荐][车险][加油服务][为您推荐][车辆年检][为您推荐][限行规定]", titles.toString());

        final View badge = host.findViewById(R.id.iv_more);
        // The wait before saving pins the starting point: no messages, no badge.
        waitFor(() -> badge.getVisibility() == View.GONE);
        MessageCenterBean message = new MessageCenterBean();
        message.setMesid(7);
        message.setTitle("年检提醒");
        message.setType(0);
        // Saving through the DAO alone is enough to show the badge, so the fragment follows the
        // store without a refresh.
        DataAccess.getMessageDao(host).saveMessage(message);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);

        host.findViewById(R.id.btn_more).performClick();
        ShadowActivity.IntentForResult more = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MoreActivity.class.getName(), more.intent.getComponent().getClassName());
        // Started for a result with request code 25, and carrying the count of the one saved
        // message.
        assertEquals(25, more.requestCode);
        assertEquals(1, more.intent.getIntExtra("message_count", 0));

        host.findViewById(R.id.btn_add_car).performClick();
        Intent add = shadowOf(host).getNextStartedActivity();
        assertEquals(CarAddActivity.class.getName(), add.getComponent().getClassName());
    }
}
