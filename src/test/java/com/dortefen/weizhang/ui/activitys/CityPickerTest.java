/*
 * Exercises the city pickers: the multi-select pair started from the car form, the single-select
 * pair, and CityFirstPageListActivity in both modes chosen by is_change_city_intent. Each picker
 * returns its choice as a CityFirstPageBean under select_city_bean, and picked joins the city
 * names with commas. Second pages are started for a result, and their picks are handed back with
 * returnTo before the first page's result is read. The older picker's header is also driven
 * through location failure, success and failure again.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.CityFirstPageBean.CitysBean;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/** Pick cities, several for the car form, one for the weather and developer pages. */
public class CityPickerTest extends CarsTestBase {

    /**
     * Province rows such as 河北 and 广东 are CitysBean too, so the same predicate opens a province
     * page.
     */
    private static boolean city(Object item, String name) {
        return item instanceof CitysBean && name.equals(((CitysBean) item).getCityname());
    }

    /**
     * getResultIntent is null if the picker has set no result, and the call then throws.
     */
    private static String picked(Activity picker) {
        CityFirstPageBean bean = (CityFirstPageBean) shadowOf(picker).getResultIntent().getSerializableExtra("select_city_bean");
        StringBuilder names = new StringBuilder();
        for (CitysBean city : bean.getCitysBean()) {
            names.append(names.length() > 0 ? "," : "").append(city.getCityname());
        }
        return names.toString();
    }

    @Test
    public void addsACityOfAProvinceToTheCarsQueryCities() throws Exception {
        CarAddActivity form = CarAddActivityTest.openForm(CarAddActivity.class);
        click(form, R.id.add_car_query_city);
        // The picker is started after the click has been handled; peek leaves the queued start in
        // place for startNext to take.
        waitUntil(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        Opened<CityFirstPageMutipleSelectActivity> first = startNext(form, CityFirstPageMutipleSelectActivity.class);
        clickRow(first.activity, R.id.city_select_group_pinned_lv, item -> city(item, "河北"));
        Opened<CitySecondPageMutipleActivity> second = startNext(first.activity, CitySecondPageMutipleActivity.class);
        clickRow(second.activity, R.id.citys_secondpage_list, item -> city(item, "石家庄"));
        // Choosing one city finishes the second page at once.
        assertTrue(second.activity.isFinishing());
        second.returnTo(first.activity);

        ViewGroup chips = (ViewGroup) first.activity.findViewById(R.id.city_first_page_choosed_layout);
        // Two chips: the form's default 北京 at index 0, then the new 石家庄.
        assertEquals(2, chips.getChildCount());
        assertEquals("石家庄", ((TextView) chips.getChildAt(1).findViewById(R.id.choosed_city_text)).getText().toString());
        // The title's right text confirms the selection and sets the result read by picked.
        click(first.activity, R.id.title_right_tv);
        assertEquals("北京,石家庄", picked(first.activity));
        first.returnTo(form);
        assertEquals("北京,石家庄", text(form, R.id.btn_add_car_city));
        // 石家庄's rules join 北京's: its VIN (last six) is now asked too.
        assertEquals(View.VISIBLE, form.findViewById(R.id.add_car_vin).getVisibility());
    }

    @Test
    public void picksOneCityDirectlyOrThroughItsProvince() throws Exception {
        CityFirstPageSingleSelectActivity first = start(CityFirstPageSingleSelectActivity.class, new Intent());
        // A city row on the first page finishes the picker directly; a province row such as 广东
        // opens the second page instead.
        clickRow(first, R.id.city_select_group_pinned_lv, item -> city(item, "上海"));
        assertTrue(first.isFinishing());
        assertEquals("上海", picked(first));

        first = start(CityFirstPageSingleSelectActivity.class, new Intent());
        clickRow(first, R.id.city_select_group_pinned_lv, item -> city(item, "广东"));
        Opened<CitySecondPageSingleActivity> second = startNext(first, CitySecondPageSingleActivity.class);
        clickRow(second.activity, R.id.citys_secondpage_list, item -> city(item, "深圳"));
        second.returnTo(first);
        assertTrue(first.isFinishing());
        assertEquals("深圳", picked(first));
    }

    @Test
    public void theOlderPickerTogglesACityOfTheLocalTable() throws Exception {
        // With is_change_city_intent false, the tapped city is both returned and shown as the
        // first tag.
        CityFirstPageListActivity page = start(CityFirstPageListActivity.class, new Intent()
                .putExtra("is_change_city_intent", false));
        clickRow(page, R.id.city_list_view, item -> city(item, "上海"));
        assertEquals("上海", picked(page));
        ViewGroup tags = (ViewGroup) page.findViewById(R.id.city_first_page_city_tag_container);
        assertEquals("上海", ((TextView) tags.getChildAt(0).findViewById(R.id.city_tag_text)).getText().toString());
    }

    @Test
    public void theOlderPickerLocatesAgainFromItsRefreshButton() throws Exception {
        // no location yet: the header says so and points to its refresh button
        CityFirstPageListActivity page = start(CityFirstPageListActivity.class, new Intent()
                .putExtra("is_change_city_intent", true));
        // The header view is null-checked because it may not exist yet when the looper is first
        // idled.
        waitUntil(() -> page.findViewById(R.id.citypage_header_current_city) != null
                && "定位失败".equals(text(page, R.id.citypage_header_current_city)));
        // the refresh also reloads the list: wait for that too, so no load outlives the test
        AtomicBoolean listReloaded = new AtomicBoolean();
        ((ListView) page.findViewById(R.id.city_list_view)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                listReloaded.set(true);
            }
        });
        // The refresh locates again and reloads the list. The observer registered above flags the
        // reload, so no load is left running after the test.
        click(page, R.id.city_page_header_refresh);
        waitUntil(() -> listReloaded.get() && "北京".equals(text(page, R.id.citypage_header_current_city)));
        // After a successful location, the hint invites a tap to pick the current city.
        assertEquals("点击选择当前城市", text(page, R.id.citypage_header_select_city_hint));
        // located again in a town the city table lacks: the header fails, and a tap on it picks nothing
        listReloaded.set(false);
        // baidu.location is set only around this refresh and is cleared in finally, so later tests
        // start without it.
        System.setProperty("baidu.location", "40.0,117.0,某县");
        try {
            click(page, R.id.city_page_header_refresh);
            waitUntil(() -> listReloaded.get() && "定位失败".equals(text(page, R.id.citypage_header_current_city)));
        } finally {
            System.clearProperty("baidu.location");
        }
        // Tapping the failed header sets nothing, so the page does not finish.
        click(page, R.id.citypage_header_current_city_layout);
        assertFalse(page.isFinishing());
    }

    @Test
    public void theOlderPickerChangesTheCityThroughItsProvincePage() throws Exception {
        // as the older home page starts it (change-city mode): no tags, the second page by its numeric list id
        CityFirstPageListActivity first = start(CityFirstPageListActivity.class, new Intent()
                .putExtra("is_change_city_intent", true));
        // In change-city mode, the selected-cities title is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.city_first_page_selected_title).getVisibility());
        clickRow(first, R.id.city_list_view, item -> city(item, "广东"));
        Opened<CitySecondPageListActivity> second = startNext(first, CitySecondPageListActivity.class);
        clickRow(second.activity, R.id.citys_secondpage_list, item -> city(item, "深圳"));
        second.returnTo(first);
        assertTrue(first.isFinishing());
        assertEquals("深圳", picked(first));
    }
}
