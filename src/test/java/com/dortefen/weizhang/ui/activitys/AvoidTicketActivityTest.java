/*
 * Drives the anti-ticket map activity through one session. It waits for three titled road markers
 * drawn from the /poi/prevent reply, then drags the map and expects a new request with different
 * bounds. It then taps feedback and expects one stored map correction. Finally it checks that the
 * guide, once tapped, is hidden in a newly started instance. roadMarkers counts overlays through
 * the map's private "overlays" field, read by reflection, and drag feeds a down, move and up touch
 * sequence to the MapView.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dortefen.wbche.HomeTest;
import com.dortefen.weizhang.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The older stand-alone anti-ticket map (nothing in the app starts it; started here by its class). */
public class AvoidTicketActivityTest extends HomeTest {

    private static int roadMarkers(AvoidTicketActivity activity) {
        int count = 0;
        MapView view = (MapView) activity.findViewById(R.id.avoid_mapview);
        for (Object overlay : (java.util.List<?>) ReflectionHelpers.getField(view.getMap(), "overlays")) {
            // Only Marker overlays with a title are counted, so untitled markers on the map are
            // left out of the expected three.
            count += overlay instanceof Marker && ((Marker) overlay).getTitle() != null ? 1 : 0;
        }
        return count;
    }

    /** The user drags the map by dx pixels and lets go. */
    private static void drag(AvoidTicketActivity activity, int dx) {
        MapView view = (MapView) activity.findViewById(R.id.avoid_mapview);
        long now = SystemClock.uptimeMillis();
        // The touch starts at the centre of the view. The move and up events are offset by dx
        // along x only, and all three share one timestamp.
        int x = view.getWidth() / 2, y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void mapShowsTicketedRoadsInViewAsksAgainWhenDraggedAndTakesAReport() throws Exception {
        final AvoidTicketActivity activity = start(AvoidTicketActivity.class, new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guide_item2).getVisibility());
        waitFor(() -> roadMarkers(activity) == 3);
        final String first = server.log().last("/poi/prevent").param("bounds");

        drag(activity, -150); // the map moves east
        waitFor(() -> !first.equals(server.log().last("/poi/prevent").param("bounds")));
        String[] moved = server.log().last("/poi/prevent").param("bounds").split(",");
        // Compares the second comma-separated field of the bounds before and after the drag; it
        // must be larger afterwards.
        assertTrue(Double.parseDouble(moved[1]) > Double.parseDouble(first.split(",")[1]));

        activity.findViewById(R.id.avoid_feedback_btn).performClick();
        waitFor(() -> server.store("mapcorrections").all().size() == 1);
        Map<String, Object> report = server.store("mapcorrections").all().get(0);
        // No marker was tapped before feedback, so the stored report carries no road id.
        assertEquals(null, report.get("roadid"));

        // the guide, once tapped away, stays away
        activity.findViewById(R.id.guide_item2).performClick();
        AvoidTicketActivity again = start(AvoidTicketActivity.class, new Intent());
        assertEquals(View.GONE, again.findViewById(R.id.guide_item2).getVisibility());
    }
}
