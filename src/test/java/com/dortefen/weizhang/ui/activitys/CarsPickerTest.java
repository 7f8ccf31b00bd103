/*
 * Walks the three-level car picker from the add form: the brand button starts the brand list for a
 * result, and each row tap starts the next level. The results are then handed back one level at a
 * time, innermost first, with Opened.returnTo. The test checks that the models request named
 * series 5004 and that the form received the series name, class id 500401 and library id 5004.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarsFirstPageSortBean.CarsBean;

import org.junit.Test;

/**
 * Pick brand, series and model for the car form (CarsFirst/Second/ThirdPageListActivity):
 * brands and series from the local tables (seeded from car.txt at the start), models from the
 * stand-in.
 */
public class CarsPickerTest extends CarsTestBase {

    /**
     * The predicate accepts either field, so one predicate serves the rows of all three lists.
     */
    private static boolean named(Object item, String name) {
        return item instanceof CarsBean && (name.equals(((CarsBean) item).getName())
                || name.equals(((CarsBean) item).getClassesname()));
    }

    @Test
    public void picksBrandSeriesAndModelIntoTheCarForm() throws Exception {
        CarAddActivity form = start(CarAddActivity.class, new Intent());
        click(form, R.id.btn_add_car_num_type_ll);
        Opened<CarsFirstPageListActivity> brands = startNext(form, CarsFirstPageListActivity.class);
        clickRow(brands.activity, R.id.cars_firstpage_list, item -> named(item, "大众"));
        Opened<CarsSecondPageListActivity> series = startNext(brands.activity, CarsSecondPageListActivity.class);
        clickRow(series.activity, R.id.cars_sec_page_list, item -> named(item, "帕萨特"));
        Opened<CarsThirdPageListActivity> models = startNext(series.activity, CarsThirdPageListActivity.class);
        clickRow(models.activity, R.id.cars_firstpage_list, item -> named(item, "2019款 330TSI 精英版"));

        // Models are fetched from /carlib/getclasses with the chosen series' id.
        assertEquals("5004", server.log().last("/carlib/getclasses").param("seriesid"));
        // Results go back innermost first, so each screen has its child's result before its own
        // result reaches its caller.
        models.returnTo(series.activity);
        series.returnTo(brands.activity);
        brands.returnTo(form);
        assertEquals("帕萨特", text(form, R.id.btn_add_car_num));
        assertEquals("500401", form.carClassId);
        assertEquals("5004", form.carLibId);
    }
}
