/*
 * Drives CarAddActivity through Robolectric by opening the form, filling its fields and tapping
 * the query button, then checks what reached the server, the server's cars store, the local car
 * table, the broadcasts and the next started screen. openForm waits until the city button reads
 * 北京, so each test starts after the form's default city has been filled in. pressKey opens the
 * province keyboard and taps the key whose label matches. The three tests cover a successful add,
 * the per-city field rules with their validation toasts, and the duplicate and 20-car refusals.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.dao.DataAccess;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Request;
import stubserver.Tokens;

/** Add a car (CarAddActivity, as the home car cards start it). */
public class CarAddActivityTest extends CarsTestBase {

    /** The form as it opens: no known location, so the plate key and city fall back to 北京. */
    static <T extends Activity> T openForm(Class<T> type) throws Exception {
        // start idles the main looper only once, and the city button can be filled later than
        // that, so the wait is needed before any field is read.
        T form = start(type, new Intent());
        waitUntil(() -> "北京".equals(text(form, R.id.btn_add_car_city)));
        return form;
    }

    /**
     * This checks only the view's own visibility, not its parents'. An id missing from the layout
     * makes findViewById return null and getVisibility throw.
     */
    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A key of the plate-province keyboard. */
    static void pressKey(Activity form, String key) {
        // Clicking the plate key button opens the keyboard. The assertion on the next line fails
        // the test at once if the keyboard stays hidden.
        click(form, R.id.add_car_belong_key);
        assertTrue(shown(form, R.id.keybored_layout));
        ViewGroup keyboard = (ViewGroup) form.findViewById(R.id.belong_dialog);
        // Each child of belong_dialog is a row ViewGroup holding Buttons; the cast throws if a row
        // holds anything else. If no label matches, the method returns without a click, and the
        // test fails later on its expected values.
        for (int row = 0; row < keyboard.getChildCount(); row++) {
            ViewGroup keys = (ViewGroup) keyboard.getChildAt(row);
            for (int i = 0; i < keys.getChildCount(); i++) {
                if (key.equals(((Button) keys.getChildAt(i)).getText().toString())) {
                    keys.getChildAt(i).performClick();
                    return;
                }
            }
        }
    }

