/*
 * Lets the user pick up to five cities for a query, starting from a list that is given in the
 * intent and returned to the caller. The list is kept in selectedBean. toggleCity, the chip row
 * built by showChoosedCitys, the adapter's marks and the header's location tick are all updated
 * from it after each change. The city in belongCityId is shown greyed and can never be removed
 * here. Tapping an entry whose isprovince is 0 opens CitySecondPageMutipleActivity with the
 * current selection. Its returned selection replaces selectedBean in onActivityResult, and "完成"
 * sends selectedBean back under "select_city_bean".
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.CityFirstPageBean.CitysBean;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.common.location.LocationUtil;
import com.dortefen.weizhang.ui.adapters.CityMultiSelectAdapter;
import com.dortefen.weizhang.ui.adapters.CityPinnedAdapter;
import com.dortefen.weizhang.utils.ResourceUtils;
import com.dortefen.wbche.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

public class CityFirstPageMutipleSelectActivity extends CityFirstPageListBaseActivity {

    /**
     * The selection goes in as "citybeans" and the city that can't be removed goes in as
     * "belong_city_id". The caller's requestCode is also the one it must check for the
     * "select_city_bean" result.
     */
    public static void start(Activity startActivity, int requestCode, CityFirstPageBean citysBean, int cityId) {
        Intent intent = new Intent();
        intent.setClass(startActivity, CityFirstPageMutipleSelectActivity.class);
        intent.putExtra("citybeans", citysBean);
        intent.putExtra("belong_city_id", cityId);
        startActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Set by createAdapter, so it stays null until the base class has built the list. Every later
     * adapter2.setSelectedCity call relies on that.
     */
    private CityMultiSelectAdapter adapter2;
    private RelativeLayout locationLayout;
    private ImageView choosedCityIv;
    private LinearLayout choosedLayout;

    /**
     * Holds the cities chosen so far. It can stay null if the intent gave none, and toggleCity
     * creates it on the first tap.
     */
    private CityFirstPageBean selectedBean;
    private TextView cityNameTv;
    private TextView notSupportTv;
    private TextView relocationTipTv;

    /**
     * Read from the intent in onPrepareHeader, with -1 when the extra is missing. That city's chip
     * is greyed, its tap is ignored, and onCitySelected never toggles it.
     */
    private int belongCityId;

    /**
     * Removes the city if a city with the same cityid is already chosen, or else adds it while
     * fewer than five are chosen. At five it shows a toast and leaves the list as it is. For
     * example, with ids [3, 8], a tap on 8 leaves [3] and a tap on 9 gives [3, 9].
     */
    private void toggleCity(CityFirstPageBean.CitysBean bean) {
        if (selectedBean == null) {
            selectedBean = new CityFirstPageBean();
        }

        // A new list is attached to selectedBean only when a city is actually added. A removal can
        // only happen on a list that is already attached.
        List<CityFirstPageBean.CitysBean> citysBeanList = selectedBean.getCitysBean();
        if (citysBeanList == null) {
            citysBeanList = new ArrayList<CityFirstPageBean.CitysBean>();
        }
        int cityid = bean.getCityid();

        boolean bExist = false;
        // Removing inside the for-each is allowed only because the loop breaks right after. Going
        // on iterating would throw ConcurrentModificationException.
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
        // All three views are redrawn from selectedBean after every toggle, even when the toast
        // refused the add. The chip row, the location tick and the adapter marks therefore stay in
        // step.
        showChoosedCitys();
        refreshCurrentCityMark();
        adapter2.setSelectedCity(selectedBean);
    }

    private void showChoosedCitys() {
        // Inflated on every call so that it is ready to be shown. It is added only when nothing is
        // selected, either here or after a chip tap removes the last city.
        final View tipView = LayoutInflater.from(this).inflate(R.layout.choosed_city_item_tip, null);

        if (selectedBean != null && selectedBean.getCitysBean() != null && selectedBean.getCitysBean().size() > 0) {
            choosedLayout.removeAllViews();
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(this, 40));
            layoutParams.setMargins(CommonUtils.dpToPx(this, 10), 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER;

            // Cached before the loop, but the click listeners below remove items from the same
            // list later. Each listener reads the list fresh and does not use this count.
            final int size = selectedBean.getCitysBean().size();

            for (int i = 0; i < size; i++) {
                CitysBean citysBean = selectedBean.getCitysBean().get(i);
                final String cityName = citysBean.getCityname();
                // Cities without a name get no chip. They stay in selectedBean and still count
                // toward the limit of five.
                if (cityName == null) {
                    continue;
                }
                View tempView = LayoutInflater.from(this).inflate(R.layout.choosed_city_item, null);
                tempView.setTag(citysBean);
                TextView cityTv = (TextView) tempView.findViewById(R.id.choosed_city_text);
                ImageView cityIv = (ImageView) tempView.findViewById(R.id.choosed_city_image);
                cityTv.setText(cityName);
                // The city from belongCityId gets grey text and a grey tick. Every other city gets
                // the normal colour and an icon that can be removed.
                if (citysBean.getCityid() == belongCityId) {
                    // 来自城市
                    cityTv.setTextColor(ResourceUtils.getColorById(R.color.gray_cacaca));
                    cityIv.setImageResource(R.drawable.icon_gray_gou);
                } else {
                    // 其他城市
                    cityTv.setTextColor(ResourceUtils.getColorById(R.color.main_black));
                    cityIv.setImageResource(R.drawable.choosed_city);
                }
                choosedLayout.addView(tempView, layoutParams);
                if (tempView != null) {
                    tempView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CitysBean tag = (CitysBean) view.getTag();
                            if (tag != null) {
                                // A tap on the chip of the belong city does nothing, so it always
                                // stays selected.
                                if (tag.getCityid() != belongCityId) {
                                    // 其他城市
                                    if (selectedBean != null && selectedBean.getCitysBean() != null
                                            && selectedBean.getCitysBean().size() > 0) {
                                        // Removes both the chip and the list entry directly,
                                        // without going through toggleCity, then refreshes the
                                        // adapter. It swaps in the tip view once the last chip is
                                        // gone.
                                        choosedLayout.removeView(view);
                                        selectedBean.getCitysBean().remove(tag);
                                        if (adapter2 != null) {
                                            adapter2.setSelectedCity(selectedBean);
                                        }
                                        if (selectedBean.getCitysBean().size() == 0) {
                                            choosedLayout.removeAllViews();
                                            choosedLayout.addView(tipView);
                                        }
                                        refreshCurrentCityMark();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } else {
            choosedLayout.removeAllViews();
            choosedLayout.addView(tipView);
        }
    }

    /**
     * Shows the tick in the location header only when some selected city's name equals the located
     * city's name. Nothing changes if selectedBean or that name is null.
     */
    private void refreshCurrentCityMark() {
        String currentCityName = Application.getLocationManager().getLocationData().getCityName();
        if (selectedBean != null && currentCityName != null) {
            List<CityFirstPageBean.CitysBean> citysBeanList = selectedBean.getCitysBean();
            boolean hasCity = false;
            if (citysBeanList != null) {
                for (CityFirstPageBean.CitysBean citysBean : citysBeanList) {
                    if (citysBean != null) {
                        if (currentCityName.equals(citysBean.getCityname())) {
                            hasCity = true;
                            break;
                        }
                    }
                }
            }
            if (hasCity) {
                choosedCityIv.setVisibility(View.VISIBLE);
            } else {
                choosedCityIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the base class's getCurrentCity() bean from the location result and updates the
     * header. A city whose isopen is not "0" shows the not-supported label. The tick is refreshed
     * only for an open city.
     */
    private void locateCity() {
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
                try {
                    // Integer.valueOf throws on a null or non-numeric id. The catch leaves the
                    // previous cityid on the bean.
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

                if ("0".equals(getCurrentCity().getIsopen())) {
                    notSupportTv.setVisibility(View.GONE);
                    refreshCurrentCityMark();
                } else {
                    notSupportTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {
                cityNameTv.setText("定位失败");
            }
        });
    }

    @Override
    public void onCitySelected(CityFirstPageBean.CitysBean bean) {
        // Closed cities (isopen other than "0") are ignored. Entries with isprovince 0 open the
        // second-level list with the current selection. Other entries are toggled unless they are
        // the belong city.
        if (bean == null) {
            return;
        }
        if (!"0".equals(bean.getIsopen())) {
            // 城市未开放
            return;
        }
        if (bean.getIsprovince() == 0) {
            CitySecondPageMutipleActivity.start(this, bean.getCityid(), selectedBean, belongCityId);
        } else {
            if (bean.getCityid() != belongCityId) {
                toggleCity(bean);
            }
        }
    }

    @Override
    public void showCitys(CityFirstPageBean cityBeans) {
        // The chips and the adapter marks are brought in line with selectedBean after the base
        // class has built the list. That is also when adapter2 has just been assigned.
        super.showCitys(cityBeans);
        showChoosedCitys();
        adapter2.setSelectedCity(selectedBean);
    }

    @Override
    public CityPinnedAdapter createAdapter(CityFirstPageBean datas) {
        // The adapter is told belongCityId so that it can mark that city apart. This needs
        // onPrepareHeader to have read the id already.
        adapter2 = new CityMultiSelectAdapter(this, datas, belongCityId);
        return adapter2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The back arrow is hidden. "取消" closes without a result and "完成" returns the selection.
        getTitleView().getTitleLeftImageBtn().setVisibility(View.GONE);
        setLeftText("取消");
        setRightText("完成");
    }

    @Override
    public void onLeftTextClick() {
        finish();
    }

    @Override
    public void onPrepareHeader() {
        Intent intent = getIntent();
        if (intent != null) {
            // Restores the incoming selection before the list and the chips are drawn. It is null
            // when the caller passed none.
            selectedBean = (CityFirstPageBean) intent.getSerializableExtra("citybeans");
            belongCityId = intent.getIntExtra("belong_city_id", -1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 2 is the one CitySecondPageMutipleActivity.start always uses. The second
        // page returns the whole updated selection, so it replaces the current one instead of
        // being merged with it.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            selectedBean = (CityFirstPageBean) intent.getSerializableExtra("select_city_bean");
            showChoosedCitys();
            refreshCurrentCityMark();
            adapter2.setSelectedCity(selectedBean);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
        case R.id.city_location_mutiple_layout:
            // A tap on the location header is handled like a tap on the located city in the list,
            // with the same open and belong-city checks.
            onCitySelected(getCurrentCity());
            break;


        case R.id.city_location_mutiple_relocation_tip_tv:
            // Starts a new location lookup, which overwrites the current-city bean when it
            // succeeds.
            locateCity();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage("chengshixuanze2");
    }

    @Override
    public void onPrepareData() {
        locateCity();
    }

    @Override
    public void onPrepareList() {
        // The row of chosen cities is added to the title area rather than to the list.
        // choosedLayout must exist before showChoosedCitys is first called.
        View itemView = LayoutInflater.from(this).inflate(R.layout.citys_first_page_choosed_item, null);
        choosedLayout = (LinearLayout) itemView.findViewById(R.id.city_first_page_choosed_layout);
        initTitleView().addView(itemView);
    }

    @Override
    public View createHeaderView() {
        // Binds the header's location views and routes its clicks to onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_citys_first_page_mutiple_header, null);
        locationLayout = (RelativeLayout) view.findViewById(R.id.city_location_mutiple_layout);
        choosedCityIv = (ImageView) view.findViewById(R.id.city_location_mutiple_choosed_iv);
        notSupportTv = (TextView) view.findViewById(R.id.city_location_mutiple_notsupport_tv);
        relocationTipTv = (TextView) view.findViewById(R.id.city_location_mutiple_relocation_tip_tv);
        cityNameTv = (TextView) view.findViewById(R.id.city_location_mutiple_name_tv);
        relocationTipTv.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onRightTextClick() {
        LegoLogManager.logAction(this, "add", "citycomplete");

        Intent intent = new Intent();
        // Returns selectedBean as it stands, which is null if nothing was ever selected or passed
        // in.
        intent.putExtra("select_city_bean", selectedBean);
        setResult(RESULT_OK, intent);
        finish();
    }
}
