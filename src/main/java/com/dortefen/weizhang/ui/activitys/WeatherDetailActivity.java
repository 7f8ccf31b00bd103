/*
 * Shows the weather and driving-restriction numbers for today, tomorrow and the day after for one
 * city. It first renders a result passed in the launching intent. Tapping the title's right text
 * opens the city picker with request code 23. Its result is saved to the shared LocationData and
 * starts a WeatherLoadTask, which fetches off the main thread and re-renders on status "0". Each
 * new load cancels the previous task through AsyncTaskUtil before replacing weatherTask.
 * onBackPressed hands the current city name and the last good result back to the caller.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.android.lib.network.parse.CommParseException;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.CityFirstPageBean.CitysBean;
import com.dortefen.weizhang.beans.LBSWeatherResult;
import com.dortefen.weizhang.beans.LBSWeatherResult.LBSWeather;
import com.dortefen.weizhang.beans.LBSWeatherResult.Pm25;
import com.dortefen.weizhang.business.plate.WeatherIconUtil;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.WelfareTextUtils;
import com.dortefen.wbche.statistics.StatisticsManager;

import java.io.IOException;
import java.util.Calendar;

public class WeatherDetailActivity extends BaseActivity {

    private RelativeLayout requestLayout;
    private TextView topTimeText, topDesText, topTemText, todayLimitText, tomorrowLimitText, houtianLimitText;
    private TextView pm25Text, tomorrowDesText, tomorrowTempText, cleancarText;
    private TextView houtianDesText, houtianTempText;
    private ImageView topPicView, houtianPicView, tomorrowPicView;
    private LinearLayout topLimitLayout, pm25Layout, cleancarLayout, bottomLayout;
    private RelativeLayout tomorrowLimitLayout, houtianLimitLayout;

    /**
     * Shown as the title's right text and returned on back; falls back to "北京" when the launching
     * intent carries none.
     */
    private String cityName;
    /**
     * Set only in onActivityResult from the picked city, so it stays null until a city has been
     * chosen; it is the query key for every WeatherLoadTask.
     */
    private String cityShortName;
    private CityFirstPageBean selectedCity;
    /**
     * Starts as the intent extra and is replaced only by a load whose status is "0", so a failed
     * reload keeps the previous data.
     */
    private LBSWeatherResult weatherResult;
    /**
     * Latest load; cancelled before each new one is created so two loads never race to render.
     */
    private WeatherLoadTask weatherTask;
    /**
     * Page key passed to StatisticsManager on every resume.
     */
    private String pageId = "tianqiyubao";
    /**
     * The order matters: setContentView must come before bindViews, and bindViews before
     * renderWeather, because rendering writes into the bound views. The retry listener reuses the
     * same load path as a city change, with show marking the call as a reload.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_weather_detail);
        bindViews();
        Intent intent = getIntent();
        cityName = intent.getStringExtra("weather_detail_cityname");
        if (TextUtils.isEmpty(cityName)) {
            cityName = "北京";
        }
        // Null when the caller passed no result; renderWeather then only fills the date line.
        weatherResult = (LBSWeatherResult) intent.getSerializableExtra("weather_detail_intent");
        renderWeather(weatherResult);
        loadingDialog = new LoadingOverlay(this, requestLayout);
        loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {

            // Both branches of the first ternary pass the activity; show only switches the log
            // group between "weather"/"reload" and "main"/"weatherload". "0" is logged when a
            // retry starts and "2" when there is no network.
            @Override
            public void onRetry(boolean show) {
                LegoLogManager.logActionWithParam(show ? WeatherDetailActivity.this : WeatherDetailActivity.this, show ? "weather" : "main", show ? "reload"
                        : "weatherload", "0");
                // With no network, no task is started and the overlay shows the error with a retry
                // button instead.
                if (loadingDialog.ensureNetwork()) {
                    AsyncTaskUtil.cancel(weatherTask);
                    weatherTask = new WeatherLoadTask(WeatherDetailActivity.this, cityShortName, show);
                    weatherTask.execute();
                } else {
                    LegoLogManager.logActionWithParam(show ? WeatherDetailActivity.this : WeatherDetailActivity.this, show ? "weather" : "main", show ? "reload"
                            : "weatherload", "2");
                    loadingDialog.showError("哎呀，网断了", true, "再来一次");
                }
            }
        });
    }

    /**
     * Looks up every widget from activity_weather_detail, so it must run after setContentView.
     */
    private void bindViews() {
        requestLayout = (RelativeLayout) findViewById(R.id.request_layout);
        topTimeText = (TextView) findViewById(R.id.weather_detail_top_time);
        topPicView = (ImageView) findViewById(R.id.weather_detail_top_pic);
        tomorrowPicView = (ImageView) findViewById(R.id.weather_detail_tomorrow_pic);
        houtianPicView = (ImageView) findViewById(R.id.weather_detail_houtian_pic);
        topDesText = (TextView) findViewById(R.id.weather_detail_top_des);
        topTemText = (TextView) findViewById(R.id.weather_detail_top_tem);
        tomorrowTempText = (TextView) findViewById(R.id.weather_detail_tomorrow_temp);
        houtianTempText = (TextView) findViewById(R.id.weather_detail_houtian_temp);
        topLimitLayout = (LinearLayout) findViewById(R.id.weather_detail_top_limit_layout);
        tomorrowLimitLayout = (RelativeLayout) findViewById(R.id.weather_detail_limit_tomorrow_layout);
        houtianLimitLayout = (RelativeLayout) findViewById(R.id.weather_detail_limit_houtian_layout);
        todayLimitText = (TextView) findViewById(R.id.weathet_detail_limit_text_today);
        tomorrowLimitText = (TextView) findViewById(R.id.weather_detail_limit_text_tomorrow);
        houtianLimitText = (TextView) findViewById(R.id.weather_detail_limit_text_houtian);
        pm25Layout = (LinearLayout) findViewById(R.id.weather_detail_pm25_layout);
        pm25Text = (TextView) findViewById(R.id.weathet_detail_top_pm25);
        cleancarLayout = (LinearLayout) findViewById(R.id.weather_detail_cleancar_layout);
        cleancarText = (TextView) findViewById(R.id.weathet_detail_top_cleancar);
        tomorrowDesText = (TextView) findViewById(R.id.weather_detail_tomorrow_des);
        houtianDesText = (TextView) findViewById(R.id.weather_detail_houtian_des);
        bottomLayout = (LinearLayout) findViewById(R.id.weather_detail_bottom_layout);
    }

    /**
     * Puts the location icon to the left of the city name in the title's right text, 5 px apart.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.weather_detail_title);
        setRightText(cityName);
        Drawable drawable = getResources().getDrawable(R.drawable.title_icon_location);
        getTitleView().getTitleRightTv().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        getTitleView().getTitleRightTv().setCompoundDrawablePadding(5);
    }

    /**
     * Builds the date line as year年month月day日, three spaces, then 星期 and the weekday character.
     */
    public String initTitleView() {
        // 获取当前日期
        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so a raw 0 becomes month 1.
        int mMonth = month + 1;
        int mDay = ca.get(Calendar.DAY_OF_MONTH);

        // 获取当前是星期几
        int week = ca.get(Calendar.DAY_OF_WEEK);
        String day_week = String.valueOf(week);
        if ("1".equals(day_week)) {
            day_week = "天";
        } else if ("2".equals(day_week)) {
            day_week = "一";
        } else if ("3".equals(day_week)) {
            day_week = "二";
        } else if ("4".equals(day_week)) {
            day_week = "三";
        } else if ("5".equals(day_week)) {
            day_week = "四";
        } else if ("6".equals(day_week)) {
            day_week = "五";
        } else if ("7".equals(day_week)) {
            day_week = "六";
        }

        return mYear + "年" + mMonth + "月" + mDay + "日   星期" + day_week;
    }

    /**
     * Entry 0 of the list fills the top block, entry 1 the tomorrow block, and entry 2 the
     * day-after block. The date line is always refreshed. If the list is null or empty, every
     * other view keeps whatever it showed before.
     */
    private void renderWeather(LBSWeatherResult result) {

        topTimeText.setText("今天是" + initTitleView());

        if (result != null && result.getLbsWeatherList() != null && result.getLbsWeatherList().size() > 0) {
            LBSWeather lbsWeather = result.getLbsWeatherList().get(0);
            cleancarText.setText(lbsWeather.getScleancar());
            if (lbsWeather.getWeather() != null) {
                if (lbsWeather.getWeather().getWeathertype() != null) {
                    // Integer.parseInt requires weathertype to be numeric; any other string throws
                    // NumberFormatException.
                    WeatherIconUtil.setWeatherIcon(Integer.parseInt(lbsWeather.getWeather().getWeathertype()), topPicView);
                }
                // Four styled segments give, for tem2 "3" and tem1 "12", the text "3℃~12℃", with
                // the numbers and units in separate styles.
                topTemText.setText(WelfareTextUtils.buildSegmentedSpan(new String[] { lbsWeather.getWeather().getTem2(), "℃", "~" + lbsWeather.getWeather().getTem1(),
                        "℃" }, new int[] { R.style.TempBig, R.style.TempUnitBig, R.style.TempBig, R.style.TempUnitBig }));

                topDesText.setText(lbsWeather.getWeather().getWeatherdesc());
            }

            Pm25 pm25 = lbsWeather.getPm25();
            // The PM2.5 row is hidden when the entry has no Pm25 or its value is empty.
            if (null != pm25 && !TextUtils.isEmpty(pm25.getPm2_5())) {
                pm25Text.setText(pm25.getPm2_5());
                pm25Layout.setVisibility(View.VISIBLE);
            } else {
                pm25Layout.setVisibility(View.GONE);
            }

            // The restriction string is comma separated. "5" splits to one part and shows "5";
            // "1,6" splits to two and shows "1/6". Only a string made solely of commas splits to
            // zero parts, because split drops trailing empties, and shows "不限". An empty string
            // splits to one empty part and shows blank.
            if (lbsWeather.getCarno() != null && lbsWeather.getCarno().getToday() != null) {
                topLimitLayout.setVisibility(View.VISIBLE);
                String string = lbsWeather.getCarno().getToday();
                String[] vars = string.split(",");
                if (vars.length == 1) {
                    todayLimitText.setText(vars[0]);
                } else if (vars.length > 1) {
                    todayLimitText.setText(string.replaceAll(",", "/"));
                } else {
                    todayLimitText.setText("不限");
                }
            } else {
                topLimitLayout.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE in the else branch keeps the bottom area's space when
            // only one day is returned.
            if (result.getLbsWeatherList().size() > 1) {
                bottomLayout.setVisibility(View.VISIBLE);
                LBSWeather lbsWeather2 = result.getLbsWeatherList().get(1);
                if (lbsWeather2.getWeather() != null) {
                    if (lbsWeather2.getWeather().getWeathertype() != null) {
                        WeatherIconUtil.setWeatherIcon(Integer.parseInt(lbsWeather2.getWeather().getWeathertype()), tomorrowPicView);
                    }
                    tomorrowTempText.setText(WelfareTextUtils.buildSegmentedSpan(new String[] { lbsWeather2.getWeather().getTem2(), "℃",
                            "~" + lbsWeather2.getWeather().getTem1(), "℃" }, new int[] { R.style.TempSmall, R.style.TempUnitSmall, R.style.TempSmall,
                            R.style.TempUnitSmall }));
                    tomorrowDesText.setText(lbsWeather2.getWeather().getWeatherdesc());
                }
                // Each entry's own getToday field holds that day's numbers. Unlike the top row, a
                // missing value here shows "明天不限" instead of hiding the row.
                if (lbsWeather2.getCarno() != null && lbsWeather2.getCarno().getToday() != null) {
                    String string = lbsWeather2.getCarno().getToday();
                    String[] vars = string.split(",");
                    if(vars.length == 1){
                        tomorrowLimitText.setText("明天限行" + vars[0]);
                    } else if (vars.length > 1) {
                        tomorrowLimitText.setText("明天限行" + string.replaceAll(",", "/"));
                    } else {
                        tomorrowLimitText.setText("明天不限");
                    }
                } else {
                    tomorrowLimitText.setText("明天不限");
                }

                // Only the day-after restriction row is hidden when there is no third entry; its
                // icon, temperature and description views keep their earlier content.
                if (result.getLbsWeatherList().size() > 2) {
                    houtianLimitLayout.setVisibility(View.VISIBLE);
                    LBSWeather lbsWeather3 = result.getLbsWeatherList().get(2);
                    if (lbsWeather3.getWeather() != null) {
                        if (lbsWeather3.getWeather().getWeathertype() != null) {
                            WeatherIconUtil.setWeatherIcon(Integer.parseInt(lbsWeather3.getWeather().getWeathertype()), houtianPicView);
                        }
                        houtianTempText.setText(WelfareTextUtils.buildSegmentedSpan(new String[] { lbsWeather3.getWeather().getTem2(), "℃",
                                "~" + lbsWeather3.getWeather().getTem1(), "℃" }, new int[] { R.style.TempSmall, R.style.TempUnitSmall,
                                R.style.TempSmall, R.style.TempUnitSmall }));
                        houtianDesText.setText(lbsWeather3.getWeather().getWeatherdesc());
                    }
                    // Same split rules as the top row, with the "后天" prefixes.
                    if (lbsWeather3.getCarno() != null && lbsWeather3.getCarno().getToday() != null) {
                        String string = lbsWeather3.getCarno().getToday();
                        String[] vars = string.split(",");
                        if(vars.length == 1){
                            houtianLimitText.setText("后天限行" + vars[0]);
                        } else if (vars.length > 1) {
                            houtianLimitText.setText("后天限行" + string.replaceAll(",", "/"));
                        } else {
                            houtianLimitText.setText("后天不限");
                        }
                    } else {
                        houtianLimitText.setText("后天不限");
                    }

                } else {
                    houtianLimitLayout.setVisibility(View.GONE);
                }
            } else {
                bottomLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Request code 23 matches the one used by onRightTextClick to open the city picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case 23:
            if (resultCode == RESULT_OK) {
                LegoLogManager.logAction(this, "main", "cityselected");
                // data is dereferenced directly, so a RESULT_OK reply must carry an intent.
                selectedCity = (CityFirstPageBean) data.getSerializableExtra("select_city_bean");

                // Only the first CitysBean of the picked city is used.
                if (selectedCity != null && selectedCity.getCitysBean() != null && selectedCity.getCitysBean().size() > 0) {
                    CitysBean citysBean = selectedCity.getCitysBean().get(0);
                    // Writing the choice into the application-wide LocationData makes it the
                    // chosen city outside this screen as well.
                    LocationData location = Application.getLocationManager().getLocationData();
                    location.setChooseCityid(WeatherDetailActivity.this, "" + citysBean.getCityid());
                    location.setChooseCityname(WeatherDetailActivity.this, citysBean.getCityname());
                    location.setChooseCityShortname(WeatherDetailActivity.this, citysBean.getShortname());
                    setRightText(citysBean.getCityname());
                    cityName = citysBean.getCityname();
                    cityShortName = citysBean.getShortname();

                    // Starts a load like a retry but with fromReload false, so logs go to
                    // "main"/"weatherload".
                    LegoLogManager.logActionWithParam(this, "main", "weatherload", "0");
                    if (loadingDialog.ensureNetwork()) {
                        AsyncTaskUtil.cancel(weatherTask);
                        weatherTask = new WeatherLoadTask(WeatherDetailActivity.this, cityShortName, false);
                        weatherTask.execute();
                    } else {
                        LegoLogManager.logActionWithParam(WeatherDetailActivity.this, "main", "weatherload", "2");
                        loadingDialog.showError("哎呀，网断了", true, "再来一次");
                    }
                }
            }

            break;

        default:
            break;
        }
    }

    /**
     * Always reports RESULT_OK. Under "select_city_bean" it returns the city name String, not the
     * bean the picker sends under that key, together with the last successful weather result.
     */
    @Override
    public void onBackPressed() {
        LegoLogManager.logAction(this, "all", "back");
        Intent intent = new Intent();
        intent.putExtra("select_city_bean", cityName);
        intent.putExtra("weather_detail_intent", weatherResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Records the page start each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage(pageId);
    }

    @Override
    public void onRightTextClick() {
        LegoLogManager.logAction(this, "main", "city");
        CityFirstPageSingleSelectActivity.start(this, 23);
    }

    /**
     * An inner class, so it shows progress and errors through the activity's loadingDialog and
     * renders through renderWeather. fromReload only chooses which log labels are used.
     */
    class WeatherLoadTask extends AsyncTask<Void, Void, LBSWeatherResult> {

        String cityShortName;
        boolean fromReload;

        public WeatherLoadTask(Context context, String cityShortName, boolean fromReload) {
            this.cityShortName = cityShortName;
            this.fromReload = fromReload;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.showLoadingDefault();
        }

        /**
         * Parse, HTTP and IO failures are logged and turned into null, which onPostExecute reports
         * as a network error.
         */
        @Override
        protected LBSWeatherResult doInBackground(Void... params) {
            try {
                return DataAccess.getWeizhangApi(WeatherDetailActivity.this).getWeather(cityShortName);
            } catch (CommParseException e) {
                Logger2.warn("CheckPeccant", e.toString(), e);
            } catch (CommHttpException e) {
                Logger2.warn("CheckPeccant", e.toString(), e);
            } catch (IOException e) {
                Logger2.warn("CheckPeccant", e.toString(), e);
            }
            return null;
        }

        /**
         * showNormal clears the loading state first, so each outcome starts from a plain screen.
         * Status "0" renders and stores the result. Any other status shows the server error, and
         * null shows the network error, both with a retry button.
         */
        @Override
        protected void onPostExecute(LBSWeatherResult result) {
            loadingDialog.showNormal();
            if (result != null) {
                if ("0".equals(result.getStatus())) {
                    renderWeather(result);
                    weatherResult = result;
                    LegoLogManager.logActionWithParam(fromReload ? WeatherDetailActivity.this : WeatherDetailActivity.this, 
                            fromReload ? "weather" : "main", fromReload ? "reload"
                            : "weatherload", "1");
                } else {
                    LegoLogManager.logActionWithParam(fromReload ? WeatherDetailActivity.this : WeatherDetailActivity.this, 
                            fromReload ? "weather" : "main", fromReload ? "reload"
                            : "weatherload", "2");
                    loadingDialog.showError("服务器开小差了", true, "再来一次");
                }
            } else {
                LegoLogManager.logActionWithParam(fromReload ? WeatherDetailActivity.this : WeatherDetailActivity.this, fromReload ? "weather" : "main", fromReload ? "reload"
                        : "weatherload", "2");
                loadingDialog.showError("网络不给力呀", true, "再来一次");
            }
        }
    }
}
