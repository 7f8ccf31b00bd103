/*
 * Tests three screens reached from a saved car's violation list, built with the IllegalTestSupport
 * helpers. A handled violation with no place shows neither map nor pay bar. The correction screen
 * opens the office page at once for a car with one value ("1"), but goes through a city picker for
 * "1,3", where an unsupported city opens nothing. The traffic-team screen, given a fixed location
 * through a system property, tells the user that no team is nearby, and the property is put back
 * afterwards.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.dortefen.weizhang.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules of the detail, correction and traffic-team screens. */
public class IllegalDetailRulesTest extends IllegalTestSupport {

    @Test
    public void aDealtWithViolationWithoutAPlaceHasNeitherMapNorPayBar() throws Exception {
        daibanTextsCached();
        IllegalQueryListActivity list = queryList(savedCar(7, "京A12345", "1"));
        ListView rows = (ListView) list.findViewById(R.id.query_list);
        // Scrolls to and selects the last position so the later rows are laid out before tapRow
        // searches rows by text. idle lets that layout run.
        rows.smoothScrollToPosition(rows.getCount() - 1);
        rows.setSelection(rows.getCount() - 1);
        idle();
        tapRow(rows, "北京市东城区东直门内大街");
        QueryListDetailActivity detail = startedActivity(list, QueryListDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("已处理"));
        // The detail shows the handled status, and both the map and the pay layout are gone.
        assertEquals(View.GONE, detail.findViewById(R.id.query_detail_mapview).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.detail_pay_layout).getVisibility());
    }

    @Test
    public void oneOfficeOpensAtOnceAndAnOfficeWithoutInformationIsNotOffered() throws Exception {
        daibanTextsCached();
        IllegalQueryListActivity list = queryList(savedCar(7, "京A12345", "1"));
        list.findViewById(R.id.query_list_footer_question_btn).performClick();
        final VolationCorrectActivity single = startedActivity(list, VolationCorrectActivity.class);
        // The office button becomes visible only once the correction screen has its data, so the
        // click below does not come too early.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return single.findViewById(R.id.voltaion_correct_goto_jgj).getVisibility() == View.VISIBLE;
            }
        });
        // With a single value, the button goes straight to WebViewJgjActivity.
        single.findViewById(R.id.voltaion_correct_goto_jgj).performClick();
        assertEquals(WebViewJgjActivity.class.getName(),
                shadowOf(single).getNextStartedActivity().getComponent().getClassName());

        // A second car with two values leads to the city picker instead of the office page.
        savedCar(8, "京B00001", "1,3");
        Activity host = host();
        VolationCorrectActivity.start(host, 8);
        final VolationCorrectActivity two = startedActivity(host, VolationCorrectActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return two.findViewById(R.id.voltaion_correct_goto_jgj).getVisibility() == View.VISIBLE;
            }
        });
        two.findViewById(R.id.voltaion_correct_goto_jgj).performClick();
        VolationCorrectCityActivity cities = startedActivity(two, VolationCorrectCityActivity.class);
        // Picking this city only shows the "not supported" toast and starts nothing.
        tapRow((ListView) cities.findViewById(R.id.voltaion_city_list), "天津");
        assertEquals("暂不支持查询", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cities).getNextStartedActivity());
    }

    @Test
    public void whereNoTeamIsInViewTheUserIsToldSo() throws Exception {
        // The previous value is kept so the finally block can restore it, or clear it if there was
        // none. This keeps the fixed location from leaking into other tests.
        String here = System.getProperty(LocationClient.PROPERTY);
        System.setProperty(LocationClient.PROPERTY, "31.2304,121.4737,上海市,上海市黄浦区人民大道200号");
        try {
            Activity host = host();
            TrafficTeamActivity.start(host);
            final TrafficTeamActivity activity = startedActivity(host, TrafficTeamActivity.class);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "附近没有交通队，拖动地图找找看".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // The poi request's bounds begin with the fixed latitude's leading digits, so the
            // search is made around the given location.
            assertTrue(server.log().last("/poi/jtd").param("bounds").startsWith("31.2"));
            // The title's right button repeats the same message while no team is found.
            activity.getTitleView().getTitleRightImageBtn().performClick();
            assertEquals("附近没有交通队，拖动地图找找看", ShadowToast.getTextOfLatestToast());
        } finally {
            if (here == null) {
                System.clearProperty(LocationClient.PROPERTY);
            } else {
                System.setProperty(LocationClient.PROPERTY, here);
            }
        }
    }
}
