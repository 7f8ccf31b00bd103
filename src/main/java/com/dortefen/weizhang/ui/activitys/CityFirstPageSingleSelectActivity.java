/*
 * Lets the user pick one city and returns it to the caller at once. Choosing a city with a
 * non-empty short name wraps it in a one-item CityFirstPageBean under "select_city_bean". It also
 * posts a CityListAdapter to the default EventBus and then finishes. Entries whose isprovince is 0
 * open CitySecondPageSingleActivity, and its OK result is passed on unchanged. The header shows
 * the located city, and tapping it selects that city the same way.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.CityFirstPageBean.CitysBean;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.common.location.LocationUtil;
import com.dortefen.weizhang.ui.adapters.CityPinnedAdapter;
import com.dortefen.weizhang.ui.adapters.CitySingleSelectAdapter;
import com.dortefen.wbche.adapters.CityListAdapter;
import com.dortefen.wbche.statistics.StatisticsManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CityFirstPageSingleSelectActivity extends CityFirstPageListBaseActivity {

    /**
     * No extras are passed. The caller checks requestCode and reads "select_city_bean" from the
     * result.
     */
    public static void start(Activity startActivity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(startActivity, CityFirstPageSingleSelectActivity.class);
        startActivity.startActivityForResult(intent, requestCode);
    }

    private CitySingleSelectAdapter adapter3;
    private RelativeLayout locationLayout;
    private TextView relocationTipTv;
    private TextView cityNameTv;

    private void onCityChosen(CityFirstPageBean.CitysBean citysBean) {
    }

    @Override
    public void onCitySelected(final CityFirstPageBean.CitysBean bean) {
        if (bean == null) {
            return;
        }
        // An isprovince of 0 opens the second-level list for this cityid. Any other value is a
        // final choice.
        if (bean.getIsprovince() == 0) {
            CitySecondPageSingleActivity.start(this, bean.getCityid());
        } else {
            // A city with an empty short name is not returned, and the screen stays open.
            if (!TextUtils.isEmpty(bean.getShortname())) {
                CityFirstPageBean citysbean = new CityFirstPageBean();
                List<CitysBean> citys = new ArrayList<CitysBean>();
                citys.add(bean);
                citysbean.setCitysBean(citys);
                Intent intent = new Intent();
                intent.putExtra("select_city_bean", citysbean);
                onCityChosen(bean);
                // EventBus
                CityListAdapter cityListAdapter = new CityListAdapter(bean);
                EventBus.getDefault().post(cityListAdapter);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public CityPinnedAdapter createAdapter(CityFirstPageBean datas) {
        adapter3 = new CitySingleSelectAdapter(this, datas);
        return adapter3;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 2 is the one CitySecondPageSingleActivity.start uses. Its intent already
        // holds the one-city "select_city_bean", so it is passed back unchanged.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
        // Selecting the located city goes through onCitySelected, so it also needs a non-empty
        // short name.
        case R.id.city_location_layout:
            onCitySelected(getCurrentCity());
            break;


        case R.id.relocation_city_tip_tv:
            loadData();
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage("chengshixuanze1");
    }

    @Override
    public void onPrepareData() {
        // The located city is looked up as soon as the data is prepared, and again when the
        // relocation tip is tapped.
        loadData();
    }

    @Override
    public View createHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_citys_first_page_single_header, null);
        locationLayout = (RelativeLayout) view.findViewById(R.id.city_location_layout);
        relocationTipTv = (TextView) view.findViewById(R.id.relocation_city_tip_tv);
        cityNameTv = (TextView) view.findViewById(R.id.city_location_cityname_tv);
        locationLayout.setOnClickListener(this);
        relocationTipTv.setOnClickListener(this);
        return view;
    }

    /**
     * Copies the location result into the base class's getCurrentCity() bean. The header text
     * changes only for a non-empty name, and a failed lookup shows "定位失败".
     */
    public void loadData() {
        LocationUtil.locate(this, true, new LocationUtil.LocationCallback() {
            @Override
            public void onStart() {
                cityNameTv.setText("正在定位");
            }

            @Override
            public void onSuccess(LocationData data) {
                getCurrentCity().setIsopen(data.getIsopen());
                getCurrentCity().setCityname(data.getCityName());
                getCurrentCity().setShortname(data.getShortName());
                // A non-numeric or null id throws in Integer.valueOf, and the previous cityid is
                // then kept.
                try {
                    int cityId = Integer.valueOf(data.getCityId());
                    getCurrentCity().setCityid(cityId);
                } catch (Exception e) {
                    // non-numeric city id: keep the previous one
                }
                getCurrentCity().setType(data.getType());
                getCurrentCity().setCartype(data.getCartype());
                if (!TextUtils.isEmpty(getCurrentCity().getCityname())) {
                    cityNameTv.setText(getCurrentCity().getCityname());
                }
            }

            @Override
            public void onFailure() {
                cityNameTv.setText("定位失败");
            }
        });
    }

}
