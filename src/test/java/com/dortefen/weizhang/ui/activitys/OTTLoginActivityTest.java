/*
 * Tests binding a 122 account to a stored car. OTTLoginActivity receives the car and a city id in
 * its intent, as the violation list passes them. A login sends the username and password to
 * /car/update/v2; on success both the server's cars row and the local car DAO hold them, and the
 * screen finishes with RESULT_OK and the updated car under bean. Empty fields are refused before
 * any request. A server refusal keeps the screen open and leaves the local car unchanged. The
 * register link opens a browser page for the city.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.dao.DataAccess;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Request;

/** Bind a 122 account to a car (OTTLoginActivity, as the violation list starts it). */
public class OTTLoginActivityTest extends CarsTestBase {

    /**
     * Builds the screen with the car under car_modify_bean and city 1 under belong_city_id.
     */
    private OTTLoginActivity open(CarDetailBean car) {
        return start(OTTLoginActivity.class, new Intent()
                .putExtra("car_modify_bean", car).putExtra("belong_city_id", 1));
    }

    @Test
    public void savesTheAccountOnTheCarAndReturnsIt() throws Exception {
        // storedCar puts the car both on the server and in the local DAO, so each side can be
        // checked afterwards.
        CarDetailBean car = storedCar("京A12345", "1", "00000");
        OTTLoginActivity activity = open(car);
        type(activity, R.id.illegal_ott_username_et, "zhang122");
        type(activity, R.id.illegal_ott_pwd_et, "secret");
        click(activity, R.id.illegal_ott_login_btn);
        waitUntil(activity::isFinishing);

        Request sent = server.log().last("/car/update/v2");
        // The numeric car id goes out as its string form.
        assertEquals(String.valueOf(car.getCarid()), sent.param("carid"));
        assertEquals("zhang122", sent.param("username122"));
        Map<String, Object> kept = server.store("cars").get(car.getCarid());
        // The password is checked in the server's stored row, and locally below.
        assertEquals("secret", kept.get("password122"));
        CarDetailBean local = DataAccess.getLocalDataDao(activity).getCarById(car.getCarid());
        assertEquals("zhang122", local.getUsername());
        assertEquals("secret", local.getPassword());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CarDetailBean returned = (CarDetailBean) shadowOf(activity).getResultIntent().getSerializableExtra("bean");
        assertEquals("zhang122", returned.getUsername());
    }

    @Test
    public void refusesEmptyFieldsAndKeepsTheScreenOnARefusal() throws Exception {
        CarDetailBean car = storedCar("京A12345", "1", "00000");
        OTTLoginActivity activity = open(car);
        // The username is checked before the password, and neither refusal sends a request.
        click(activity, R.id.illegal_ott_login_btn);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.illegal_ott_username_et, "zhang122");
        click(activity, R.id.illegal_ott_login_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(server.log().last("/car/update/v2"));

        // With the car removed on the server, the next update is refused with the server's "car
        // does not exist" message.
        server.store("cars").remove(car.getCarid());
        type(activity, R.id.illegal_ott_pwd_et, "secret");
        click(activity, R.id.illegal_ott_login_btn);
        waitUntil(() -> "车辆不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The local car keeps its old username, so the local save happens only after the server
        // accepts.
        assertNotEquals("zhang122", DataAccess.getLocalDataDao(activity).getCarById(car.getCarid()).getUsername());
    }

    @Test
    public void registerLinkOpensTheBrowserWithTheCarsCity() {
        OTTLoginActivity activity = open(storedCar("京A12345", "1", "00000"));
        click(activity, R.id.illegal_ott_register_tv);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The register page's cityid is 1, the value given as belong_city_id.
        assertEquals(Uri.parse("http://api.prod.example/cn122/register?cityid=1"), browser.getData());
    }
}
