/*
 * Second-level list for multiple selection. It gets the parent cityid, the current selection and
 * the belong city from CitySecondPageMutipleActivity.start. One tap on an open city other than the
 * belong city toggles it in the selection, returns the whole selection under "select_city_bean"
 * and closes the screen. The list marks the cities already selected when it is shown.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.CityFirstPageBean.CitysBean;
import com.dortefen.weizhang.ui.adapters.CityMultiAdapter;

import java.util.ArrayList;
import java.util.List;

public class CitySecondPageMutipleActivity extends CitySecondPageListBaseActivity {

    private CityMultiAdapter adapter4;
    private CityFirstPageBean selectedBean;
    private int belongCityId;

    /**
     * Always uses request code 2, which the first-page multi-select screen checks for in
     * onActivityResult.
     */
    public static void start(Activity startActivity, int cityId, CityFirstPageBean selectCityBean, int belongCityId) {
        Intent intent = new Intent();
        intent.setClass(startActivity, CitySecondPageMutipleActivity.class);
        intent.putExtra("cityid", cityId);
        intent.putExtra("citybeans", selectCityBean);
        intent.putExtra("belong_city_id", belongCityId);
        startActivity.startActivityForResult(intent, 2);
    }

    /**
     * Same toggle rule as on the first page, with a limit of five, but without any UI refresh. At
     * the limit the toast shows and the unchanged selection is still returned.
     */
    private void toggleCity(CityFirstPageBean.CitysBean bean) {
        if (selectedBean == null) {
            selectedBean = new CityFirstPageBean();
        }

        List<CityFirstPageBean.CitysBean> citysBeanList = selectedBean.getCitysBean();
        if (citysBeanList == null) {
            citysBeanList = new ArrayList<CityFirstPageBean.CitysBean>();
        }
        int cityid = bean.getCityid();

        boolean bExist = false;
        for (CityFirstPageBean.CitysBean citysBean : citysBeanList) {
            if (cityid == citysBean.getCityid()) {
                citysBeanList.remove(citysBean);
                bExist = true;
                break;
            }
        }
        if (!bExist) {
            if (citysBeanList.size() < 5) {
                citysBeanList.add(bean);
                selectedBean.setCitysBean(citysBeanList);
            } else {
                ToastUtils.showToast(this, "一次最多支持查询5个城市");
            }
        }
    }

    @Override
    public void onCityItemSelected(CitysBean bean) {
        if (bean == null) {
            return;
        }
        // Closed cities (isopen other than "0") and the belong city are ignored, and the screen
        // stays open for them.
        if (!"0".equals(bean.getIsopen())) {
            // 城市未开通
            return;
        }
        final int cityId = bean.getCityid();
        if (belongCityId == cityId) {
            return;
        }
        LegoLogManager.logActionWithParam(getBaseContext(), "add", "cityselected", "" + cityId);

        // Each tap ends the screen: one toggle, then the full selection goes back to the first
        // page, which replaces its own selection with it.
        toggleCity(bean);
        if (selectedBean != null && selectedBean.getCitysBean() != null) {
            adapter4.setSelectedCities(selectedBean.getCitysBean());
        }

        Intent intent = new Intent();
        intent.putExtra("select_city_bean", selectedBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showCities(CityFirstPageBean datas) {
        super.showCities(datas);
        // Marks the cities that were already chosen as soon as the list appears. adapter4 has just
        // been assigned by the createAdapter call in super.showCities.
        if (selectedBean != null && selectedBean.getCitysBean() != null) {
            adapter4.setSelectedCities(selectedBean.getCitysBean());
        }
    }

    @Override
    public BaseAdapter createAdapter(CityFirstPageBean datas) {
        // The adapter gets the belong city so that it can mark it apart. This needs parseIntent to
        // have run already, which initData guarantees.
        adapter4 = new CityMultiAdapter(this, datas.getCitysBean(), belongCityId);
        return adapter4;
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        // Read after super.parseIntent, which may already have called finish when "cityid" is
        // missing. selectedBean is null if the caller passed no selection.
        selectedBean = (CityFirstPageBean) getIntent().getSerializableExtra("citybeans");
        belongCityId = getIntent().getIntExtra("belong_city_id", -1);
    }
}
