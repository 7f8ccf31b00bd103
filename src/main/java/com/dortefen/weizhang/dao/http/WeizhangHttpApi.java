/*
 * Maps each call of the WeizhangApi interface onto an HTTP request and turns the reply into a bean
 * or raw text. Most methods follow the same path: join AppDefaults.primaryName with an endpoint
 * path, collect form fields as NameValuePairs, let the shared AuthHttpApi build a POST or GET, and
 * pass it to requestWithParser with a parser for the reply type, or to requestBody for the body
 * text. Car and violation requests also send a currenttime field and a querytoken that
 * Exec.encryptData derives from that same timestamp. requestEvaluate is the exception: it builds
 * its own URL and query map and sends an asynchronous GET through VolleyUtil, so its result
 * arrives through a callback instead of a return value.
 */
package com.dortefen.weizhang.dao.http;

import android.content.Context;

import com.bj58.android.common.utils.UtilsDevice;
import com.bj58.android.common.utils.UtilsEnv;
import com.bj58.android.http.volley.VolleyUtil;
import com.google.gson.Gson;
import com.dortefen.android.lib.commons.AppInfo;
import com.dortefen.android.lib.commons.Logger2;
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
import com.dortefen.weizhang.business.plate.PlateUtils;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.common.Exec;
import com.dortefen.weizhang.dao.WeizhangApi;
import com.dortefen.weizhang.dao.http.parsers.HomeIconParse;
import com.dortefen.weizhang.dao.http.parsers.PriceTrendParser;
import com.dortefen.weizhang.dao.http.parsers.QueryResultParser;
import com.dortefen.weizhang.dao.http.parsers.LbsWeatherParser;
import com.dortefen.weizhang.dao.http.parsers.HomeSignDetailParser;
import com.dortefen.weizhang.dao.http.parsers.IllegalQueryParser;
import com.dortefen.weizhang.dao.http.parsers.PayCouponParser;
import com.dortefen.weizhang.dao.http.parsers.SignRuleParser;
import com.dortefen.weizhang.dao.http.parsers.GenericResultParser;
import com.dortefen.weizhang.dao.http.parsers.AllLoopDataParser;
import com.dortefen.weizhang.dao.http.parsers.CarMarketParser;
import com.dortefen.weizhang.dao.http.parsers.CarsFirstPageParser;
import com.dortefen.weizhang.dao.http.parsers.CityFirstPageParser;
import com.dortefen.weizhang.dao.http.parsers.HomeSignExchangeParser;
import com.dortefen.weizhang.dao.http.parsers.HomeSignParser;
import com.dortefen.weizhang.dao.http.parsers.CarsClassListParser;
import com.dortefen.weizhang.dao.http.parsers.BaseRequestResultParser;
import com.dortefen.weizhang.dao.http.request.AuthHttpApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own besides the requester; every method builds a fresh parameter list on
 * each call, so calls do not share request data.
 */
public class WeizhangHttpApi implements WeizhangApi {
	/**
	 * Builds and runs every HttpPost and HttpGet in this class except the Volley request in
	 * requestEvaluate, so whatever it adds while building or sending a request applies to all of
	 * those calls.
	 */
	private AuthHttpApi requester;

	/**
	 * The requester is stored as given; a null one only shows up when a request method first calls
	 * buildPost or buildGet on it.
	 */
	public WeizhangHttpApi(AuthHttpApi requester) {
		this.requester = requester;
	}

	// 获取最新车市数据
	@Override
	public CarMarketDataBean getCarMarketData() throws CommHttpException,
			IOException {
		// The empty list is still passed, so the POST carries no form fields; the sign-in, coupon
		// and rule methods below use the same pattern.
		String url = AppDefaults.primaryName + "/carmarket/getcarmarket";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost httpPost = requester.buildPost(url, params);

		return requester.requestWithParser(httpPost, new CarMarketParser());
	}

