/*
 * Robolectric tests for the add-car form that other screens open for a result. The result tells
 * the caller whether a car was added, as issuccess 1 or 0, and gives the new car's id under
 * reqult_car_id. addCar is shared with the oil order tests: it starts the form from the caller's
 * intent, fills it and waits for the form to finish. The remaining tests cover leaving through the
 * back dialog, both before any add and while the add request is running.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.dao.DataAccess;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Request;
import stubserver.Tokens;

/** Add a car for a web page or an oil order (OperationAddCarActivity, request code 109). */
public class OperationAddCarActivityTest extends CarsTestBase {

    /** The form a caller asked for, filled in with a Beijing plate and sent; it finishes with its result. */
    public static OperationAddCarActivity addCar(Intent asked, String plate) throws Exception {
        OperationAddCarActivity form = start(OperationAddCarActivity.class, asked);
        // The plate is expected to get a Beijing prefix, so typing starts only once the city
        // button shows 北京.
        waitUntil(() -> "北京".equals(text(form, R.id.btn_add_car_city)));
        type(form, R.id.add_car_num_et, plate);
        type(form, R.id.add_car_engine_num_et, "654321");
        click(form, R.id.btn_add_car_query);
        waitUntil(form::isFinishing);
        return form;
    }

    @Test
    public void addsTheCarAndReturnsItsIdToTheCaller() throws Exception {
        // A lower-case plate with no prefix, a12345, is sent as 京A12345, upper-cased and prefixed.
        OperationAddCarActivity form = addCar(new Intent(), "a12345");
        assertEquals("确    认", text(form, R.id.btn_add_car_query));

        Request sent = server.log().last("/car/onlyadd");
        assertEquals("京A12345", sent.param("platenum"));
        // The query token must fit the plate and the currenttime sent with it, as Tokens.check
        // verifies.
        assertTrue(Tokens.check("京A12345", sent.param("currenttime"), sent.param("querytoken")));
        // The id is parsed from its string form, so a number or a text value in the store both
        // give the same long.
        long carId = Long.parseLong(String.valueOf(server.store("cars").all().get(0).get("id")));
        Intent result = shadowOf(form).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(1, result.getIntExtra("issuccess", -1));
        assertEquals(carId, result.getLongExtra("reqult_car_id", -1));
        assertEquals("京A12345", DataAccess.getLocalDataDao(form).getCarById(carId).getPlateNum());
    }

    @Test
    public void leavingWithoutAddingTellsTheCallerNoCarWasAdded() throws Exception {
        OperationAddCarActivity form = CarAddActivityTest.openForm(OperationAddCarActivity.class);
        form.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        // The main looper is moved on 500 ms so that work the leave path posts with a delay runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(form.isFinishing());
        assertEquals(0, shadowOf(form).getResultIntent().getIntExtra("issuccess", -1));
        // Leaving before submitting means no add request was ever sent.
        assertNull(server.log().last("/car/onlyadd"));
    }

    @Test
    public void stayingAfterBackDuringTheAddStillGetsTheCarAdded() throws Exception {
        OperationAddCarActivity form = CarAddActivityTest.openForm(OperationAddCarActivity.class);
        type(form, R.id.add_car_num_et, "a12345");
        type(form, R.id.add_car_engine_num_et, "654321");
        form.findViewById(R.id.btn_add_car_query).performClick();
        // Back is pressed while the add is under way; the left button keeps the form open, and the
        // add still completes and finishes it with issuccess 1.
        form.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        waitUntil(form::isFinishing);
        assertEquals(1, shadowOf(form).getResultIntent().getIntExtra("issuccess", -1));
    }
}
