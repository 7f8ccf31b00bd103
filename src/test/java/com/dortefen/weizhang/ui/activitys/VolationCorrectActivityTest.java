/*
 * Tests the correction flow reached from the query list's footer question button. From there the
 * user either reports a wrong record by choosing an error type, or goes to an official site for
 * one of the car's cities. The correction helper seeds cached texts and saves car 7 with the given
 * city ids before opening the list. The site path runs through a city list into a web screen whose
 * drawer lets the car's plate and VIN be copied to the clipboard.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortefen.weizhang.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Reporting a wrong record, and the official site with the car's details to copy. */
public class VolationCorrectActivityTest extends IllegalTestSupport {

    /**
     * cityIds is stored on the car as a comma-separated list and reaches the server unchanged as
     * /jgjurl's cityid, e.g. "1,2".
     */
    private VolationCorrectActivity correction(String cityIds) throws Exception {
        daibanTextsCached();
        IllegalQueryListActivity list = queryList(savedCar(7, "京A12345", cityIds));
        list.findViewById(R.id.query_list_footer_question_btn).performClick();
        return startedActivity(list, VolationCorrectActivity.class);
    }

    @Test
    public void aChosenErrorTypeIsReported() throws Exception {
        final VolationCorrectActivity activity = correction("1");
        RadioGroup types = (RadioGroup) activity.findViewById(R.id.rb_group);
        assertEquals("我无违章", ((TextView) types.getChildAt(1)).getText().toString());
        // The choice made here is sent as errortype "2", as asserted below.
        types.check(1);
        activity.findViewById(R.id.btn_submit).performClick();
        // The screen finishes after submitting, and the test waits for that before reading the
        // log.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("2", server.log().last("/illegalerror/add").param("errortype"));
        // The report starts from the footer and not from a record, so the stored error has no
        // illegalid.
        assertEquals(null, server.store("illegalerrors").all().get(0).get("illegalid"));
    }

    @Test
    public void theOfficialSiteOfAChosenCityOffersTheCarsDetailsToCopy() throws Exception {
        final VolationCorrectActivity activity = correction("1,2");
        // The site entry stays hidden until the /jgjurl answer has been handled, so its visibility
        // marks that the load is done.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.voltaion_correct_goto_jgj).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("1,2", server.log().last("/jgjurl").param("cityid"));
        activity.findViewById(R.id.voltaion_correct_goto_jgj).performClick();
        VolationCorrectCityActivity cities = startedActivity(activity, VolationCorrectCityActivity.class);
        ListView offices = (ListView) cities.findViewById(R.id.voltaion_city_list);
        // The office row is picked by its city text, and its address becomes the web screen's url
        // extra.
        tapRow(offices, "上海");
        WebViewJgjActivity site = startedActivity(cities, WebViewJgjActivity.class);
        assertEquals("https://jgj.122.example/sh/inquiry", site.getIntent().getStringExtra("url"));

        site.findViewById(R.id.car_info_drawer).performClick();
        assertEquals(View.VISIBLE, site.findViewById(R.id.car_info).getVisibility());
        List<String> shown = texts(site.findViewById(R.id.car_info));
        assertTrue(shown.toString(), shown.contains("京A12345"));
        // The plate is copied without its leading province character: 京A12345 gives A12345.
        site.findViewById(R.id.add_car_num_et_copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Each copy replaces the clip, so item 0 holds the latest value, here the VIN.
        site.findViewById(R.id.add_car_vin_num_copy_btn).performClick();
        assertEquals("LSVAB1234C5678901", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
