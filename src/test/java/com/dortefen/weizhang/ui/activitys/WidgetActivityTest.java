/*
 * Opens the gauge screen the way a launcher would, from the shortcut intent that ShortcutHelper
 * broadcasts. It then checks what the screen shows for the place the location client reports. That
 * place comes from a system property keyed by LocationClient: unset gives the default fix, "none"
 * gives no fix, and a comma list gives another place. Each property the test sets is cleared in
 * finally, so later tests see the default again.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.dortefen.wbche.HomeTest;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.common.ShortcutHelper;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WidgetActivityTest extends HomeTest {

    /** The desktop shortcut the app makes on its first run, as the launcher starts it. */
    private WidgetActivity fromShortcut() {
        // Adds the shortcut and takes the newest broadcast. It checks that the broadcast is an
        // install-shortcut request, then starts the activity from the intent carried in its extra.
        ShortcutHelper.addWidgetShortcut();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        return start(WidgetActivity.class, (Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
    }

    private static String text(WidgetActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void gaugeShowsTheGradeOfTheNearestTicketedRoadAndOpensTheTicketMap() throws Exception {
        final WidgetActivity widget = fromShortcut();
        // The ticket line reads 探测中 while detecting, so waiting for any other text waits for the
        // lookup to end.
        waitFor(() -> !"探测中".equals(text(widget, R.id.widget_ticket_info)));
        // The road query's bounds are the default fix's coordinates.
        assertEquals("39.915119,116.403963", server.log().last("/poi/prevent/tietiaofou").param("bounds"));
        assertEquals("北京市东城区东长安街", text(widget, R.id.widget_location_address));
        assertEquals("东长安街辅路", text(widget, R.id.road_name));
        assertEquals("不要停车", text(widget, R.id.widget_ticket_info));
        assertEquals("6次/最近一周", text(widget, R.id.illegal_counts));

        widget.findViewById(R.id.widget_map_btn).performClick();
        Intent map = nextScreen(widget);
        assertEquals(CommonFragmentActivity.class.getName(), screenOf(map));
        assertEquals("TICKET", map.getStringExtra("action"));
    }

    @Test
    public void gaugeWithoutAFixOrNearTicketedRoadSaysSo() throws Exception {
        // With no fix, no road query is sent at all, so the log has no such request.
        System.setProperty(LocationClient.PROPERTY, "none");
        try {
            final WidgetActivity failed = fromShortcut();
            waitFor(() -> "探测失败".equals(text(failed, R.id.widget_ticket_info)));
            assertEquals("定位失败", text(failed, R.id.widget_location_address));
            assertEquals(null, server.log().last("/poi/prevent/tietiaofou"));
        } finally {
            System.clearProperty(LocationClient.PROPERTY);
        }
        // another place: no ticketed road within 50 m
        System.setProperty(LocationClient.PROPERTY, "39.9300,116.4200,北京市,北京市东城区东四十条");
        try {
            final WidgetActivity clear = fromShortcut();
            waitFor(() -> "可以停车".equals(text(clear, R.id.widget_ticket_info)));
            assertEquals("附近50米内没有贴条路段", text(clear, R.id.road_name));
            // With no ticketed road nearby, the weekly count line is hidden.
            assertEquals(View.GONE, clear.findViewById(R.id.illegal_counts).getVisibility());
        } finally {
            System.clearProperty(LocationClient.PROPERTY);
        }
    }
}
