package com.dortefen.weizhang.business;

import android.app.Activity;

import com.dortefen.android.lib.commons.PreferenceUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.weizhang.beans.AllLoopDataBean;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.WeizhangApi;

/**
 * Loads the old home's loop pages: the banner ads (/banner) and, once a city is chosen, its
 * weather (/weather). The city name goes to the city listener, the pages to the loop listener.
 */
public class CityWeatherLoader {

    public interface LoopDataListener {
        void onLoopData(AllLoopDataBean data);
    }

    public interface CityListener {
        void onCity(String cityName);
    }

    private final Activity activity;
    private final LoopDataListener loopListener;
    private final CityListener cityListener;

    public CityWeatherLoader(Activity activity, LoopDataListener loopListener, CityListener cityListener) {
        this.activity = activity;
        this.loopListener = loopListener;
        this.cityListener = cityListener;
        new LoadTask().execute((String) null);
    }

    public void loadCity(CityFirstPageBean.CitysBean city) {
        PreferenceUtils.saveString(activity, "city_name", city.getCityname());
        cityListener.onCity(city.getCityname());
        new LoadTask().execute(city.getShortname());
    }

    public void updateLoopData(AllLoopDataBean data) {
        if (data != null) {
            loopListener.onLoopData(data);
        }
    }

    private class LoadTask extends AsyncTask<String, Void, AllLoopDataBean> {
        @Override
        protected AllLoopDataBean doInBackground(String... shortName) {
            WeizhangApi api = DataAccess.getWeizhangApi(activity);
            AllLoopDataBean data = null;
            try {
                data = api.getAllLoopData(0);
            } catch (Exception e) {
                e.toString();
            }
            if (shortName[0] != null) {
                if (data == null) {
                    data = new AllLoopDataBean();
                }
                try {
                    data.setWeatherBean(api.getWeather(shortName[0]));
                } catch (Exception e) {
                    e.toString();
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(AllLoopDataBean data) {
            if (!activity.isFinishing()) {
                updateLoopData(data);
            }
        }
    }
}
