/*
 * Second-level list for single selection. A tap on any non-null entry returns it as a one-item
 * CityFirstPageBean under "select_city_bean" and closes the screen. Unlike the first page, it does
 * not check isopen or the short name.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.CityFirstPageBean.CitysBean;
import com.dortefen.weizhang.ui.adapters.CitySingleAdapter;

import java.util.ArrayList;
import java.util.List;

public class CitySecondPageSingleActivity extends CitySecondPageListBaseActivity {


    /**
     * Request code 2 matches the check in CityFirstPageSingleSelectActivity.onActivityResult,
     * which forwards this result to its own caller.
     */
    public static void start(Activity startActivity, int cityId) {
        Intent intent = new Intent();
        intent.setClass(startActivity, CitySecondPageSingleActivity.class);
        intent.putExtra("cityid", cityId);
        startActivity.startActivityForResult(intent, 2);
    }


    @Override
    public void onCityItemSelected(final CityFirstPageBean.CitysBean bean) {
        if (bean == null) {
            return;
        }
        // The result is wrapped in the same shape as the first page's result, so the caller reads
        // both the same way.
        CityFirstPageBean citysbean = new CityFirstPageBean();
        List<CitysBean> citys = new ArrayList<CitysBean>();
        citys.add(bean);
        citysbean.setCitysBean(citys);
        Intent intent = new Intent();
        intent.putExtra("select_city_bean", citysbean);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public BaseAdapter createAdapter(CityFirstPageBean datas) {
        return new CitySingleAdapter(this, datas.getCitysBean());
    }
}
