/*
 * Network request contract, backed by one shared WeizhangHttpApi built from the HTTP manager in
 * DataAccess. Every method except requestEvaluate returns its result directly and declares
 * CommHttpException and IOException. requestEvaluate instead returns void and delivers its
 * ApiEvaluate through a callback. AppStartupImpl feeds getCityList and getCarsFirstPageSort the
 * stored version strings and keeps a result only when its status is "0".
 */
package com.dortefen.weizhang.dao;

import android.content.Context;

import com.bj58.android.http.volley.VolleyUtil;
import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.wbche.mode.SignRule;
import com.dortefen.weizhang.beans.AllLoopDataBean;
import com.dortefen.weizhang.beans.ApiEvaluate;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.CaptchasBean;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.CarMarketDataBean;
import com.dortefen.weizhang.beans.CarsClassListBean;
import com.dortefen.weizhang.beans.CarsFirstPageSortBean;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.HomeIconBean;
import com.dortefen.weizhang.beans.HomeIllegalDataBean;
import com.dortefen.weizhang.beans.HomeSignDataBean;
import com.dortefen.weizhang.beans.HomeSignDetailBean;
import com.dortefen.weizhang.beans.HomeSignExchangeBean;
import com.dortefen.weizhang.beans.IllegalQueryListBean;
import com.dortefen.weizhang.beans.LBSWeatherResult;
import com.dortefen.weizhang.beans.MoreBoxListDataBean;
import com.dortefen.weizhang.beans.OperateCarDataBean;
import com.dortefen.weizhang.beans.OrderErrorInfo;
import com.dortefen.weizhang.beans.PayCouponDataBean;
import com.dortefen.weizhang.beans.PriceTrendDataBean;
import com.dortefen.weizhang.beans.QueryResultBean;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public interface WeizhangApi {

	/**
	 * AppStartupImpl passes the stored "cityversion" with forceUpdate false, and saves the result
	 * through LocalDataDao.saveCityList only when its status is "0".
	 */
	CityFirstPageBean getCityList(String cityVersion, boolean forceUpdate) throws CommHttpException, IOException;

	CarsClassListBean getCarsClassList(int classId) throws CommHttpException, IOException;

	/**
	 * AppStartupImpl passes the stored "carversion", and on a status "0" result saves it through
	 * LocalDataDao.saveCarsSort.
	 */
	CarsFirstPageSortBean getCarsFirstPageSort(String carsoriginversion) throws CommHttpException, IOException;

	QueryResultBean queryCarIllegal(CarDetailBean car) throws CommHttpException, IOException;

	CarMarketDataBean getCarMarketData() throws CommHttpException, IOException;

	/**
	 * queryIllegalList has three overloads, each adding one argument: first a list of
	 * CaptchasBean, then an int page. Only the last overload names its id parameter id instead of
	 * carId.
	 */
	IllegalQueryListBean queryIllegalList(long carId, String date) throws CommHttpException, IOException;

	IllegalQueryListBean queryIllegalList(long carId, String date, List<CaptchasBean> captchasBeans)
			throws CommHttpException, IOException;

	IllegalQueryListBean queryIllegalList(long id, String date, List<CaptchasBean> captchasBeans, int page)
			throws CommHttpException, IOException;

	/**
	 * The only method with a callback and no checked exceptions. Because it returns void, its
	 * result reaches the caller only through resultCallback.
	 */
	void requestEvaluate(final Context context, String type,
			VolleyUtil.ResultCallback<ApiEvaluate> resultCallback);

	LBSWeatherResult getWeather(String citycode) throws CommHttpException, IOException;

	HomeIllegalDataBean getIllegalHome(String type) throws CommHttpException, IOException;

	HomeSignDataBean getSignData() throws CommHttpException, IOException;

	HomeSignDetailBean getSignDetail() throws CommHttpException, IOException;

	HomeSignExchangeBean getSignExchange(long price) throws CommHttpException, IOException;

	PriceTrendDataBean getPriceTrend(String cityCode) throws CommHttpException, IOException;

	BaseRequestResultBean submitRequest(String params) throws CommHttpException, IOException;

	HomeIconBean getHomeIcons(String version) throws CommHttpException, IOException;

	OperateCarDataBean getOperateCarData(CarDetailBean car) throws CommHttpException, IOException;

	String fetchText() throws CommHttpException, IOException;

	PayCouponDataBean getPayCoupons(int payStatus) throws CommHttpException, IOException;

	/**
	 * encodeCarDetails and getOrderErrorInfo also declare JSONException, so callers must catch
	 * that as well.
	 */
	String encodeCarDetails(List<CarDetailBean> cars) throws CommHttpException, IOException, JSONException;

	OrderErrorInfo getOrderErrorInfo(long orderId) throws CommHttpException, IOException, JSONException;

	SignRule getSignRule() throws CommHttpException, IOException;

	AllLoopDataBean getAllLoopData(int action) throws CommHttpException, IOException;

	MoreBoxListDataBean getMoreBoxList(String action, String version) throws CommHttpException, IOException;

	/**
	 * getSignData2, getMoreBoxList2 and fetchSecondText take the same parameters as getSignData,
	 * getMoreBoxList and fetchText respectively.
	 */
	HomeSignDataBean getSignData2() throws CommHttpException, IOException;

	OperateCarDataBean updateCar(CarDetailBean car) throws CommHttpException, IOException;

	MoreBoxListDataBean getMoreBoxList2(String action, String version) throws CommHttpException, IOException;

	String fetchSecondText() throws CommHttpException, IOException;
}
