/*
 * Lists the cities under one entry tapped on CityFirstPageListActivity and returns a result to it
 * under select_city_bean, for request code 2. In change mode that result is a bean with just the
 * tapped city. Otherwise it is the whole selection with the tapped open city toggled. initData
 * reads the cityid, citybeans and is_change_city_intent extras and starts CitySecondPageLoadTask
 * for a nonzero id. initListView builds the list, marks the cities already chosen and sets
 * CitySecondPageItemClickListener on its rows.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alnolin.clientlog.ClientLogger;
import com.dortefen.android.lib.commons.ToastUtil;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.CityFirstPageBean.CitysBean;
import com.dortefen.weizhang.ui.adapters.CityMultiAdapter;

import java.util.ArrayList;
import java.util.List;

public class CitySecondPageListActivity extends BaseActivity {

    private String logTag = "CitySecondPageListActivity";

    ListView listView;
    /** 传过来的城市数据列表 */
    CityFirstPageBean cityBeans;
    /** 是否是切换开通城市 */
    boolean isChangeCity = false;
    /** 是否订阅城市有删除 */
    boolean cityChanged = false;

    CityMultiAdapter adapter;

    /**
     * The request code is fixed at 2, which CityFirstPageListActivity.onActivityResult matches.
     */
    public static void start(Activity activity, int cityId,
            CityFirstPageBean cityBeans, boolean isChangeCity) {
        Intent callgoIntent = new Intent();
        callgoIntent.setClass(activity, CitySecondPageListActivity.class);
        callgoIntent.putExtra("cityid", cityId);
        callgoIntent
                .putExtra("is_change_city_intent", isChangeCity);
        callgoIntent.putExtra("citybeans", cityBeans);
        activity.startActivityForResult(callgoIntent,
                2);
    }

    /**
     * 城市列表项的点击事件
     */
    static void onCityClicked(CitySecondPageListActivity activity, CitysBean dataCitysBean) {
        if (dataCitysBean != null) {
            String isopen = dataCitysBean.getIsopen();
            int cityId = dataCitysBean.getCityid();
            // In change mode any tapped city is returned, open or not, in a new bean that ignores
            // cityBeans.
            if (activity.isChangeCity) {
                // 切换城市模式，直接返回所选城市
                CityFirstPageBean newData = new CityFirstPageBean();
                List<CitysBean> newDataList = new ArrayList<CitysBean>();
                newDataList.add(dataCitysBean);
                newData.setCitysBean(newDataList);
                Intent intent = new Intent();
                intent.putExtra("select_city_bean", newData);
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            } else if ("0".equals(isopen)) {
                ClientLogger.log(activity.getBaseContext(), "add", "cityselected", "" + cityId);
                if (activity.cityBeans == null) {
                    activity.cityBeans = new CityFirstPageBean();
                }
                List<CitysBean> data = activity.cityBeans.getCitysBean();
                if (data == null) {
                    data = new ArrayList<CitysBean>();
                }
                // The first entry with the same id is removed, and cityChanged records that, which
                // then stops the add below.
                for (int i = 0; i < data.size(); i++) {
                    if (cityId == data.get(i).getCityid()) {
                        // 已选城市里已有，删除
                        data.remove(i);
                        activity.cityChanged = true;
                        break;
                    }
                }
                // Example: with ids [1, 4, 7] chosen, tapping 4 returns [1, 7] and tapping 9
                // returns [1, 4, 7, 9]. With five chosen, a new city only shows the toast, and the
                // five are returned unchanged.
                if (!activity.cityChanged) {
                    if (data.size() < 5) {
                        data.add(dataCitysBean);
                        activity.cityBeans.setCitysBean(data);
                        activity.adapter.setSelectedCities(activity.cityBeans.getCitysBean());
                    } else {
                        ToastUtil.show(activity, "一次最多支持查询5个城市");
                    }
                }
                // Stored again after either branch, so a removal, or a list created above for a
                // null one, ends up in cityBeans even when nothing was added.
                activity.cityBeans.setCitysBean(data);
                activity.adapter.setSelectedCities(activity.cityBeans.getCitysBean());
                Intent intent = new Intent();
                intent.putExtra("select_city_bean", activity.cityBeans);
                activity.setResult(RESULT_OK, intent);
                // Each tap on an open city ends here, closing the page with the selection as its
                // result.
                activity.finish();
            }
        }
    }

    /**
     * 初始化城市列表
     */
    static void initListView(CitySecondPageListActivity activity, CityFirstPageBean cityList) {
        activity.listView = (ListView) activity.findViewById(R.id.citys_secondpage_list);
        activity.listView.setOnItemClickListener(new CitySecondPageItemClickListener(activity));
        activity.adapter = new CityMultiAdapter(activity, cityList.getCitysBean(), -1);
        activity.listView.setAdapter(activity.adapter);
        // Cities already chosen on the first page are marked; with no bean the adapter receives
        // null.
        activity.adapter.setSelectedCities(activity.cityBeans == null ? null : activity.cityBeans.getCitysBean());
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        getTitleView().getTitleTextView().setText(R.string.title_city_pick);
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_city_second_list);
        Intent receiveIntent = getIntent();
        int id = receiveIntent.getIntExtra("cityid", 0);
        cityBeans =  (CityFirstPageBean) receiveIntent.getSerializableExtra("citybeans");
        isChangeCity = receiveIntent
                .getBooleanExtra("is_change_city_intent", false);

        // A missing cityid reads as 0, and then no load starts.
        if (id != 0) {
            new CitySecondPageLoadTask(this, id).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