    @Test
    public void addsTheCarSavesItAndOpensItsViolations() throws Exception {
        CarAddActivity form = openForm(CarAddActivity.class);
        // 北京's rules (type 00600, appendtype 12): the engine number's last six, no VIN, a 122 account.
        assertEquals("京", text(form, R.id.add_car_belong_key));
        assertTrue(shown(form, R.id.add_car_engine));
        assertFalse(shown(form, R.id.add_car_vin));
        assertTrue(shown(form, R.id.add_car_username_pwd_layout));
        // The plate is typed in lower case and without its province. The request checked below
        // carries "京A12345", so the form adds the key's character and upper-cases the letters.
        type(form, R.id.add_car_num_et, "a12345");
        type(form, R.id.add_car_engine_num_et, "654321");
        type(form, R.id.add_car_username_et, "zhang122");
        type(form, R.id.add_car_pawwword_et, "secret");
        click(form, R.id.btn_add_car_query);
        // The form finishes only once the add has completed. waitUntil idles the main looper every
        // 20 ms and fails after 15 s.
        waitUntil(form::isFinishing);

        // last returns the most recent logged request to that path, or null if there was none.
        Request sent = server.log().last("/car/add/v2");
        assertEquals("京A12345", sent.param("platenum"));
        assertEquals("1", sent.param("carcityid"));
        assertEquals("654321", sent.param("enginenum"));
        assertEquals("zhang122", sent.param("username122"));
        // The query token must verify against the plate and the currenttime value sent in the same
        // request.
        assertTrue(Tokens.check("京A12345", sent.param("currenttime"), sent.param("querytoken")));
        // The server's record id must equal the local carid. It is compared as a string because
        // getCarid returns a number.
        Map<String, Object> kept = server.store("cars").all().get(0);
        List<CarDetailBean> local = DataAccess.getLocalDataDao(form).getUserCars().getUserCarsList();
        assertEquals(1, local.size());
        assertEquals(kept.get("id"), String.valueOf(local.get(0).getCarid()));
        assertEquals("京A12345", local.get(0).getPlateNum());
        assertEquals("北京", local.get(0).getCarCityNames());
        assertEquals("secret", local.get(0).getPassword());
        // The broadcast is picked by action from everything the application sent; get() throws if
        // no such broadcast was sent.
        Intent change = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.dortefen.weizhang.action.car_info_change".equals(i.getAction())).findFirst().get();
        assertEquals(local.get(0).getCarid(), change.getLongExtra("car_id", 0));
        // The form opens the violation list with the saved bean and a type extra of 2.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(IllegalQueryListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("京A12345", ((CarDetailBean) next.getSerializableExtra("bean")).getPlateNum());
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void theFieldsFollowTheRulesOfThePlatesCity() throws Exception {
        CarAddActivity form = openForm(CarAddActivity.class);
        pressKey(form, "粤");
        assertFalse(shown(form, R.id.keybored_layout));
        // 粤 + B: 深圳 from the local table (type 00606): last six of engine number and VIN, no 122 account.
        type(form, R.id.add_car_num_et, "b12345");
        // The city follows the plate letter and is filled in asynchronously, so the wait covers
        // both the city text and the account fields being hidden.
        waitUntil(() -> "深圳".equals(text(form, R.id.btn_add_car_city)) && !shown(form, R.id.add_car_username_pwd_layout));
        assertTrue(shown(form, R.id.add_car_vin));
        assertEquals("请输入车架号后六位", ((EditText) form.findViewById(R.id.add_car_vin_num_et)).getHint().toString());

        // A five-digit engine number is refused with the engine toast. Once six digits are typed,
        // a seven-digit VIN is refused with the VIN toast, so input that is too long is refused as
        // well as input that is too short.
        type(form, R.id.add_car_engine_num_et, "12345");
        click(form, R.id.btn_add_car_query);
        assertEquals("请输入发动机号后六位", ShadowToast.getTextOfLatestToast());
        type(form, R.id.add_car_engine_num_et, "123456");
        type(form, R.id.add_car_vin_num_et, "1234567");
        click(form, R.id.btn_add_car_query);
        assertEquals("请输入车架号后六位", ShadowToast.getTextOfLatestToast());
        // The plates are too short (five characters), start with a digit, or are too long (eight
        // characters). Each plate is the assertion message, so a failure names it.
        for (String plate : new String[] {"b1234", "812345", "b1234567"}) {
            type(form, R.id.add_car_num_et, plate);
            click(form, R.id.btn_add_car_query);
            assertEquals(plate, "请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
        }
        // Null here shows that none of the refused inputs produced an add request.
        assertNull(server.log().last("/car/add/v2"));
    }

    @Test
    public void refusesPastTheLocalLimitAndShowsTheServersRefusal() throws Exception {
        // storedCar puts 京A12345 into both the server's cars store and the local car table before
        // the form opens.
        storedCar("京A12345", "1", "00600");
        CarAddActivity form = openForm(CarAddActivity.class);
        type(form, R.id.add_car_num_et, "a12345");
        type(form, R.id.add_car_engine_num_et, "654321");
        click(form, R.id.btn_add_car_query);
        // Adding the same plate again shows the already-added toast, and the form stays open.
        waitUntil(() -> "该车辆已添加".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        // This inserts carids 1002 to 1020 locally, 19 cars; with the stored car the table holds
        // 20.
        for (int i = 2; i <= 20; i++) {
            CarDetailBean car = new CarDetailBean();
            car.setCarid(1000 + i);
            car.setPlateNum("京B1000" + i);
            DataAccess.getLocalDataDao(form).insertCarDetail(car);
        }
        // Clearing the log means the null check below looks only at this second attempt.
        server.log().clear();
        type(form, R.id.add_car_num_et, "a54321");
        click(form, R.id.btn_add_car_query);
        // With 20 cars stored locally, a new plate is refused with the 20-car toast, no add
        // request is sent, and the table still holds 20.
        waitUntil(() -> "最多只能添加20辆车".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.log().last("/car/add/v2"));
        assertEquals(20, DataAccess.getLocalDataDao(form).getUserCars().getUserCarsList().size());
    }
}