	// 首页车辆品牌接口
	@Override
	public CarsFirstPageSortBean getCarsFirstPageSort(String versionCode)
			throws CommHttpException, IOException {
		String url = AppDefaults.primaryName + "/carlib/list";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// versionCode is forwarded as dataversion, the same key getCityList uses for its data
		// version.
		params.add(new BasicNameValuePair("dataversion", versionCode));
		HttpPost httpPost = requester.buildPost(url, params);

		return requester.requestWithParser(httpPost, new CarsFirstPageParser());
	}

	@Override
	public CarsClassListBean getCarsClassList(int seriesid)
			throws CommHttpException, IOException {
		String url = AppDefaults.primaryName + "/carlib/getclasses";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The int series id becomes text by concatenation with an empty string, so 123 is sent as
		// "123".
		params.add(new BasicNameValuePair("seriesid", seriesid + ""));
		HttpPost httpPost = requester.buildPost(url, params);

		return requester.requestWithParser(httpPost, new CarsClassListParser());
	}

	// 上报车辆增量接口
	@Override
	public QueryResultBean queryCarIllegal(CarDetailBean beanData)
			throws CommHttpException, IOException {
		// Posts one car's fields to the onlyadd endpoint. Credentials go under loginname and
		// loginpassword here, while getOperateCarData, updateCar and encodeCarDetails send the
		// same getters as username122 and password122, so the keys cannot be unified across these
		// methods.
		String url = AppDefaults.primaryName + "/car/onlyadd";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("carcityid", beanData
				.getCarCitysID()));
		params.add(new BasicNameValuePair("platenum", beanData.getPlateNum()));
		params.add(new BasicNameValuePair("enginenum", beanData
				.getEngineNum()));
		params.add(new BasicNameValuePair("vin", beanData.getVin()));
		params.add(new BasicNameValuePair("carlibid", beanData.getCarlibId()));
		params.add(new BasicNameValuePair("carlibclassesid", beanData
				.getCarclassid()));
		params.add(new BasicNameValuePair("carlibpic", beanData.getCarlibPic()));
		params.add(new BasicNameValuePair("comment", beanData.getRemarks()));
		params.add(new BasicNameValuePair("loginname", beanData.getUsername()));
		params.add(new BasicNameValuePair("loginpassword", beanData
				.getPassword()));

		// The chosen car type is turned into a plate type code by PlateUtils before it is sent as
		// cartype.
		String cartype = PlateUtils.getPlateTypeCode(beanData
				.getCarChoosedCarType());

		params.add(new BasicNameValuePair("cartype", cartype));
		// One clock reading feeds both currenttime and the querytoken input; reading the clock
		// twice could make the two fields describe different instants.
		String cureentTime = String.valueOf(System.currentTimeMillis());
		String queryTokenEncode = Exec.encryptData(beanData.getPlateNum(),
				cureentTime);
		params.add(new BasicNameValuePair("currenttime", cureentTime));
		params.add(new BasicNameValuePair("querytoken", queryTokenEncode));
		// supportcaptcha is always sent as "1" by this method.
		params.add(new BasicNameValuePair("supportcaptcha", "1"));
		HttpPost httpPost = requester.buildPost(url, params);

