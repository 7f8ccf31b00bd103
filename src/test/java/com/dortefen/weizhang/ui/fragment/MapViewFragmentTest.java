/*
 * Runs the map screen in each mode that its action extra selects, and checks the places it
 * requests, draws and reports. Markers are read from the map's overlays field by reflection. A
 * marker is tapped by projecting its position to screen coordinates and sending a down/up pair
 * just above that point. Tapping a marker fills a place panel. titlesShown taps each marker in
 * turn, reads the panel's name, then taps a corner to close the panel before moving to the next.
 * The feedback buttons write to the server's mapcorrections store, which the tests read back.
 */
package com.dortefen.weizhang.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dortefen.wbche.HomeTest;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.ui.activitys.CommonFragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MapViewFragmentTest extends HomeTest {

    /** The map screen as the home icons open it. */
    private CommonFragmentActivity map(String action, String title) {
        // The action extra picks the map mode; the title only labels the screen.
        return start(CommonFragmentActivity.class, new Intent().putExtra("action", action).putExtra("title", title));
    }

    private static MapView mapView(CommonFragmentActivity activity) {
        return (MapView) activity.findViewById(R.id.avoid_mapview);
    }

    /** The place markers on the map stand-in (the my-location marker has no title). */
    private static List<Marker> markers(CommonFragmentActivity activity) {
        List<Marker> markers = new ArrayList<Marker>();
        // Only Marker overlays that have a title are kept, which drops the user's own location
        // marker.
        for (Object overlay : (List<?>) ReflectionHelpers.getField(mapView(activity).getMap(), "overlays")) {
            if (overlay instanceof Marker && ((Marker) overlay).getTitle() != null) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /** The user taps the map at a point. */
    private static void tap(CommonFragmentActivity activity, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant and the same point make a single tap.
        mapView(activity).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView(activity).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The user taps the marker's icon on the map. */
    private static void tap(CommonFragmentActivity activity, Marker marker) {
        Point p = mapView(activity).getMap().getProjection().toScreenLocation(marker.getPosition());
        // The tap lands one pixel above the marker's projected point, where its icon is drawn.
        tap(activity, p.x, p.y - 1);
    }

    private static String text(CommonFragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The road or place names of the markers, in the order drawn. */
    private static String titlesShown(CommonFragmentActivity activity, int nameId) throws Exception {
        // Each panel is read right after its own marker's tap, so the names come out in overlay
        // order.
        List<String> names = new ArrayList<String>();
        for (Marker marker : markers(activity)) {
            tap(activity, marker);
            names.add(text(activity, nameId));
            tap(activity, 1, 1); // a tap beside the markers closes the place's panel
        }
        return names.toString();
    }

    @Test
    public void ticketMapShowsTheSegmentsInViewAndTakesAnErrorReport() throws Exception {
        final CommonFragmentActivity activity = map("TICKET", "贴条高发地");
        waitFor(() -> markers(activity).size() == 3);
        // the bounds of the map in view around the user's place, signed with the request time
        String[] bounds = server.log().last("/poi/prevent").param("bounds").split(",");
        assertTrue(Double.parseDouble(bounds[0]) < 39.915119 && Double.parseDouble(bounds[2]) > 39.915119);
        assertTrue(Double.parseDouble(bounds[1]) < 116.403963 && Double.parseDouble(bounds[3]) > 116.403963);
        assertEquals("[南池子大街, 南长街, 东长安街辅路]", titlesShown(activity, R.id.avoid_address));
        // The first marker drawn is 南池子大街, whose report fields are checked below.
        tap(activity, markers(activity).get(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avoid_info_layout).getVisibility());
        assertEquals("早晚高峰路边停车贴条多", text(activity, R.id.avoid_dec));

        // The ticket report carries the segment's id p1, its address, and error type 2.
        activity.findViewById(R.id.avoid_feedback_btn).performClick();
        waitFor(() -> server.store("mapcorrections").all().size() == 1);
        Map<String, Object> report = server.store("mapcorrections").all().get(0);
        assertEquals("p1", report.get("roadid"));
        assertEquals("南池子大街", report.get("address"));
        assertEquals("2", report.get("errtype"));
    }

    @Test
    public void theRedrawnMapKeepsTheUsersMarkerAtTheLatestFix() throws Exception {
        final CommonFragmentActivity activity = map("AROUNT", "周边");
        // Nearby mode first draws two stations around the default fix.
        waitFor(() -> markers(activity).size() == 2);
        // The property set before the redirect click supplies the new fix. It is cleared in
        // finally even if the wait fails.
        System.setProperty(LocationClient.PROPERTY, "39.908,116.397,北京市,北京市西城区");
        try {
            activity.findViewById(R.id.map_redirect).performClick();
            // the map moves to the new place, searches there and draws its one station
            waitFor(() -> server.log().find("*", "/poi/jyz").size() == 2 && markers(activity).size() == 1);
        } finally {
            System.clearProperty(LocationClient.PROPERTY);
        }
        // Untitled markers are the user's own. Exactly one must remain, at the new latitude, so
        // the old position is not left on the map.
        List<Object> mine = new ArrayList<Object>();
        for (Object overlay : (List<?>) ReflectionHelpers.getField(mapView(activity).getMap(), "overlays")) {
            if (overlay instanceof Marker && ((Marker) overlay).getTitle() == null) {
                mine.add(((Marker) overlay).getPosition().latitude);
            }
        }
        assertEquals("[39.908]", mine.toString());
    }

    @Test
    public void hotspotMapShowsTheSpotsInViewWithTheirOffenceAndCount() throws Exception {
        final CommonFragmentActivity activity = map("HEIGHT", "违章高发地");
        waitFor(() -> markers(activity).size() == 2);
        // The hotspot search sends the fix as a single location rather than bounds.
        assertEquals("39.915119,116.403963", server.log().last("/poi/high").param("location"));
        assertEquals("[东长安街, 王府井大街]", titlesShown(activity, R.id.height_address));
        tap(activity, markers(activity).get(0));
        assertEquals("闯红灯", text(activity, R.id.height_type));
        assertEquals("130", text(activity, R.id.height_count));
        activity.findViewById(R.id.height_feedback_btn).performClick();
        waitFor(() -> server.store("mapcorrections").all().size() == 1);
        assertEquals("h1", server.store("mapcorrections").all().get(0).get("roadid"));
        // The hotspot report uses the spot's id h1 and error type 1.
        assertEquals("1", server.store("mapcorrections").all().get(0).get("errtype"));
    }

    @Test
    public void nearbyMapSearchesEachKindOfPlaceAndDialsOne() throws Exception {
        final CommonFragmentActivity around = map("AROUNT", "周边");
        // Opened with the nearby action, the screen shows the bar for choosing a kind of place.
        assertEquals(View.VISIBLE, around.findViewById(R.id.around_radio_layout).getVisibility());
        waitFor(() -> markers(around).size() == 2);
        assertEquals("[中石油前门加油站, 中石化长安街加油站]", titlesShown(around, R.id.around_name));
        around.findViewById(R.id.around_park_radio).performClick();
        // Choosing parks sends one park search and redraws two markers.
        waitFor(() -> server.log().find("*", "/poi/tcc").size() == 1 && markers(around).size() == 2);
        tap(around, markers(around).get(0));
        assertEquals("劳动人民文化宫停车场", text(around, R.id.around_name));
        assertEquals("m", text(around, R.id.around_distance_unit));
        // The phone row opens the dialler with a tel URI rather than placing the call.
        around.findViewById(R.id.around_tel_layout).performClick();
        Intent dial = shadowOf(around).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-65120101", dial.getDataString());

        // a kind chosen on the home screen: no choice bar; 4S shops; the traffic layer
        final CommonFragmentActivity parks = map("VEHICLEPARK", "停车场");
        assertEquals(View.GONE, parks.findViewById(R.id.around_radio_layout).getVisibility());
        // Opening straight into parks still makes a park search, the second one in the log.
        waitFor(() -> server.log().find("*", "/poi/tcc").size() == 2);
        final CommonFragmentActivity shops = map("SSSS", "4S店");
        waitFor(() -> markers(shops).size() == 2);
        assertEquals("[东城区汽车4S店, 天坛汽车维修服务中心]", titlesShown(shops, R.id.around_name));
        CommonFragmentActivity traffic = map("TRAFFIC", "实时路况");
        // Traffic mode only turns on the map's traffic flag, which is read by reflection.
        assertEquals(true, ReflectionHelpers.getField(mapView(traffic).getMap(), "trafficEnabled"));
    }
}
