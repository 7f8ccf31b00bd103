/*
 * Opens DeveloperActivity by its intent and checks that its controls change both preferences and
 * static settings. The domain radios set the host names in AppDefaults and DEVELOP_DOMAIN_MODE.
 * The log and pay checkboxes set LogUtils.logEnabled and preferences. The location checkbox leads
 * through a grid to the single city picker. The second test calls DeveloperTools.init again to
 * show the stored mode is read back, and uses PayUtils.buildOrder to show the pay mode's effect on
 * the order amount.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.shown;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alnolin.utils.LogUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AccountInfoBean;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.utils.DeveloperTools;
import com.dortefen.weizhang.utils.PayUtils;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The developer settings, opened by their intent (nothing in the app starts them). */
public class DeveloperActivityTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static DeveloperActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeveloperActivity.class);
        // setup runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(DeveloperActivity.class, intent).setup().get();
    }

    /**
     * Builds a one-city bean in the shape the city picker returns under select_city_bean.
     */
    private static CityFirstPageBean picked(String name, String shortName) {
        CityFirstPageBean.CitysBean city = new CityFirstPageBean.CitysBean();
        city.setCityname(name);
        city.setShortname(shortName);
        CityFirstPageBean bean = new CityFirstPageBean();
        bean.setCitysBean(Collections.singletonList(city));
        return bean;
    }

    @Test
    public void switchesTheApiEnvironmentAndWritesTheDeveloperPreferences() throws Exception {
        final DeveloperActivity activity = open();
        RadioGroup domains = (RadioGroup) activity.findViewById(R.id.develop_domain_radio);
        // The official environment is the checked radio when nothing has been stored.
        assertEquals(R.id.develop_radio_officail, domains.getCheckedRadioButtonId());

        ((RadioButton) activity.findViewById(R.id.develop_radio_test)).performClick();
        // The host names change at the click itself, although the toast says a restart is needed.
        assertEquals("http://api.test.example", AppDefaults.primaryName);
        assertEquals("http://insure.test.example", AppDefaults.secondaryName);
        // The stored mode is the checked radio button's view id.
        assertEquals(R.id.develop_radio_test, PreferenceUtils.getInt(app, "DEVELOP_DOMAIN_MODE"));
        assertEquals("设置已保存，重启应用后生效", ShadowToast.getTextOfLatestToast());
        // The request is sent to the test host, where it gets no answer. The exception is ignored
        // because only the logged request is checked, found by host and path.
        try {
            DataAccess.getServiceApi(app).submitRequest("13800138000");
        } catch (Exception unansweredThere) {
            // the stand-in serves the official environment only
        }
        assertEquals("13800138000", server.log().find("api.test.example", "/user/login/getcode").get(0).param("mobile"));

        ((CheckBox) activity.findViewById(R.id.develop_log_checkbox)).performClick();
        ((CheckBox) activity.findViewById(R.id.develop_pay_checkbox)).performClick();
        assertTrue(LogUtils.logEnabled && PreferenceUtils.getBoolean(app, "DEVELOP_LOG_MODE", false));
        assertTrue(PreferenceUtils.getBoolean(app, "DEVELOP_PAY_MODE", false));

        ((CheckBox) activity.findViewById(R.id.develop_location_checkbox)).performClick();
        // Turning on location prompts for a city, and the grid starts with a single cell.
        assertEquals("请选择要模拟的城市", ShadowToast.getTextOfLatestToast());
        final GridView cities = (GridView) activity.findViewById(R.id.develop_location_gv);
        // Both the adapter and the laid-out grid must reach one cell before getChildAt(0) can be
        // tapped.
        waitFor(() -> cities.getAdapter().getCount() == 1 && cities.getChildCount() == 1);
        // Tapping that cell starts CityFirstPageSingleSelectActivity for a result with request
        // code 115.
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult toPicker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CityFirstPageSingleSelectActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        assertEquals(115, toPicker.requestCode);
        // receiveResult delivers the city as if the picker had returned it.
        shadowOf(activity).receiveResult(toPicker.intent, Activity.RESULT_OK,
                new Intent().putExtra("select_city_bean", picked("石家庄", "sjz")));
        // The grid grows to two cells: the picked city, checked, before the add-city cell. The
        // city's name and short name are stored as preferences.
        waitFor(() -> cities.getChildCount() == 2);
        assertEquals("[石家庄][添加城市]", shown(cities));
        assertTrue(((RadioButton) cities.getChildAt(0).findViewById(R.id.develop_radio_city)).isChecked());
        assertEquals("石家庄", PreferenceUtils.getString(app, "DEVELOP_LOCATION_CITYNAME"));
        assertEquals("sjz", PreferenceUtils.getString(app, "DEVELOP_LOCATION_SHORTNAME"));
    }

    @Test
    public void theChosenEnvironmentHoldsAtTheNextStartAndTheOtherModesTakeEffect() throws Exception {
        DeveloperActivity activity = open();
        ((RadioButton) activity.findViewById(R.id.develop_radio_develop)).performClick();
        // Clearing primaryName first shows that init sets it again from the stored mode.
        AppDefaults.primaryName = null;
        DeveloperTools.init(app);
        assertEquals("http://api.dev.example", AppDefaults.primaryName);
        // With a stored mode of 0, init falls back to the production host.
        PreferenceUtils.putInt(app, "DEVELOP_DOMAIN_MODE", 0);
        DeveloperTools.init(app);
        assertEquals("http://api.prod.example", AppDefaults.primaryName);

        AccountInfoBean account = new AccountInfoBean();
        // Without pay mode, an amount of "99" becomes "99.00"; with pay mode on, the same order
        // carries "0.01".
        assertEquals("99.00", PayUtils.buildOrder("BJ00000001", "99", account).getParameter("orderMoney"));
        ((CheckBox) activity.findViewById(R.id.develop_pay_checkbox)).performClick();
        assertEquals("0.01", PayUtils.buildOrder("BJ00000001", "99", account).getParameter("orderMoney"));

        // Turning location on, saving a city, and then turning it off clears the mode and the
        // stored city name, and hides the grid.
        CheckBox location = (CheckBox) activity.findViewById(R.id.develop_location_checkbox);
        location.performClick();
        DeveloperTools.LocationSettings.saveLocation(activity, "石家庄", "sjz");
        location.performClick();
        assertFalse(DeveloperTools.LocationSettings.isLocationMode());
        assertEquals("", PreferenceUtils.getString(app, "DEVELOP_LOCATION_CITYNAME"));
        assertTrue(activity.findViewById(R.id.develop_location_gv).getVisibility() != android.view.View.VISIBLE);
    }
}
