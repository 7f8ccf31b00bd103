/*
 * Provides a developer settings screen whose checkboxes, radio group and city grid read their
 * starting state from DeveloperTools settings groups and write each change straight back to them.
 * initData builds the views one after another once the layout is set, and most changes show a
 * toast asking for an app restart. The location section pairs a checkbox with a grid backed by the
 * inner CityAdapter. That adapter loads the stored city on an IO thread and ends its list with an
 * add-city entry. Tapping that entry opens city selection, and onActivityResult inserts the chosen
 * city before that entry and saves it.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.utils.DeveloperTools;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 开发模式页面
 */
public class DeveloperActivity extends BaseActivity {
    /**
     * Request code used to start city selection and matched in onActivityResult; any other code,
     * or a result that is not RESULT_OK, is ignored.
     */
    private static final int REQUEST_CODE_SWITCH_CITY = 115;

    /**
     * Kept as a field so onActivityResult and the location checkbox listener can update the same
     * adapter the grid shows.
     */
    private CityAdapter adapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set first, because every setup method below looks up its views with
        // findViewById.
        setContentView(R.layout.a_developer);
        setupLocationViews();
        setupPayCheckbox();
        setupDomainRadio();
        setupLeakCanaryCheckbox();
        initTitleView();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.developer_title);
    }

    private void initTitleView() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.develop_log_checkbox);
        final boolean isLogMode = DeveloperTools.LogModeSettings.isLogMode();
        // The stored state is applied before the listener is attached, so opening the screen
        // neither writes the setting nor shows the restart toast.
        checkBox.setChecked(isLogMode);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DeveloperTools.LogModeSettings.setLogMode(DeveloperActivity.this, isChecked);
                if (isChecked) {
                    ToastUtils.showToast(DeveloperActivity.this, R.string.developer_app_restart);
                }
            }
        });
    }

    private void setupLeakCanaryCheckbox() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.develop_leak_canary_checkbox);
        final boolean isLeakCanaryMode = DeveloperTools.LeakCanarySettings.isLeakCanaryMode();
        checkBox.setChecked(isLeakCanaryMode);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DeveloperTools.LeakCanarySettings.setLeakCanaryMode(DeveloperActivity.this, isChecked);
                if (isChecked) {
                    ToastUtils.showToast(DeveloperActivity.this, R.string.developer_app_restart);
                }
            }
        });
    }

    private void setupDomainRadio() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.develop_domain_radio);
        // The stored API mode is used directly as a radio button view id: check selects the button
        // with that id, and the listener later stores the id of whichever button is checked.
        int currentApiMode = DeveloperTools.ApiDomainTools.getCurrentApiMode();
        radioGroup.check(currentApiMode);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                DeveloperTools.ApiDomainTools.setApiMode(DeveloperActivity.this, checkedId);
                ToastUtils.showToast(DeveloperActivity.this, R.string.developer_app_restart);
            }
        });
    }

    private void setupPayCheckbox() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.develop_pay_checkbox);
        final boolean isPayMode = DeveloperTools.PaySettings.isPayMode();
        checkBox.setChecked(isPayMode);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Pay mode is saved on every toggle and, unlike the other switches, shows no
                // restart toast.
                DeveloperTools.PaySettings.setPayMode(DeveloperActivity.this, isChecked);
            }
        });
    }

    private void setupLocationViews() {
        final CheckBox checkBox = (CheckBox) findViewById(R.id.develop_location_checkbox);
        final GridView gridView = (GridView) findViewById(R.id.develop_location_gv);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityAdapter cityAdapter = (CityAdapter) parent.getAdapter();
                // The last position always holds the add-city entry appended by the adapter, so
                // tapping it opens the single-select city screen for a result instead of switching
                // city.
                if (position == cityAdapter.getCount() - 1) {
                    // 新增城市
                    CityFirstPageSingleSelectActivity.start(DeveloperActivity.this, REQUEST_CODE_SWITCH_CITY);
                } else {
                    // 切换城市
                    CityFirstPageBean.CitysBean city = (CityFirstPageBean.CitysBean) parent.getAdapter().getItem(position);
                    // Marks the tapped name as checked in the grid and saves both its name and its
                    // short name.
                    cityAdapter.setSelectedCity(city.getCityname());
                    DeveloperTools.LocationSettings.saveLocation(DeveloperActivity.this, city.getCityname(), city.getShortname());
                    ToastUtils.showToast(DeveloperActivity.this, R.string.developer_app_restart);
                }
            }
        });

        // The adapter is created before the checkbox listener can fire, because that listener
        // calls adapter.setSelectedCity.
        adapter = new CityAdapter(this);
        gridView.setAdapter(adapter);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DeveloperTools.LocationSettings.setLocationMode(DeveloperActivity.this, isChecked);
                if (isChecked) {
                    ToastUtils.showToast(DeveloperActivity.this, R.string.developer_select_city);
                    gridView.setVisibility(View.VISIBLE);
                    // Re-checks the stored city's radio button when the grid is shown again.
                    adapter.setSelectedCity(DeveloperTools.LocationSettings.getCityName());
                } else {
                    gridView.setVisibility(View.GONE);
                    // Turning location mode off clears the saved city name and short name to empty
                    // strings.
                    DeveloperTools.LocationSettings.saveLocation(DeveloperActivity.this, "", "");
                }
            }
        });
        // The listener is already attached, so setChecked runs it whenever this call changes the
        // box's state, which saves the mode again and updates the grid.
        boolean locationMode = DeveloperTools.LocationSettings.isLocationMode();
        checkBox.setChecked(locationMode);
        // Visibility is also set here because the listener only runs when setChecked changes the
        // state.
        gridView.setVisibility(locationMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Backs the city grid with a list that starts as the stored city, if there is one, followed by
     * an add-city entry. selectedCity decides which row's radio button is checked.
     */
    class CityAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<CityFirstPageBean.CitysBean> cities = new ArrayList<CityFirstPageBean.CitysBean>();
        private String selectedCity;

        public CityAdapter(final Context context) {
            inflater = LayoutInflater.from(context);
            // Looks up the stored city name off the main thread. An empty name is filtered out so
            // no lookup happens; otherwise the DAO maps the name to a city bean. Results arrive on
            // the main thread, where addCity calls notifyDataSetChanged.
            Observable
                    .just(DeveloperTools.LocationSettings.getCityName())
                    .filter(new Func1<String, Boolean>() {
                        public Boolean isNotEmpty(String s) {
                            return !TextUtils.isEmpty(s);
                        }

                        public Boolean call(String s) {
                            return isNotEmpty(s);
                        }
                    })
                    .map(new Func1<String, CityFirstPageBean.CitysBean>() {
                        public CityFirstPageBean.CitysBean loadCity(String cityName) {
                            return DataAccess.getLocalDataDao(context).getCityByName(cityName);
                        }

                        public CityFirstPageBean.CitysBean call(String s) {
                            return loadCity(s);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        public void onError(Throwable e) {

                        }

                        // Runs whether or not a city was emitted, so the add-city entry ends up
                        // last; with no stored city the list holds only this entry.
                        public void onCompleted() {
                            CityFirstPageBean.CitysBean add = new CityFirstPageBean.CitysBean();
                            add.setCityname("添加城市");
                            addCity(add, false);
                        }

                        public void onNext(Object o) {
                            CityFirstPageBean.CitysBean city = (CityFirstPageBean.CitysBean) o;
                            onCity(city);
                        }

                        private void onCity(CityFirstPageBean.CitysBean city) {
                            addCity(city, false);
                        }
                    });
        }

        public CityFirstPageBean.CitysBean getCity(int position) {
            return cities.get(position);
        }

        /**
         * When refresh is true the city goes in before the last element, so the add-city entry
         * stays at the end. This needs a non-empty list: on an empty one, size()-1 is -1 and add
         * throws IndexOutOfBoundsException.
         */
        public void addCity(CityFirstPageBean.CitysBean city, boolean refresh) {
            if (refresh)
                cities.add(cities.size() - 1, city);
            else
                cities.add(city);
            notifyDataSetChanged();
        }

        public void setSelectedCity(String city) {
            this.selectedCity = city;
            notifyDataSetChanged();
        }

        public int getCount() {
            return cities.size();
        }

        public Object getItem(int position) {
            return getCity(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rootView;
            // A recycled row keeps its ViewHolder in the view tag, so it is not inflated again and
            // findViewById is not repeated.
            if (convertView == null) {
                rootView = inflater.inflate(R.layout.develop_city_item, parent, false);
                holder = new ViewHolder();
                holder.radioButton = (RadioButton) rootView.findViewById(R.id.develop_radio_city);
                rootView.setTag(holder);
            } else {
                rootView = convertView;
                holder = (ViewHolder) rootView.getTag();
            }
            CityFirstPageBean.CitysBean city = getCity(position);
            // A null selectedCity matches no name, so no button is checked; if several rows share
            // a name, all of them are checked.
            holder.radioButton.setChecked(city.getCityname().equals(selectedCity));
            holder.radioButton.setText(city.getCityname());
            return rootView;
        }

        class ViewHolder {
            RadioButton radioButton;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Data is read only when both the request code and RESULT_OK match. The selection screen
        // must return a CityFirstPageBean under select_city_bean with at least one city, and the
        // first one is used.
        if (requestCode == REQUEST_CODE_SWITCH_CITY && resultCode == RESULT_OK) {
            CityFirstPageBean cityFirstPageBean = (CityFirstPageBean) data.getSerializableExtra("select_city_bean");
            CityFirstPageBean.CitysBean citysBean = cityFirstPageBean.getCitysBean().get(0);

            // Inserted with refresh true so it lands before the add-city entry, then selected and
            // saved the same way as a grid tap.
            adapter.addCity(citysBean, true);
            adapter.setSelectedCity(citysBean.getCityname());
            DeveloperTools.LocationSettings.saveLocation(DeveloperActivity.this, citysBean.getCityname(), citysBean.getShortname());
            ToastUtils.showToast(DeveloperActivity.this, R.string.developer_app_restart);
        }
    }
}