		return requester.requestWithParser(httpPost, new QueryResultParser());
	}

	/**
	 * 首页的滚动图片接口
	 * 
	 * @return
	 * @throws CommHttpException
	 * @throws IOException
	 */
	@Override
	public AllLoopDataBean getAllLoopData(int position)
			throws CommHttpException, IOException {
		String url = AppDefaults.primaryName + "/banner";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// position is converted to text, so 2 is sent as "2".
		params.add(new BasicNameValuePair("position", position + ""));
		HttpPost httpPost = requester.buildPost(url, params);
		AllLoopDataBean backData = requester.requestWithParser(httpPost,
				new AllLoopDataParser());
		return backData;
	}

	/**
	 * 获取更多中的盒子列表数据
	 * 
	 * @return
	 * @throws CommHttpException
	 * @throws IOException
	 */
	@Override
	public MoreBoxListDataBean getMoreBoxList(String cityid, String versionCode)
			throws CommHttpException, IOException {
		String url = AppDefaults.primaryName + "/config/box";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cityshortname", cityid));
		params.add(new BasicNameValuePair("idtimejsonstr", versionCode));
		HttpPost httpPost = requester.buildPost(url, params);

		// The trailing braces create an anonymous subclass, so the MoreBoxListDataBean type
		// argument is recorded in the subclass's generic superclass, where reflection can read it
		// at run time.
		return requester.requestWithParser(httpPost,
				new GenericResultParser<MoreBoxListDataBean>() {
				});
	}

	/**
	 * 获取更多中的盒子列表数据
	 * 
	 * @return
	 * @throws CommHttpException
	 * @throws IOException
	 */
	@Override
	public MoreBoxListDataBean getMoreBoxList2(String cityid, String versionCode)
			throws CommHttpException, IOException {
		// Same fields, parser type and reply type as getMoreBoxList; only the endpoint path
		// differs.
		String url = AppDefaults.primaryName + "/config/index";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cityshortname", cityid));
		params.add(new BasicNameValuePair("idtimejsonstr", versionCode));
		HttpPost httpPost = requester.buildPost(url, params);

		return requester.requestWithParser(httpPost,
				new GenericResultParser<MoreBoxListDataBean>() {
				});
	}

	/**
	 * 获取最新天气、限行等
	 * 
	 * @return
	 * @throws CommHttpException
	 * @throws IOException
	 */
	@Override
	public LBSWeatherResult getWeather(String cityid) throws CommHttpException,
			IOException {
		// The city value is sent under the key cityshortname, as in both box list methods.
		String url = AppDefaults.primaryName + "/weather";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cityshortname", cityid));
		HttpPost httpPost = requester.buildPost(url, params);
		LBSWeatherResult backData = requester.requestWithParser(httpPost,
				new LbsWeatherParser());
		return backData;
	}

	/**
	 * 获取城市列表
	 * 
	 * @return
	 * @throws CommHttpException
	 * @throws IOException
	 */
	@Override
	public CityFirstPageBean getCityList(String versionCode, boolean isForceRefresh)
			throws CommHttpException, IOException {
		String url = AppDefaults.primaryName + "/city/list";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dataversion", versionCode));
		// nocache=1 is added only on a forced refresh; otherwise the field is left out rather than
		// sent as 0.
		if (isForceRefresh) {
			params.add(new BasicNameValuePair("nocache", "1"));
		}
		HttpPost httpPost = requester.buildPost(url, params);

		return requester.requestWithParser(httpPost, new CityFirstPageParser());
	}

	/**
	 * 违章查询，不带验证码，keepon 为 0
	 */
	@Override
	public IllegalQueryListBean queryIllegalList(long carId, String cityid)
			throws CommHttpException, IOException {
		// Delegates to the four-argument overload, so this call goes to the query endpoint with no
		// captchas field and keepon 0, not to the singlequery endpoint.
		return queryIllegalList(carId, cityid, null, 0);
	}

	/**
	 * 单个车辆违章查询，可带验证码
	 */
	@Override
	public IllegalQueryListBean queryIllegalList(long carId, String cityid,
			List<CaptchasBean> captchaList) throws CommHttpException,
			IOException {
		// Targets the singlequery endpoint and, unlike the four-argument overload, never sends a
		// keepon field.
		String url = AppDefaults.primaryName + "/illegal/singlequery/v2";
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("carid", String.valueOf(carId)));
		params.add(new BasicNameValuePair("cityid", cityid));
		String cureentTime = String.valueOf(System.currentTimeMillis());
		params.add(new BasicNameValuePair("currenttime", cureentTime));
		// The token input is the car id as text, so carId 42 gives "42", paired with the same
		// timestamp sent as currenttime.
		String queryTokenEncode = Exec.encryptData(String.valueOf(carId),
				cureentTime);
		params.add(new BasicNameValuePair("querytoken", queryTokenEncode));

		// A null list leaves out the captchas field entirely, while an empty list sends the text
		// "[]".
		if (captchaList != null) {
			JSONArray jar = new JSONArray();
			for (int i = 0; i < captchaList.size(); i++) {
				JSONObject jobj = new JSONObject();
				// If a put fails, the error is logged and the partly filled object is still
				// appended, so the array keeps one entry per captcha, in list order.
				try {
					jobj.put("statuuid", captchaList.get(i).getStatuuid());
					jobj.put("requesttype", captchaList.get(i).getRequesttype());
					jobj.put("captchavalue", captchaList.get(i).getCaptcha());
					jobj.put("cityid", captchaList.get(i).getCityid());
				} catch (JSONException e) {
					Logger2.error(e.getMessage(), e);
				}
				jar.put(jobj);
			}
			params.add(new BasicNameValuePair("captchas", jar.toString()));
		}
		HttpPost post = requester.buildPost(url, params);
		IllegalQueryListBean backData = requester.requestWithParser(post,
				new IllegalQueryParser());
		return backData;
	}

	@Override
	public IllegalQueryListBean queryIllegalList(long carId, String cityid,
			List<CaptchasBean> captchaList, int keepon)
			throws CommHttpException, IOException {
		// Same token and captcha handling as the three-argument overload, but against the query
		// endpoint and with an extra keepon field.
		String url = AppDefaults.primaryName + "/illegal/query/v2";
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("carid", String.valueOf(carId)));
		params.add(new BasicNameValuePair("cityid", cityid));
		String cureentTime = String.valueOf(System.currentTimeMillis());
		params.add(new BasicNameValuePair("currenttime", cureentTime));
		String queryTokenEncode = Exec.encryptData(String.valueOf(carId),
				cureentTime);
		params.add(new BasicNameValuePair("querytoken", queryTokenEncode));

		if (captchaList != null) {
			JSONArray jar = new JSONArray();
			for (int i = 0; i < captchaList.size(); i++) {
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("statuuid", captchaList.get(i).getStatuuid());
					jobj.put("requesttype", captchaList.get(i).getRequesttype());
					jobj.put("captchavalue", captchaList.get(i).getCaptcha());
					jobj.put("cityid", captchaList.get(i).getCityid());
				} catch (JSONException e) {
					Logger2.error(e.getMessage(), e);
				}
				jar.put(jobj);
			}
			params.add(new BasicNameValuePair("captchas", jar.toString()));
		}
		// keepon is always sent, after the optional captchas; the two-argument overload passes 0.
		params.add(new BasicNameValuePair("keepon", String.valueOf(keepon)));
		HttpPost post = requester.buildPost(url, params);
		IllegalQueryListBean backData = requester.requestWithParser(post,
				new IllegalQueryParser());
		return backData;
	}

	/**
	 * 批量更新全部车辆
	 */
	@Override
	public String encodeCarDetails(List<CarDetailBean> carList)
			throws CommHttpException, IOException, JSONException {
		// Sends every car in one POST and returns the raw reply body, leaving any parsing to the
		// caller.
		String url = AppDefaults.primaryName + "/car/updateall";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// With a null list no fields are added at all, yet an empty POST is still sent to the
		// updateall endpoint.
		if (carList != null) {
			JSONArray jar = new JSONArray();
			String listStr = "";
			for (int i = 0; i < carList.size(); i++) {
				CarDetailBean carDetailBean = carList.get(i);
				JSONObject j = new JSONObject();
				// carid is converted to text before it goes into the JSON object for each car.
				j.put("carid", String.valueOf(carDetailBean.getCarid()));
				j.put("carcityid", carDetailBean.getCarCitysID());
				j.put("platenum", carDetailBean.getPlateNum());
				j.put("enginenum", carDetailBean.getEngineNum());
				j.put("vin", carDetailBean.getVin());
				j.put("carlibid", carDetailBean.getCarlibId());
				j.put("carlibclassesid", carDetailBean.getCarclassid());
				j.put("carlibpic", carDetailBean.getCarlibPic());
				j.put("comment", carDetailBean.getRemarks());
				j.put("username122", carDetailBean.getUsername());
				j.put("password122", carDetailBean.getPassword());
				String cartype = PlateUtils.getPlateTypeCode(carDetailBean
						.getCarChoosedCarType());
				j.put("cartype", cartype);
				// 拼接车牌号，逗号分隔，用于生成 querytoken
				if (i == carList.size() - 1) {
					listStr += carDetailBean.getPlateNum();
				} else {
					listStr += carDetailBean.getPlateNum() + ",";
				}
				jar.put(j);
			}
			// The joined plate string is both sent as allCar and used as the querytoken input, so
			// its order follows the list order used to build the JSON array.
			String cureentTime = String.valueOf(System.currentTimeMillis());
			String queryTokenEncode = Exec
					.encryptData(listStr, cureentTime);
			params.add(new BasicNameValuePair("currenttime", cureentTime));
			params.add(new BasicNameValuePair("allCar", listStr));
			params.add(new BasicNameValuePair("querytoken", queryTokenEncode));
			params.add(new BasicNameValuePair("list", jar.toString()));
		}
		HttpPost httpPost1 = requester.buildPost(url, params);
		// Unlike most methods, the reply is returned as text through requestBody instead of going
		// through a parser.
		return requester.requestBody(httpPost1);
	}

	/**
	 * 单个车辆新增接口
	 */
	@Override
	public OperateCarDataBean getOperateCarData(CarDetailBean carDetailBean)
			throws CommHttpException, IOException {
		// Sends the same car fields and token as updateCar, but without a carid field.
		String url_2 = AppDefaults.primaryName + "/car/add/v2";
		List<NameValuePair> params_2 = new ArrayList<NameValuePair>();
		params_2.add(new BasicNameValuePair("carcityid", carDetailBean
				.getCarCitysID()));
		params_2.add(new BasicNameValuePair("platenum", carDetailBean
				.getPlateNum()));
		params_2.add(new BasicNameValuePair("enginenum", carDetailBean
				.getEngineNum()));
		params_2.add(new BasicNameValuePair("vin", carDetailBean.getVin()));
		params_2.add(new BasicNameValuePair("carlibid", carDetailBean
				.getCarlibId()));
		params_2.add(new BasicNameValuePair("carlibclassesid", carDetailBean
				.getCarclassid()));
		params_2.add(new BasicNameValuePair("carlibpic", carDetailBean
				.getCarlibPic()));
		params_2.add(new BasicNameValuePair("comment", carDetailBean
				.getRemarks()));
		params_2.add(new BasicNameValuePair("username122", carDetailBean
				.getUsername()));
		params_2.add(new BasicNameValuePair("password122", carDetailBean
				.getPassword()));
		String cartype = PlateUtils.getPlateTypeCode(carDetailBean
				.getCarChoosedCarType());
		params_2.add(new BasicNameValuePair("cartype", cartype));

		String cureentTime = String.valueOf(System.currentTimeMillis());
		String queryTokenEncode = Exec.encryptData(carDetailBean.getPlateNum(),
				cureentTime);
		params_2.add(new BasicNameValuePair("currenttime", cureentTime));
		params_2.add(new BasicNameValuePair("querytoken", queryTokenEncode));
		HttpPost httpPost = requester.buildPost(url_2, params_2);
		// The empty braces make an anonymous subclass so the OperateCarDataBean type argument can
		// be read by reflection, as in getMoreBoxList.
		return requester.requestWithParser(httpPost,
				new GenericResultParser<OperateCarDataBean>() {
				});
	}

	/**
	 * 单个车辆更新接口
	 */
	@Override
	public OperateCarDataBean updateCar(CarDetailBean carDetailBean)
			throws CommHttpException, IOException {
		String url_2 = AppDefaults.primaryName + "/car/update/v2";
		List<NameValuePair> params_2 = new ArrayList<NameValuePair>();
		// carid names which car to change; otherwise the fields match getOperateCarData.
		params_2.add(new BasicNameValuePair("carid", String
				.valueOf(carDetailBean.getCarid())));
		params_2.add(new BasicNameValuePair("carcityid", carDetailBean
				.getCarCitysID()));
		params_2.add(new BasicNameValuePair("platenum", carDetailBean
				.getPlateNum()));
		params_2.add(new BasicNameValuePair("enginenum", carDetailBean
				.getEngineNum()));
		params_2.add(new BasicNameValuePair("vin", carDetailBean.getVin()));
		params_2.add(new BasicNameValuePair("carlibid", carDetailBean
				.getCarlibId()));
		params_2.add(new BasicNameValuePair("carlibclassesid", carDetailBean
				.getCarclassid()));
		params_2.add(new BasicNameValuePair("carlibpic", carDetailBean
				.getCarlibPic()));
		params_2.add(new BasicNameValuePair("comment", carDetailBean
				.getRemarks()));
		params_2.add(new BasicNameValuePair("username122", carDetailBean
				.getUsername()));
		params_2.add(new BasicNameValuePair("password122", carDetailBean
				.getPassword()));
		String cartype = PlateUtils.getPlateTypeCode(carDetailBean
				.getCarChoosedCarType());
		params_2.add(new BasicNameValuePair("cartype", cartype));
		// The plate number and one timestamp produce the querytoken, the same scheme as
		// queryCarIllegal and getOperateCarData.
		String cureentTime = String.valueOf(System.currentTimeMillis());
		String queryTokenEncode = Exec.encryptData(carDetailBean.getPlateNum(),
				cureentTime);
		params_2.add(new BasicNameValuePair("currenttime", cureentTime));
		params_2.add(new BasicNameValuePair("querytoken", queryTokenEncode));
		HttpPost httpPost = requester.buildPost(url_2, params_2);

		return requester.requestWithParser(httpPost,
				new GenericResultParser<OperateCarDataBean>() {
				});
	}

	/**
	 * 价格走势获取
	 * 
	 * @param classesid
	 * @return
	 * @throws CommHttpException
	 * @throws IOException
	 */
	@Override
	public PriceTrendDataBean getPriceTrend(String classesid)
			throws CommHttpException, IOException {
		String url = AppDefaults.primaryName + "/carmarket/getratiorend";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The class id is passed through unchanged as classesid.
		params.add(new BasicNameValuePair("classesid", classesid));
		HttpPost httpPost = requester.buildPost(url, params);

		return requester.requestWithParser(httpPost, new PriceTrendParser());
	}

	/**
	 * 单个车辆的删除接口
	 */
	@Override
	public BaseRequestResultBean submitRequest(String id)
			throws CommHttpException, IOException {
		String url = AppDefaults.primaryName + "/car/delete";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// id is sent unchanged as carid, whereas other methods convert a long car id to text
		// first.
		params.add(new BasicNameValuePair("carid", id));
		HttpPost httpPost = requester.buildPost(url, params);

		return requester.requestWithParser(httpPost,
				new BaseRequestResultParser());
	}

	/**
	 * 获取首页违章提醒
	 */
	@Override
	public HomeIllegalDataBean getIllegalHome(String carid)
			throws CommHttpException, IOException {
		String url = AppDefaults.primaryName + "/illegal/refresh/v2";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// carid is forwarded as given; the reply is read by a generic parser for
		// HomeIllegalDataBean.
		params.add(new BasicNameValuePair("carid", carid));
		HttpPost httpPost = requester.buildPost(url, params);

		return requester.requestWithParser(httpPost,
				new GenericResultParser<HomeIllegalDataBean>() {
				});
	}

	/**
	 * 获取首页首页签到
	 */
	@Override
	public HomeSignDataBean getSignData() throws CommHttpException, IOException {
		String url = AppDefaults.primaryName + "/coupon/lottery/checkindetail";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// No form fields are sent; the reply goes through HomeSignParser.
		HttpPost httpPost = requester.buildPost(url, params);
		return requester.requestWithParser(httpPost, new HomeSignParser());
	}

	@Override
	public HomeSignDataBean getSignData2() throws CommHttpException, IOException {
		// Same empty request and same parser as getSignData, against the usergoods endpoint
		// instead.
		String url = AppDefaults.primaryName + "/coupon/lottery/usergoods";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost httpPost = requester.buildPost(url, params);
		return requester.requestWithParser(httpPost, new HomeSignParser());
	}

	/**
	 * 获取首页首页签到奖品兑换
	 */
	@Override
	public HomeSignExchangeBean getSignExchange(long goodsId)
			throws CommHttpException, IOException {
		String url = AppDefaults.primaryName + "/coupon/lottery/exchange";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// goodsId becomes text by prefixing an empty string, so 7 is sent as "7".
		params.add(new BasicNameValuePair("goodsid", "" + goodsId));
		HttpPost httpPost = requester.buildPost(url, params);
		return requester.requestWithParser(httpPost,
				new HomeSignExchangeParser());
	}

	/**
	 * 获取首页首页签到奖品兑换记录
	 */

	@Override
	public HomeSignDetailBean getSignDetail() throws CommHttpException,
			IOException {
		String url = AppDefaults.primaryName + "/coupon/checkin/showrecord";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// No form fields are sent; the reply is read by HomeSignDetailParser.
		HttpPost httpPost = requester.buildPost(url, params);

		return requester.requestWithParser(httpPost,
				new HomeSignDetailParser());
	}

	/**
	 * 获取代办券列表
	 */
	@Override
	public PayCouponDataBean getPayCoupons(int keyType) throws CommHttpException,
			IOException {
		String path = null;
		// keyType 1 selects the daiban coupon list and keyType 2 the beijingcard coupon list; both
		// replies use PayCouponParser.
		switch (keyType) {
		case 1:
			path = "/daiban/coupon/list";
			break;
		case 2:
			path = "/beijingcard/coupon/list";
			break;
		}
		String url = AppDefaults.primaryName + path;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost httpPost = requester.buildPost(url, params);

		return requester.requestWithParser(httpPost, new PayCouponParser());
	}

	/**
	 * 获取首页首页签到奖品规则
	 */
	@Override
	public SignRule getSignRule() throws CommHttpException, IOException {
		String url = AppDefaults.primaryName + "/coupon/lottery/rules";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// An empty POST; the reply is turned into a SignRule by SignRuleParser.
		HttpPost httpPost = requester.buildPost(url, params);

		return requester.requestWithParser(httpPost, new SignRuleParser());
	}

	// 预订单错误查询接口
	@Override
	public OrderErrorInfo getOrderErrorInfo(long carId) throws CommHttpException,
			IOException, JSONException {
		// Reads the reply as text and builds the OrderErrorInfo by hand from the result object
		// plus the top-level status fields.
		String url = AppDefaults.primaryName + "/daiban/v500/checkdrivelicense";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("carid", String.valueOf(carId)));

		HttpPost httpPost = requester.buildPost(url, params);
		// A body that is not a JSON object makes the JSONObject constructor throw JSONException,
		// which this method passes on to its caller.
		String data = requester.requestBody(httpPost);
		JSONObject reulstBody = new JSONObject(data);
		OrderErrorInfo info;
		if (reulstBody.has("result")) {
			// The result value is read as a string and given to Gson, so it has to be JSON text
			// describing an OrderErrorInfo.
			String result = reulstBody.getString("result");
			info = new Gson().fromJson(result,
					OrderErrorInfo.class);
		} else {
			info = new OrderErrorInfo();
		}
		// Gson can return null, for example for an empty string, so this step makes sure the
		// method never returns null.
		if (info == null) {
			info = new OrderErrorInfo();
		}
		// statusmsg and dataversion are copied only when status is present, so a reply with
		// statusmsg but no status leaves both unset.
		if (reulstBody.has("status")) {
			info.setStatus(reulstBody.getString("status"));
			if (reulstBody.has("statusmsg")) {
				info.setStatusmsg(reulstBody.getString("statusmsg"));
			}
			if (reulstBody.has("dataversion")) {
				info.setDataversion(reulstBody.getString("dataversion"));
			}
		}
		return info;
	}

	// 获取广告间隔与 H5 测试地址配置
	@Override
	public void requestEvaluate(Context mContext, String cityId,
			VolleyUtil.ResultCallback<ApiEvaluate> callback) {
		// Starts from the shared query fields of buildCommonParams and then adds the config keys
		// being asked for.
		HashMap<String, String> params = buildCommonParams(mContext, cityId);
		// type asks for two config entries in one comma-separated value.
		params.put("type", "advert_interval,abtest_h5url");
		// With isApi true the URL has the form base + "api/config/31/" + version + "/" + channel +
		// "/", with no mobile query string.
		String url = buildApiUrl("config",true);
		// Sends an asynchronous GET and returns at once; the parsed ApiEvaluate or the error
		// reaches the caller only through the callback.
		VolleyUtil.getInstanceWithContext(mContext).sendGet(url,
				ApiEvaluate.class, params, callback);

	}
	
	/**
	 * Picks a base host by environment, then appends the api name, product id 31, app version and
	 * channel. For example, api "config" with isApi false in production gives base + "config/31/"
	 * + version + "/" + channel + "/?mobile=android".
	 */
	private static String buildApiUrl(String api, boolean isApi) {
		String strUrl = "https://api.driving.example/";
		String channel = AppInfo.channel;

		// Test is checked before dev, so if both report true the test host is used.
		if (UtilsEnv.isTest()) {
			strUrl = "http://api.test.driving.example/";
		} else if (UtilsEnv.isDev()) {
			strUrl = "https://api.dev.driving.example/";
		}

		// The api/ segment and the mobile query string are mutually exclusive: isApi true adds the
		// first, false adds the second.
		if (isApi) {
			strUrl += "api/";
		}

		strUrl += api + "/31/" + UtilsDevice.getVersionString()
				+ "/" + channel + "/";

		if (!isApi) {
			strUrl += "?mobile=android";
		}

		return strUrl;
	}
	
	/**
	 * 公共请求参数
	 */
	private HashMap<String, String> buildCommonParams(Context context, String cityId) {
		// Builds a new map of six query fields on each call: city, channel, os, product id 31,
		// package name and version.
		HashMap<String, String> params = new HashMap<String, String>();
		String channel = AppInfo.channel;

		// cityId is stored as given, even when it is null.
		params.put("cityid", cityId);
		params.put("channel", channel);
		params.put("os", "android");
		params.put("productid", "31");
		// The package name comes from the given context, unlike getHomeIcons, which sends a fixed
		// literal.
		params.put("packagename", context.getPackageName());
		params.put("version", UtilsDevice.getVersionString());

		return params;
	}

	@Override
	public HomeIconBean getHomeIcons(String city) throws CommHttpException,
			IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The city argument is sent under the key type, not under a city key.
		params.add(new BasicNameValuePair("type", city));
		params.add(new BasicNameValuePair("packagename", "com.example.app"));
		params.add(new BasicNameValuePair("productid", "31"));
		params.add(new BasicNameValuePair("os", "android"));
		// An absolute URL not built from primaryName, requested with GET instead of POST.
		String url_1 = "http://ads.driving.example/api/banadplus";
		HttpGet httpGet = requester.buildGet(url_1, params);

		// The reply is read by HomeIconParse into a HomeIconBean.
		return requester.requestWithParser(httpGet, new HomeIconParse());
	}

	@Override
	public String fetchText() throws CommHttpException, IOException {
		// A GET with no query fields against the carlist path; the body is returned as text.
		String url = AppDefaults.primaryName + "/car/carlist/";
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		HttpGet httpGet = requester.buildGet(url, params);

		return requester.requestBody(httpGet);
	}

	@Override
	public String fetchSecondText() throws CommHttpException, IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// A GET to a fixed absolute URL outside primaryName with no query fields, returning the
		// raw body text.
		HttpGet httpGet = requester.buildGet(
				"http://service.cars.example/wzcx/v1/ad/chaweizhang/", params);

		return requester.requestBody(httpGet);
	}
}
