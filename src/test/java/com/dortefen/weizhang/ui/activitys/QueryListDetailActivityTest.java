/*
 * Drives the violation detail screen under Robolectric. Each test first builds a saved car's query
 * list and taps a row by its address text, then inspects the detail activity that the tap started.
 * The checks cover the shown texts and the map pin, whose coordinates are read from the map's
 * private overlays list by reflection. They also cover the error report sent to the server, the
 * traffic police and pay links, and a push notification that opens the detail for a record that
 * does not exist.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.business.message.NotificationClickHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Request;

/** A violation's detail, its map pin, and reporting it as wrong. */
public class QueryListDetailActivityTest extends IllegalTestSupport {

    @Test
    public void detailShowsTheRecordPinsItAndReportsAnError() throws Exception {
        daibanTextsCached();
        // Car id 7 with city id "1"; that 7 is what comes back as the carid parameter of the error
        // report and of the license check.
        IllegalQueryListActivity list = queryList(savedCar(7, "京A12345", "1"));
        tapRow((ListView) list.findViewById(R.id.query_list), "北京市朝阳区建国路与东三环中路路口");
        final QueryListDetailActivity detail = startedActivity(list, QueryListDetailActivity.class);

        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("驾驶机动车违反道路交通信号灯通行的"));
        assertTrue(shown.toString(), shown.contains("未处理"));
        assertTrue(shown.toString(), shown.contains("闯红灯"));
        assertTrue(shown.toString(), shown.contains("去缴费"));
        // Read once into a final local so the polling callbacks below can reach it.
        final Object map = ((MapView) detail.findViewById(R.id.query_detail_mapview)).getMap();
        // The pin is added asynchronously, so the test polls until the overlays list is no longer
        // empty; calling get(0) earlier would throw.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !((List<?>) ReflectionHelpers.getField(map, "overlays")).isEmpty();
            }
        });
        Marker pin = (Marker) ((List<?>) ReflectionHelpers.getField(map, "overlays")).get(0);
        // A tolerance of 1e-9 means the pin must sit exactly on the record's coordinates, not
        // merely near them.
        assertEquals(39.9087, pin.getPosition().latitude, 1e-9);
        assertEquals(116.4609, pin.getPosition().longitude, 1e-9);

        // This opens the error dialog. Clicking its first row is what the assertions below show
        // being sent as errortype "4".
        detail.findViewById(R.id.rl_error_recovery).performClick();
        ListView errors = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        shadowOf(errors).performItemClick(0);
        // The screen finishes after the report is sent, and waiting for that ensures the request
        // is in the server log before the log is read.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // carid and illegalid come from the saved car and the tapped record. The stored row is
        // checked as well, so the value must reach the server's store and not just appear in the
        // request.
        Request report = server.log().last("/illegalerror/add");
        assertEquals("7", report.param("carid"));
        assertEquals("101", report.param("illegalid"));
        Map<String, Object> stored = server.store("illegalerrors").all().get(0);
        assertEquals("4", report.param("errortype"));
        assertEquals("4", stored.get("errortype"));
    }

    @Test
    public void theDetailLeadsToTheTrafficPoliceAndToPayingAndHidesItsPayBarOncePaid() throws Exception {
        daibanTextsCached();
        // Unlike the first test, this one logs in, because the pay path is exercised here.
        loggedIn();
        IllegalQueryListActivity list = queryList(savedCar(7, "京A12345", "1"));
        tapRow((ListView) list.findViewById(R.id.query_list), "北京市朝阳区建国路与东三环中路路口");
        QueryListDetailActivity detail = startedActivity(list, QueryListDetailActivity.class);
        // The title's right-hand text leads to the traffic police teams screen.
        detail.getTitleView().getTitleRightTv().performClick();
        assertEquals(TrafficTeamActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Paying first sends a driving-license check for car 7, and the pay screen is started
        // after that request, so it is awaited with startedLater.
        detail.findViewById(R.id.detail_pay_layout).performClick();
        IllegalOrderPayActivity pay = startedLater(detail, IllegalOrderPayActivity.class);
        assertEquals("7", server.log().last("/daiban/v500/checkdrivelicense").param("carid"));
        // the order of this violation was submitted on the pay screen
        shadowOf(detail).receiveResult(pay.getIntent(), Activity.RESULT_OK,
                new Intent().putExtra("SUBMIT_IllEGAL_IDS", "101,102"));
        // Once the result is OK, the pay bar becomes INVISIBLE (it keeps its space), and the
        // submitted ids are passed on to this screen's own caller unchanged.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.detail_pay_layout).getVisibility());
        assertEquals("101,102", shadowOf(detail).getResultIntent().getStringExtra("SUBMIT_IllEGAL_IDS"));
    }

    @Test
    public void aTappedViolationPushWithNoRecordClosesTheDetail() throws Exception {
        // Set before the push is handled, so the app counts as already launched.
        LaunchActivity.launched = true;
        NotificationClickHandler.handleNotificationClick(app(),
                "{\"title\":\"您有一条新违章\",\"content\":{\"mt\":9,\"x\":{\"cid\":\"3\",\"id\":\"88\"}}}");
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(QueryListDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The push names car 3 and record 88, for which there is no record, so the detail finishes
        // during create itself.
        assertTrue(Robolectric.buildActivity(QueryListDetailActivity.class, opened).create().get().isFinishing());
    }
}
