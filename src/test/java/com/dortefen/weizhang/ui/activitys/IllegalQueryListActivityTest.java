/*
 * Drives IllegalQueryListActivity against the server for one saved car with three violations on
 * record. It checks what the list shows, what it sends and what it stores locally. Each test opens
 * the list through queryList, which waits until rows are in and the pay button is enabled, so
 * later steps start from a loaded list. Pull-to-refresh, editing the car and the hotline dialog
 * are each exercised from that state, and follow-up requests are awaited by polling the server's
 * request log.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.IllegalQueryListItemBean;
import com.dortefen.weizhang.dao.DataAccess;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Json;
import stubserver.Request;
import stubserver.Tokens;

/** The violations of a saved car, queried from the add-car screen's launch. */
public class IllegalQueryListActivityTest extends IllegalTestSupport {

    @Test
    public void queryShowsAndStoresTheCarsViolations() throws Exception {
        daibanTextsCached();
        IllegalQueryListActivity activity = queryList(savedCar(7, "京A12345", "1"));
        ListView list = (ListView) activity.findViewById(R.id.query_list);
        Request query = server.log().last("/illegal/query/v2");
        assertEquals("7", query.param("carid"));
        assertEquals("1", query.param("cityid"));
        // The token must match what Tokens computes from the car id and the sent currenttime, so a
        // token taken from a different moment than the sent time fails here.
        assertTrue(Tokens.check("7", query.param("currenttime"), query.param("querytoken")));

        // texts collects only visible, non-empty TextViews, so these checks see just the rows the
        // ListView has laid out.
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("北京市朝阳区建国路与东三环中路路口"));
        assertTrue(shown.toString(), shown.contains("驾驶机动车违反道路交通信号灯通行的"));
        assertTrue(shown.toString(), shown.contains("200"));
        assertTrue(shown.toString(), shown.contains("6"));
        // two of the three can be paid through the agency service
        assertEquals(2, DataAccess.getLocalDataDao(app()).getIllegalCount(7));
    }

    @Test
    public void theListOpensBeforeTheHomeScreenHasCachedTheAgencyTexts() throws Exception {
        // daibanTextsCached is not called here, so the cached agency texts are absent when the
        // list loads, and the rows must still appear.
        IllegalQueryListActivity activity = queryList(savedCar(7, "京A12345", "1"));
        List<String> shown = texts(activity.findViewById(R.id.query_list));
        assertTrue(shown.toString(), shown.contains("北京市朝阳区建国路与东三环中路路口"));
    }

    @Test
    public void pullingTheListDownQueriesAgainAndShowsANewViolation() throws Exception {
        daibanTextsCached();
        IllegalQueryListActivity activity = queryList(savedCar(7, "京A12345", "1"));
        // the first pull-to-refresh ends a moment after its answer
        after(1000);
        // The fourth violation is added only on the server, so the list and the local count can
        // change only if the pull below queries again.
        server.store("violations").insert(Json.map("id", "104", "platenum", "京A12345", "cityid", 1L,
                "address", "北京市西城区西单北大街", "illegalact", "机动车不按规定车道行驶的", "illegalshortact", "不按车道行驶",
                "illegalnumber", 1208L, "points", "2", "money", "100", "breakdate", "1710000000000", "isdeal", "0",
                "daibanstatus", "1", "punishid", "", "monitorid", "110102000004", "lat", 39.9130, "lng", 116.3740));

        View pull = activity.findViewById(R.id.query_list_ptr_layout);
        long now = SystemClock.uptimeMillis();
        // The drag starts at y 10 and moves in 50-pixel steps to y 650, 640 pixels in all, so the
        // pull layout can start a refresh on release.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 650; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 650, 0));
        final ListView list = (ListView) activity.findViewById(R.id.query_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The poll ends only once the adapter, which also counts the list's header and
                // footer views, holds 7 entries.
                return list.getAdapter().getCount() == 7;
            }
        });
        // The new row may lie below the visible area; selecting it scrolls it into view, so texts
        // can find its address after idle lays the list out.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof IllegalQueryListItemBean && ((IllegalQueryListItemBean) item).getIllegalInfo() != null
                    && "104".equals(String.valueOf(((IllegalQueryListItemBean) item).getIllegalInfo().getId()))) {
                list.setSelection(i);
            }
        }
        idle();
        assertTrue(texts(list).toString(), texts(list).contains("北京市西城区西单北大街"));
        // Exactly two queries, the launch query and the one the pull started, so the drag
        // triggered one refresh and no more.
        assertEquals(2, server.log().find("*", "/illegal/query/v2").size());
        // The local count rises from 2 to 3 with the inserted violation, whose daibanstatus is 1.
        assertEquals(3, DataAccess.getLocalDataDao(app()).getIllegalCount(7));
    }

    @Test
    public void aCarEditedFromTheListIsSavedAndQueriedAgain() throws Exception {
        daibanTextsCached();
        // loggedIn runs before savedCar, so the car record on the server is owned by the logged-in
        // user rather than the empty default user.
        loggedIn();
        IllegalQueryListActivity list = queryList(savedCar(7, "京A12345", "1"));
        after(1000);
        // The title bar's right text opens the edit form for this car, and startedActivity builds
        // that form from the intent the list started.
        list.getTitleView().getTitleRightTv().performClick();
        final CarModifiedActivity form = startedActivity(list, CarModifiedActivity.class);
        ((android.widget.EditText) form.findViewById(R.id.add_car_engine_num_et)).setText("654321");
        form.findViewById(R.id.btn_add_car_query).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        // The server-side car must hold the new engine number before the result is handed back.
        assertEquals("654321", server.store("cars").get("7").get("enginenum"));
        // Robolectric does not pass a finished activity's result to the activity that started it,
        // so the form's result code and intent are delivered to the list by hand.
        shadowOf(list).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A second query in the log shows that the list queried the edited car again.
                return server.log().find("*", "/illegal/query/v2").size() == 2;
            }
        });
    }

    @Test
    public void theCallDialogOfTheHotlineClosesByItsCloseIcon() throws Exception {
        daibanTextsCached();
        IllegalQueryListActivity activity = queryList(savedCar(7, "京A12345", "1"));
        activity.findViewById(R.id.query_list_to_consulting).performClick();
        // Tapping the phone number in the consulting dialog opens a second dialog, which becomes
        // the latest dialog read below.
        ShadowDialog.getLatestDialog().findViewById(R.id.illegal_consultaiton_phone_tv).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(texts(call.getWindow().getDecorView()).contains("是否拨打电话"));
        call.findViewById(R.id.tip_dialog_close_iv).performClick();
        // The close icon alone must dismiss the call dialog.
        assertFalse(call.isShowing());
    }
}
