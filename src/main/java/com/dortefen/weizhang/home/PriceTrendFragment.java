/*
 * Shows a line chart comparing two price trend lines for the class of the user's first saved car,
 * with a row of related buttons under it that jump elsewhere. createView starts two independent
 * flows. In the first, UserCarsTask reads the saved cars and either shows an add prompt over a
 * bundled sample chart (DefaultTrendTask) or, when a reload is due, runs CacheTask. CacheTask
 * draws any stored trend JSON and then always starts TrendTask, which fetches fresh data and
 * stores it together with its car class id. In the second, RelativeBtnTask binds stored buttons
 * first and server buttons after. The destroyed flag, set in onDestroy, keeps task callbacks from
 * touching views, and a car change or the page being hidden reruns the car query.
 */
package com.dortefen.weizhang.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.CarRelativeBtnBean;
import com.dortefen.weizhang.beans.CarRelativeBtnDataBean;
import com.dortefen.weizhang.beans.PriceTrendBean;
import com.dortefen.weizhang.beans.PriceTrendBean.ChartPoint;
import com.dortefen.weizhang.beans.PriceTrendDataBean;
import com.dortefen.weizhang.beans.UserCarsListBean;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.http.parsers.CarRelativeBtnParser;
import com.dortefen.weizhang.dao.http.parsers.PriceTrendParser;
import com.dortefen.weizhang.receiver.CarInfoChangeObserver;
import com.dortefen.weizhang.receiver.CarInfoChangeObserver.CarInfoChangeListener;
import com.dortefen.weizhang.ui.activitys.CarAddActivity;
import com.dortefen.weizhang.ui.activitys.CarModifiedActivity;
import com.dortefen.weizhang.ui.views.CustomMarkerView;
import com.dortefen.weizhang.utils.DataFileUtils;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.ResourceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PriceTrendFragment extends BasePage<PriceTrendDataBean> implements OnChartValueSelectedListener, CarInfoChangeListener{
	public static final String TAG = "f";
	
	private Context context;
	private LayoutInflater inflater;
	private TextView line1Tv;
	private  TextView line2Tv;
	private  TextView failTv;
	private  TextView titleTv;
	private  TextView carNameTv;
	private TextView  tipTv;
	private TextView tipMsgTv;
	private TextView  stopMsgTv;
	private TextView xUnitTv;
	private LinearLayout layoutContent;
	private LinearLayout layoutLoading;
	private ProgressBar loadingBar;
	private LinearLayout bottomLayout;
	private LineChart chart;
	private View addLayout;
	private Button addButton;
	
	/**
	 * First saved car, set by UserCarsTask; TrendTask reads it in the background, and the add
	 * button passes it on in mode 1.
	 */
	private CarDetailBean carDetail;
	private List<CarDetailBean> carList = new ArrayList<CarDetailBean>();
	private UserCarsTask userCarsTask;
	private DefaultTrendTask defaultTask;
	private CacheTask cacheTask;
	private TrendTask trendTask;
	private RelativeBtnTask relativeBtnTask;
	
	/**
	 * Whether the last CacheTask read parsed into at least one line; TrendTask.onPreExecute uses
	 * it to keep the cached chart visible instead of a spinner while fetching.
	 */
	private boolean hasCache = false;
	private boolean destroyed = false;
	/**
	 * Forces the next usable car query to reload trend data even when the class id matches the
	 * saved one; it is set again whenever the add prompt is shown, so adding a car or its class
	 * always triggers a load.
	 */
	private boolean needRefresh = true;
	/**
	 * 0 means no car is saved and the add button opens CarAddActivity; 1 means the first car lacks
	 * a class id and the button opens CarModifiedActivity for that car.
	 */
	private int addMode = 0;
	private CarInfoChangeObserver carInfoReceiver;

	public PriceTrendFragment(Context context, Fragment fragment) {
		super(fragment);
		this.context =  context;
		inflater = LayoutInflater.from(context);
		// The observer is only created and given this listener here; registering happens in
		// onReselect and unregistering in onDestroy.
		carInfoReceiver = new CarInfoChangeObserver(fragment);
		carInfoReceiver.setListener(this);
	}
	
	
	/**
	 * Inflates one button from the related-button layout without attaching it; a click logs the
	 * button's list name and hands the whole bean to JumpActionUtils.
	 */
	private TextView createRelativeButton(final CarRelativeBtnBean btn){
		TextView tvLayout = (TextView) LayoutInflater.from(context).inflate(R.layout.car_relative_btn, bottomLayout, false);
		TextView tvLabel = (TextView) tvLayout.findViewById(R.id.car_relative_tv);
		tvLabel.setText(btn.getName());
		tvLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LegoLogManager.logActionWithParam(context, "carmarket", "enter", btn.getListName());
				JumpActionUtils.jump(context, btn);
			}
		});
		return tvLayout;
	}
	
	/**
	 * Fills the header texts, then builds both chart lines and the left y axis from one bean. It
	 * expects at least two entries in getPriceTrendBeans: the first is drawn in the first dot
	 * color and the second in the second.
	 */
	private void bindTrendData(PriceTrendDataBean data){
		//设置标题
		titleTv.setText(data.getTitle());
		carNameTv.setText(data.getCarName());
		if(data.isStop()){
			stopMsgTv.setVisibility(View.VISIBLE);
			stopMsgTv.setText(data.getStopMsg());
		}else{
			stopMsgTv.setVisibility(View.GONE);
		}
		//提示信息
		if(TextUtils.isEmpty(data.getTips())){
			tipMsgTv.setVisibility(View.GONE);
		}else{
			tipMsgTv.setVisibility(View.VISIBLE);
			tipMsgTv.setText(data.getTips());
		}

		//X轴提示单位
		if(TextUtils.isEmpty(data.getxUnit())){
			xUnitTv.setVisibility(View.GONE);
		}else{
			xUnitTv.setVisibility(View.VISIBLE);
			xUnitTv.setText(data.getxUnit());
		}

		//X轴首尾各补一个空标签, 数据点下标从1开始
		List<PriceTrendBean> trendBeans = data.getPriceTrendBeans();
		List<String> xList = data.getxList();
		xList.add(0, "");
		xList.add("");
		//处理第一条线
		PriceTrendBean firstLine = trendBeans.get(0);
		line1Tv.setText(firstLine.getLineName());
		ArrayList<Entry> values = new ArrayList<Entry>();
		List<ChartPoint> points = firstLine.getCharPoints();
		// max starts at zero and min at a large constant, so the points replace both; the two
		// loops share them, giving the range over both lines together.
		float max = 0.0f, min = 10000000.0f;
		for (int i = 0, size = points.size(); i < size; i++) {
			ChartPoint point = points.get(i);
			// Shifting each x index by one keeps points aligned with the padded labels, so a point
			// with xIndex 0 sits over label slot 1 and the blank slot 0 leaves room at the left
			// edge.
			values.add(new Entry(point.getyValue(), point.getxIndex() + 1));
			//取最大最小值
			if(point.getyValue() > max) {
				max = point.getyValue();
			}
			if(point.getyValue() < min) {
				min = point.getyValue();
			}
		}
        LineDataSet set = new LineDataSet(values, "");
        set.setColor(ResourceUtils.getColorById(R.color.chart_dot_1));
        set.setLineWidth(2f);
        set.setCircleColor(ResourceUtils.getColorById(R.color.chart_dot_1));
        set.setCircleSize(4f);
        set.setDrawCircleHole(false);
        set.setDrawValues(false);
        set.setHighLightColor(R.drawable.icon_popup_blue);
        
        //处理第二条线
        PriceTrendBean secondLine = trendBeans.get(1);
        line2Tv.setText(secondLine.getLineName());
		ArrayList<Entry> values2 = new ArrayList<Entry>();
		List<ChartPoint> points2 = secondLine.getCharPoints();
		for (int i = 0, size = points2.size(); i < size; i++) {
			ChartPoint point = points2.get(i);
			values2.add(new Entry(point.getyValue(), point.getxIndex() + 1));
			
			//取最大最小值
			if(point.getyValue() > max) {
				max = point.getyValue();
			}
			if(point.getyValue() < min) {
				min = point.getyValue();
			}
		}
        LineDataSet set2 = new LineDataSet(values2, "");
        set2.setColor(ResourceUtils.getColorById(R.color.chart_dot_2));
        set2.setLineWidth(2f);
        set2.setCircleColor(ResourceUtils.getColorById(R.color.chart_dot_2));
        set2.setCircleSize(4f);
        set2.setDrawCircleHole(false);
        set2.setDrawValues(false);
        set2.setHighLightColor(R.drawable.icon_popup_red);

        Logger2.info(TAG, "Before: max = " + max + ", min = " + min);

        //值域四等分作为偏差值, 让顶部与底部各多一个值(是真正值域+偏差值)
        int coordinate = 4;
        // Example: with max 25.3 and min 12.1, (13.2 / 4) * 10 = 33, which rounds to 33 and
        // divides back to an offset of 3.3; equal max and min give an offset of 0.
        float offset = Math.round((max - min) / (float)coordinate * 10) / 10f; //四舍五入(因为小数部分平移了一位小数, 所以需要除以10)
        Logger2.info(TAG, "offset = " + offset);

        //顶部最大值
        float maxValue = max + offset;
        //底部最小值
        float minValue = min - offset;
        // In the example the padded range becomes 28.6 down to 8.8; a padded bottom below zero is
        // clamped so the axis never starts below zero.
        if(minValue < 0)
            minValue = 0;
        //坐标轴的上下限取10的整数倍, 使坐标尽可能少显示小数点
        if(maxValue / 10 > 0) {
            // Because the division is done in floats, this branch runs for any positive maxValue;
            // the example becomes ceil(2.86) * 10 = 30 and floor(0.88) * 10 = 0, so the axis runs
            // from 0 to 30.
            maxValue = (float) (Math.ceil(maxValue / 10) * 10);
            minValue = (float) (Math.floor(minValue / 10) * 10);
        }
        Logger2.info(TAG, "After: max = " + maxValue + ", min = " + minValue);

        //设置y轴
        YAxis axis2 = chart.getAxisLeft();
        axis2.setDrawGridLines(false);
        axis2.setDrawAxisLine(false);
        axis2.setDrawLabels(true);
        axis2.setLabelCount(6);
        axis2.setTextColor(ResourceUtils.getColorById(R.color.more_common_text_6));
        axis2.setTextSize(12f);
        // Turning off start-at-zero lets the computed minValue, rather than zero, be the axis
        // floor.
        axis2.setStartAtZero(false);
        axis2.setAxisMaxValue(maxValue);
        axis2.setAxisMinValue(minValue);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set);
        dataSets.add(set2);

        // Both data sets share one label list, so every shifted x index must fall inside the
        // padded label count.
        LineData data2 = new LineData(xList, dataSets);
        chart.setData(data2);
        chart.invalidate();
	}
	
	/**
	 * A null or empty list leaves the current buttons in place, so a failed server fetch keeps the
	 * buttons already bound from the stored copy. Otherwise the row is cleared first, so binding
	 * the stored list and then the server list does not stack two copies.
	 */
	private void bindRelativeButtons(List<CarRelativeBtnBean> btns){
		if(btns == null || btns.size() == 0){
			return;
		}
		bottomLayout.removeAllViews();
		for (CarRelativeBtnBean btn : btns) {
			bottomLayout.addView(createRelativeButton(btn));
		}
	}

	/**
	 * True shows the add prompt over a sample chart loaded by DefaultTrendTask; false shows the
	 * loading area and starts the cache-then-server load. UserCarsTask passes true when there is
	 * no car or no class id, and TrendTask passes it on a no-data reply when nothing is cached.
	 */
	private void showDefaultState(boolean hasUserCars) {
		if(hasUserCars) {
			addLayout.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.VISIBLE);
			layoutContent.setVisibility(View.GONE);
			layoutLoading.setVisibility(View.GONE);
			defaultTask= new DefaultTrendTask();
			defaultTask.execute();
		} else {
			addLayout.setVisibility(View.GONE);
			layoutContent.setVisibility(View.GONE);
			layoutLoading.setVisibility(View.VISIBLE);
			loadCachedTrend();
		}
	}
	
	/**
	 * Touch is on but drag and scale are off, so tapping selects points for the marker view and
	 * onValueSelected while the chart itself stays fixed.
	 */
	private void initChart(){
		chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        chart.setDescription("");  //设置说明
        chart.setNoDataText("");   //没有数据的提示
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        //执行动画效果
        chart.animateX(2000);

        CustomMarkerView mv = new CustomMarkerView(context, R.layout.marker_view);
        chart.setMarkerView(mv);
        
        // 隐藏右边的坐标轴
        chart.getAxisRight().setEnabled(false);    
        
        //坐标轴设置
        XAxis xLabels = chart.getXAxis();
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM); //设置x轴显示在图表下方
        xLabels.setDrawGridLines(false);
        xLabels.setDrawAxisLine(true);
        xLabels.resetLabelsToSkip();
        xLabels.setTextColor(ResourceUtils.getColorById(R.color.more_common_text_6));
        
        chart.getLegend().setEnabled(false);    //图例不显示
	}
	
	/**
	 * Each loader cancels the previous task of its kind before starting a new one, so only the
	 * newest result is meant to bind; the three loaders below follow the same pattern.
	 */
	private void loadRelativeButtons(){
		AsyncTaskUtil.cancelTask(relativeBtnTask, true);
		relativeBtnTask = new RelativeBtnTask();
		relativeBtnTask.execute();
	}
	
	private void loadUserCars() {
		AsyncTaskUtil.cancelTask(userCarsTask, true);
		userCarsTask = new UserCarsTask();
		userCarsTask.execute();
	}
	
	private void loadCachedTrend(){
		AsyncTaskUtil.cancelTask(cacheTask, true);
		cacheTask = new CacheTask();
		cacheTask.execute();
	}
	
	private void loadTrendFromServer(){
		AsyncTaskUtil.cancelTask(trendTask, true);
		trendTask = new TrendTask();
		// Reads carDetail, so it must run only after UserCarsTask has set it; both CacheTask and
		// the retry text reach it only after a car with a class id was found.
		trendTask.execute(carDetail.getCarclassid());
	}
	
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup group) {
		// Inflates with the field inflater built from the constructor's context, and attaches the
		// view to group as well as returning it.
		View layoutView = this.inflater.inflate(R.layout.price_trend, group, false);
		
		//初始化各个控件
		chart = (LineChart) layoutView.findViewById(R.id.price_trend_linechart);
		line1Tv = (TextView) layoutView.findViewById(R.id.price_trend_line1);
		line2Tv = (TextView) layoutView.findViewById(R.id.price_trend_line2);
		failTv = (TextView) layoutView.findViewById(R.id.price_trend_fail_tv);
		titleTv = (TextView) layoutView.findViewById(R.id.price_trend_title_tv);
		carNameTv = (TextView) layoutView.findViewById(R.id.price_trend_car_name);
		tipTv = (TextView) layoutView.findViewById(R.id.price_trend_tip_tv);
		tipMsgTv = (TextView) layoutView.findViewById(R.id.price_trend_tipmsg_tv);
		stopMsgTv = (TextView) layoutView.findViewById(R.id.price_trend_stopmsg_tv);
		xUnitTv = (TextView) layoutView.findViewById(R.id.price_trend_x_uint_tv);
		loadingBar = (ProgressBar) layoutView.findViewById(R.id.price_trend_loading_pb);
		layoutContent = (LinearLayout) layoutView.findViewById(R.id.price_trend_layout);
		layoutLoading = (LinearLayout) layoutView.findViewById(R.id.price_trend_loading_layout);
		bottomLayout = (LinearLayout) layoutView.findViewById(R.id.price_trend_bottom_layout);
		addLayout = layoutView.findViewById(R.id.price_trend_add_layout);
		addButton = (Button) layoutView.findViewById(R.id.price_trend_add_btn);
		// Both clicks go to this page's onClick override.
		addButton.setOnClickListener(this);
		failTv.setOnClickListener(this);
		
		// All three states start hidden; the UserCarsTask result decides which one appears.
		addLayout.setVisibility(View.GONE);
		layoutContent.setVisibility(View.GONE);
		layoutLoading.setVisibility(View.GONE);
		initChart();
		group.addView(layoutView);
		
		// The car query drives the trend flow, while the related buttons load on their own.
		loadUserCars();
		loadRelativeButtons();
		
		return layoutView;
	}

	/**
	 * Binds the stored buttons through publishProgress first, then fetches from the server; a
	 * non-empty server result replaces them and is saved as JSON for the next start.
	 */
	class RelativeBtnTask extends AsyncTask<Void, List<CarRelativeBtnBean>, List<CarRelativeBtnBean>>{

		@Override
		protected List<CarRelativeBtnBean> doInBackground(Void... params) {
			String localData =  PreferenceUtils.getString(context, "car_relative_btns");
			// Parse errors in the stored copy are swallowed so that the server request still runs.
			if(localData != null){
				try {
					CarRelativeBtnDataBean btnDataBean = new CarRelativeBtnParser().parseResult(localData);
					if(btnDataBean != null && btnDataBean.getCarRelativeBtnBeans() != null && 
							btnDataBean.getCarRelativeBtnBeans().size() > 0){
						publishProgress(btnDataBean.getCarRelativeBtnBeans());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			try {
				CarRelativeBtnDataBean btnDataBean = DataAccess.getServiceApi(context).getCarRelativeButtons();
				if(btnDataBean != null && btnDataBean.getCarRelativeBtnBeans() != null && 
						btnDataBean.getCarRelativeBtnBeans().size() > 0){
					PreferenceUtils.putString(context, "car_relative_btns", btnDataBean.getJsonData());
					return btnDataBean.getCarRelativeBtnBeans();
				}
			} catch (CommHttpException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Null comes back on an empty result or a network failure, and onPostExecute then
			// keeps whatever was published.
			return null;
		}

		@Override
		protected void onPostExecute(List<CarRelativeBtnBean> result) {
			if(destroyed) {
				return;
			}
			bindRelativeButtons(result);
		}

		@Override
		protected void onProgressUpdate(List<CarRelativeBtnBean>... lists) {
			if(destroyed) {
				return;
			}
			bindRelativeButtons(lists[0]);
		}
		
	}
	
	@Override
	public void onNothingSelected() {
		//没有选中点时不做处理
	}

	/**
	 *  查询用户添加的车
	 */
	private class UserCarsTask extends AsyncTask<Void, Void, UserCarsListBean> {
		/**
		 * Exceptions from the local store are logged and turned into null, which onPostExecute
		 * treats as no answer, leaving the screen as it is.
		 */
		protected UserCarsListBean doInBackground(Void... params) {
			UserCarsListBean result = null;
			try {
				result = DataAccess.getLocalDataDao(getContext()).getUserCars();
			} catch (Exception e) {
				Logger2.warn("QueryLocalCarData", e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(UserCarsListBean result) {
			if(destroyed) {
				return;
			}
			if(result == null) {
				return;
			}
			// Only the first car in the list is used for the trend.
			carList.clear();
			List<CarDetailBean> body = result.getUserCarsList();
			if(body != null) {
				carList.addAll(body);
			}
			
			// Both add prompts set needRefresh so that the next query with a usable car reloads
			// data.
			if(carList == null || carList.size() == 0) {
				tipTv.setText("添加车辆才能查看哦!");
				addMode = 0;
				needRefresh = true;
				showDefaultState(true);
				return;
			} else {
				carDetail = carList.get(0);
				if(TextUtils.isEmpty(carDetail.getCarclassid())) {
					tipTv.setText("添加车型才能查看哦!");
					addMode = 1;
					needRefresh = true;
					showDefaultState(true);
					return;
				}
			}
			String cachedCarClassId = PreferenceUtils.getString(context, "price_trend_car_class_id");
			// Data is only reloaded on the first query, after an add prompt, or when the first car's
			// class id differs from the one saved with the last server result. Other car queries for
			// the same class change nothing.
			if(needRefresh || !cachedCarClassId.equals(carDetail.getCarclassid())){
				Logger2.info(TAG, "刷新保值率数据");
				needRefresh = false;
				showDefaultState(false);  //开始加载数据
			}
		}
		
	}
	
	/**
	 *  查询缓存数据, 先异步显示缓存数据, 再网络请求最新数据
	 */
	private class CacheTask extends AsyncTask<Void, Void, PriceTrendDataBean>{

		@Override
		protected PriceTrendDataBean doInBackground(Void... params) {
			// Missing, unparsable or line-less stored data all count as no cache and return null.
			String cache = PreferenceUtils.getString(context, "price_trend_json_data");
			if(cache.equals("")){
				hasCache = false;
				return null;
			}
			try {
				PriceTrendParser parser = new PriceTrendParser();
				PriceTrendDataBean dataBean = parser.parseResult(cache);
				
				List<PriceTrendBean> trendBeans = dataBean.getPriceTrendBeans();
				if(trendBeans == null || trendBeans.size() == 0){
					hasCache = false;
					return null;
				}else{
					hasCache = true;
				}
				return dataBean;
			} catch (Exception e) {
				hasCache = false;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(PriceTrendDataBean result) {
			if(destroyed){
				return;
			}
			if(result != null){
				layoutLoading.setVisibility(View.GONE);
				layoutContent.setVisibility(View.VISIBLE);
				bindTrendData(result);
			}
			// The server fetch starts whether or not a cache was drawn; hasCache, set in the
			// background just before, decides whether TrendTask shows a spinner.
			loadTrendFromServer();
		}
	}
	
	/**
	 * 加载保值率默认界面
	 */
	private class DefaultTrendTask extends AsyncTask<Void, Void, PriceTrendDataBean>{

		@Override
		protected PriceTrendDataBean doInBackground(Void... params) {
			try {
				// Parses a bundled sample file with the same parser used for server data, so the
				// add prompt has a chart behind it.
				String data = DataFileUtils.readDataFile(context, "price_trend_default.txt");
				return new PriceTrendParser().parseResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(PriceTrendDataBean result) {
			if(destroyed) {
				return;
			}
			if(result != null) {
				layoutContent.setVisibility(View.VISIBLE);
				bindTrendData(result);
			}
		}
		
	}
	
	/**
	 * Fetches trend data for the car class id passed as the only parameter. On a non-null result
	 * it stores both the JSON and the current car's class id, which UserCarsTask compares on later
	 * queries.
	 */
	private class TrendTask extends AsyncTask<String, Void, PriceTrendDataBean>{
		private Exception lastError;
		@Override
		protected PriceTrendDataBean doInBackground(String... params) {
			Logger2.info(TAG, "Car class id = " + params[0]);
			PriceTrendDataBean dataBean = null;

            try {
				dataBean = DataAccess.getWeizhangApi(getContext()).getPriceTrend(params[0]);
				if(dataBean!=null){
					PreferenceUtils.putString(context, 
							 "price_trend_json_data", dataBean.getJsonData());
					PreferenceUtils.putString(context, "price_trend_car_class_id", carDetail.getCarclassid());
				}
            }catch (Exception e) {
            	lastError = e;
            	e.printStackTrace();
            }
			return dataBean;
		}

		@Override
		protected void onPreExecute() {
			LegoLogManager.logActionWithParam(context, "carmarket", "load", "0");
			addLayout.setVisibility(View.GONE);
			if(hasCache) {
			    layoutLoading.setVisibility(View.GONE);
			    layoutContent.setVisibility(View.VISIBLE);
			}else{
			    layoutLoading.setVisibility(View.VISIBLE);
	            failTv.setVisibility(View.GONE);
	            loadingBar.setVisibility(View.VISIBLE);
	            layoutContent.setVisibility(View.GONE);
			}
			
		}

		@Override
		protected void onPostExecute(PriceTrendDataBean result) {
			if(destroyed){
				return;
			}
			// A null result or status "2" shows the retry text, and the spinner is hidden at the
			// end; statuses "0" and "1" return early. Any other status also returns early without
			// binding.
			layoutLoading.setVisibility(View.GONE);
			if(result == null){
				LegoLogManager.logActionWithParam(context, "carmarket", "load", "2");
				failTv.setVisibility(View.VISIBLE);
			} else {
				if(result.getStatus().equals("2")){  //错误提示
					LegoLogManager.logActionWithParam(context, "carmarket", "load", "2");
					failTv.setVisibility(View.VISIBLE);
					failTv.setText(result.getStatusmsg());
				}else{
					if(result.getStatus().equals("1")){  //无数据
						LegoLogManager.logAction(context, "carmarket", "nodata");
						// With no cache there is nothing on screen, so the sample chart and prompt
						// are brought up first. The next two lines then hide the add button that
						// showDefaultState turned on and show the server message, so their order
						// matters.
						if(!hasCache) {
							showDefaultState(true);
						}
						addLayout.setVisibility(View.VISIBLE);
						addButton.setVisibility(View.GONE);
						tipTv.setText(result.getStatusmsg());
					}
					if(result.getStatus().equals("0")){  //有数据
						LegoLogManager.logActionWithParam(context, "carmarket", "load", "1");
						layoutContent.setVisibility(View.VISIBLE);
						bindTrendData(result);
					}
					return;
				}
				
			}
			loadingBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
		// The x index includes the one-slot padding, so the first point of the first line logs
		// "1,1".
		LegoLogManager.logActionWithParam(context, "carmarket", "click", (dataSetIndex + 1) + "," + e.getXIndex());

	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		// Rerunning the car query when the page is hidden picks up cars changed elsewhere; trend
		// data is reloaded only if the conditions in UserCarsTask hold.
		if (!visible) {
			Logger2.info(TAG, "query car data");
			loadUserCars();
		}		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before cancelling, so any callback that still runs sees it and skips view work.
		destroyed = true;
		if (userCarsTask != null) {
			userCarsTask.cancel(true);
		}
		if (cacheTask != null) {
			cacheTask.cancel(true);
		}
		if (defaultTask != null) {
			defaultTask.cancel(true);
		}
		if (trendTask != null) {
			trendTask.cancel(true);
		}
		if (relativeBtnTask != null) {
			relativeBtnTask.cancel(true);
		}
		if(carInfoReceiver != null) {
			carInfoReceiver.unregister();
		}
	}

	@Override
	public void onCarInfoChanged(Context context, Intent intent) {
		if(intent == null) {
			return;
		}
		String action = intent.getAction();
		// Other actions reaching this listener are ignored.
		if ("com.dortefen.weizhang.action.car_info_change".equals(action)) {
			loadUserCars();
		}
	}

	@Override
	public void onReselect() {
		// Registered on each reselect; unregistering happens only in onDestroy.
		carInfoReceiver.register();
		super.onReselect();
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch(id) {
		case R.id.price_trend_fail_tv:
			loadTrendFromServer();
			break;
		case R.id.price_trend_add_btn:
			LegoLogManager.logAction(context, "carmarket", "add");
			// addMode holds the value set by the last car query that showed the prompt.
			if(addMode == 0) {
				CarAddActivity.startFromFragment(getFragment());
			} else {
				CarModifiedActivity.launchFromFragment(getFragment(), carDetail);
			}
			
		}
	}
	
}
