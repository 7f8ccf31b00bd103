/*
 * Drives CarModifiedActivity, started with a stored car's bean and the is_from_querylist flag, and
 * checks both the server and the local table after an edit or a delete. Edits go to
 * /car/update/v2; deletes go through a confirmation dialog to /car/delete. Both tests store their
 * car with city id 202 and wait until the city button reads 深圳. lastCarChange reads the car_id
 * extra of the most recent car_info_change broadcast. The activity's result code and result intent
 * are checked last.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.dao.DataAccess;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Edit or delete a car (CarModifiedActivity, as the violation list starts it for a result). */
public class CarModifiedActivityTest extends CarsTestBase {

    /**
     * The city name is filled in after start returns, so the form is used only once 深圳 is shown.
     */
    private CarModifiedActivity open(CarDetailBean car) throws Exception {
        CarModifiedActivity form = start(CarModifiedActivity.class, new Intent()
                .putExtra("car_modify_bean", car).putExtra("is_from_querylist", true));
        waitUntil(() -> "深圳".equals(text(form, R.id.btn_add_car_city)));
        return form;
    }

    /**
     * reduce((a, b) -> b) keeps the last matching broadcast. get() throws if none was sent, and a
     * missing extra reads as 0.
     */
    private long lastCarChange() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.dortefen.weizhang.action.car_info_change".equals(i.getAction()))
                .reduce((a, b) -> b).get().getLongExtra("car_id", 0);
    }

    @Test
    public void editsTheCarOnTheServerAndLocally() throws Exception {
        // storedCar returns the bean as read back from the local table, so its carid is the server
        // record's id.
        CarDetailBean car = storedCar("粤B12345", "202", "00606");
        CarModifiedActivity form = open(car);
        assertEquals("粤", text(form, R.id.add_car_belong_key));
        // The number field holds the plate without its province character, which sits on the key
        // button.
        assertEquals("B12345", text(form, R.id.add_car_num_et));
        type(form, R.id.add_car_engine_num_et, "123456");
        type(form, R.id.add_car_vin_num_et, "654321");
        type(form, R.id.add_car_remark_et, "上班用车");
        click(form, R.id.btn_add_car_query);
        waitUntil(form::isFinishing);

        // carid is sent as text, so it is compared with String.valueOf of the long id.
        assertEquals(String.valueOf(car.getCarid()), server.log().last("/car/update/v2").param("carid"));
        Map<String, Object> kept = server.store("cars").get(car.getCarid());
        assertEquals("123456", kept.get("enginenum"));
        assertEquals("上班用车", kept.get("comment"));
        CarDetailBean local = DataAccess.getLocalDataDao(form).getCarById(car.getCarid());
        assertEquals("654321", local.getVin());
        assertEquals("上班用车", local.getRemarks());
        // The edit broadcasts the car's own id. The result is RESULT_OK with a bean that carries
        // the new VIN.
        assertEquals(car.getCarid(), lastCarChange());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("654321", ((CarDetailBean) shadowOf(form).getResultIntent().getSerializableExtra("bean")).getVin());
    }

    @Test
    public void deletesTheCarAfterConfirming() throws Exception {
        CarDetailBean car = storedCar("粤B12345", "202", "00606");
        CarModifiedActivity form = open(car);
        // The title's right image button opens the confirmation dialog, and its right button
        // confirms the delete.
        click(form, R.id.title_right_image_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        waitUntil(form::isFinishing);

        assertEquals(String.valueOf(car.getCarid()), server.log().last("/car/delete").param("carid"));
        assertNull(server.store("cars").get(car.getCarid()));
        assertNull(DataAccess.getLocalDataDao(form).getCarById(car.getCarid()));
        // After a delete, the broadcast carries -1 as car_id and the result has no intent.
        assertEquals(-1L, lastCarChange());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertNull(shadowOf(form).getResultIntent());
    }
}
