/*
 * Assembles the HTTP header maps the app sends. Device data comes from UtilsDevice and UtilsNet,
 * app and user settings from UtilsToolsParam, and login credentials from SpHelper.
 * getFilterCommonHeader starts from getSignHeader, whose h-prefixed fields
 * UtilsEncrypt.calcHeaderSign hashes into hsign, and then adds unsigned descriptive fields on top.
 * The class also caches the WebView user agent per process, tags a WebView's agent with the app
 * version, and holds parameter-name constants and a small serializable record.
 */
package com.bj58.android.common.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.bj58.android.common.SpHelper;
import com.bj58.android.common.UtilsToolsParam;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UtilsHttp {

	private static String userAgentOfWebView;

	/**
	 * Same descriptive and credential fields as getFilterCommonHeader, but without the signed
	 * h-prefixed block, huserid, jxid or happid.
	 */
	@Deprecated
	public static Map<String, String> getCommonHeader() {
		Context context = UtilsToolsParam.getParamContext();
		String channel = UtilsToolsParam.getChannel();
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("hsha", UtilsDevice.getEncryptSha1(context));
		header.put("cityid", UtilsToolsParam.getCityId());
		header.put("channelid", channel);
		header.put("os", "android");
		header.put("productid", "" + UtilsToolsParam.getProductId());
		header.put("packagename", context.getPackageName());
		header.put("version", UtilsDevice.getVersionString());
		header.put("kemutype", String.valueOf(UtilsToolsParam.getKemuType()));
		header.put("cartype", String.valueOf(UtilsToolsParam.getCarType()));
		header.put("time", "" + System.currentTimeMillis());

		header.put("imei", UtilsDevice.getImei(context));
		header.put("mac", UtilsDevice.getMacAddress(context));
		header.put("androidid", UtilsDevice.getAndroidID(context));
		header.put("osv", android.os.Build.VERSION.RELEASE); // 4.0.4
		header.put("adwidth", "640");
		header.put("adheight", "100");
		header.put("screenwidth", "" + UtilsToolsParam.getScreenW()); // 720
		header.put("screenheight", "" + UtilsToolsParam.getScreenH()); // 1280
		header.put("net", "" + UtilsNet.getNetWorkType(context)); // wifi
		header.put("model", UtilsDevice.getPhoneModel()); // GT-S5830i
		header.put("make", UtilsDevice.getPhoneManufactuer());
		header.put("lon", "" + UtilsToolsParam.getLon()); //经度可能为空，但是字段要有
		header.put("lat", "" + UtilsToolsParam.getLat()); //维度可能为空，但是字段要有
		header.put("aaid", UtilsToolsParam.getgId());
		header.put("density", "" + UtilsPixel.getDensity(context));
		header.put("carriername", "" + UtilsDevice.getProviders());

		header.put("issupportdeeplink", "1");
		header.put("hpincode", UtilsToolsParam.getPinCode());
		header.put("hsmartid", UtilsToolsParam.getSmartId());
		header.put("hdeviceid", UtilsToolsParam.getDeviceId());
		header.putAll(getVerifyMap());
		return header;
	}


	public static Map<String, String> getFilterCommonHeader(String url) {
		Context context = UtilsToolsParam.getParamContext();
		HashMap<String, String> header = new HashMap<String, String>();
		// The signed block goes in first, and no key written afterward matches one of its keys, so
		// hsign still covers exactly the values it was computed from. A new key below that reused
		// a signed key would break this agreement.
		header.putAll(getSignHeader(url));

		header.put("huserid", UtilsToolsParam.getUserId());
		header.put("issupportdeeplink", "1");
		header.put("jxid", UtilsToolsParam.getSchoolId());// jxid
		header.put("hpincode", UtilsToolsParam.getPinCode());

		header.put("hsha", UtilsDevice.getEncryptSha1(context));// jx-sha
		header.put("cityid", UtilsToolsParam.getCityId());// 城市id
		header.put("channelid", UtilsToolsParam.getChannel());// 渠道号
		header.put("os", "android");// 客户端系统，Android
		header.put("productid", "" + UtilsToolsParam.getProductId());// jx产品线id
		header.put("packagename", context.getPackageName());// 包名
		header.put("version", UtilsDevice.getVersionString());// app 版本号
		header.put("kemutype", String.valueOf(UtilsToolsParam.getKemuType()));
		header.put("cartype", String.valueOf(UtilsToolsParam.getCarType()));
		// time is read separately from htime in the signed block, so the two values can differ by
		// a few milliseconds.
		header.put("time", "" + System.currentTimeMillis());//请求时间

		header.put("imei", UtilsDevice.getImei(context));

		header.put("mac", UtilsDevice.getMacAddress(context));
		header.put("androidid", UtilsDevice.getAndroidID(context));
		header.put("osv", android.os.Build.VERSION.RELEASE); // 4.0.4
		
		header.put("adwidth", "640");// 广告填充宽度
		header.put("adheight", "100");// 广告填充高度
		header.put("screenwidth", "" + UtilsToolsParam.getScreenW()); // 720
		header.put("screenheight", "" + UtilsToolsParam.getScreenH()); // 1280
		header.put("net", "" + UtilsNet.getNetWorkType(context)); // wifi
		
		header.put("model", UtilsDevice.getPhoneModel()); // GT-S5830i
		header.put("make", UtilsDevice.getPhoneManufactuer());
		
		header.put("lon", "" + UtilsToolsParam.getLon()); //经度可能为空，但是字段要有
		header.put("lat", "" + UtilsToolsParam.getLat()); //维度可能为空，但是字段要有
		header.put("aaid", UtilsToolsParam.getgId());
		
		header.put("density", "" + UtilsPixel.getDensity(context));
		header.put("carriername", "" + UtilsDevice.getProviders());

		// issupportdeeplink and hpincode are written again from the same sources, which simply
		// overwrites the earlier entries.
		header.put("issupportdeeplink", "1");

		header.put("hpincode", UtilsToolsParam.getPinCode());

		// 用于登录认证请求
		header.putAll(getVerifyMap());
		header.put("hsmartid", UtilsToolsParam.getSmartId());// hsmartid
		header.put("hdeviceid", UtilsToolsParam.getDeviceId());
		
		header.put("happid", UtilsToolsParam.getNewAppid());

		return header;
	}

	private static Map<? extends String, ? extends String> getSignHeader(
			String url) {
		Context context = UtilsToolsParam.getParamContext();
		HashMap<String, String> header = new HashMap<String, String>();
		// Every value put here before hsign enters the signature except hurl, which calcHeaderSign
		// skips. hpath is the url up to its first '?', or the whole url when it has none;
		// "/login/?douuid=12345" gives "/login/".
		header.put("hos", "android"); // 客户端系统，Android
		header.put("hosver", String.valueOf(android.os.Build.VERSION.RELEASE)); // 4.2.2
		header.put("himei", UtilsDevice.getImei(context));
		header.put("hpath", url.split("\\?")[0]); // /login/
		header.put("hurl", url); // /login/?douuid=12345
		header.put("happver", UtilsDevice.getVersionString()); // 1.0.0
		header.put("hlon", "" + UtilsToolsParam.getLon());//经度可能为空，但是字段要有
		header.put("hlat", "" + UtilsToolsParam.getLat());//维度可能为空，但是字段要有
		header.put("htime", String.valueOf(System.currentTimeMillis())); //请求时间

		header.put("hproductid", "" + UtilsToolsParam.getProductId());// jx产品线id
		// hr runs from 100000 to 999999 inclusive, so two calls with otherwise identical data
		// still produce different hsign values.
		header.put("hr", String.valueOf(UtilsMath.nextInt(100000, 999999)));// 签名魔数（6位随机数）

		// hsign must be computed last and is not in the map yet when the hash is taken. Any field
		// put after this line would be sent unsigned.
		header.put("hsign", UtilsEncrypt.calcHeaderSign(header)); // 签名算法

		return header;
	}

	/** 验证信息 */
	public static HashMap<String, String> getVerifyMap() {

		// Builds a new map on each call through an anonymous subclass's initializer, so
		// credentials are read from SpHelper at call time and not cached. The serialVersionUID is
		// there because the subclass inherits Serializable from HashMap.
		return new HashMap<String, String>() {
			private static final long serialVersionUID = -4729767061070688962L;

			{
				put("jxphone", SpHelper.getVerifyPhone());
				put("jxverifycode", SpHelper.getVerifyCode());
				put("jxsessionid", SpHelper.getJxSessionid());
			}
		};
	}

	public static String getWebViewUserAgent(Context context) {
		// An empty cached value counts as uncached. After a failed lookup the finally block stores
		// "", and the next call tries again, so the method never returns null.
		if (null == userAgentOfWebView || userAgentOfWebView.equals("")) {
			try {
				WebView wv = new WebView(context);
				userAgentOfWebView = wv.getSettings().getUserAgentString();
				// The temporary WebView exists only to read its default agent string and is
				// destroyed right after.
				wv.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (userAgentOfWebView == null) {
					userAgentOfWebView = "";
				}
			}
		}
		return userAgentOfWebView;
	}

	public static void setWebViewUserAgent(WebView wv) {
		if (wv != null) {
			// Appends "QUAMETO/" and the version to the current agent with no separator. Each call
			// appends again, so calling it twice on one WebView adds the suffix twice.
			String useragent = wv.getSettings().getUserAgentString();
			useragent += "QUAMETO/" + UtilsToolsParam.getAppVerName();
			wv.getSettings().setUserAgentString(useragent);
		}
	}


	/**
	 * Request parameter names. TYPE and DETAIL_TYPE share the name "type", and BEGIN_PAGE_INDEX is
	 * a starting value rather than a name.
	 */
	public static class ServiceApi {

		public static final String OS = "os";
		public static final String VERSION = "version";
		public static final String TYPE = "type";
		public static final String STUID = "stuid";
		public static final String IMEI = "imei";
		public static final String TIME = "time";
		public static final String COACH_PHONE = "coachphone";
		public static final String CODE = "code";
		public static final String DEBUG = "debug";
		public static final String POSITION = "position";
		public static final String DETAIL_TYPE = "type";
		public static final String SCHOOLID = "schoolid";
		public static final String PHONE = "phone";
		public static final String CONTENT = "content";
		public static final String NICK_NAME = "nickname";

		public static final String BEGIN_PAGE_INDEX = "1";
		public static final String PAGE_INDEX = "pageindex";
		public static final String PAGE_SIZE = "pagesize";
		public static final String SOURCE = "source";
		public static final String CHANNEL = "channel";
		public static final String CITYID = "cityid";
		public static final String KEMU_TYPE = "kemutype";
		public static final String CAR_TYPE = "cartype";
		public static final String DP_TYPE = "dptype";
		public static final String ID = "id";

		public static final String NETWORK_TYPE = "net";
		public static final String AAID = "aaid";
		public static final String PRODUCTID = "productid";
		public static final String PACKAGENAME = "packagename";
		public static final String Longitude = "lon";
		public static final String Latitude = "lat";
		public static final String DENSITY = "density";
		public static final String CODE_BUSYBOX = "busyboxcode";
	}

	public static class userinfo implements Serializable {
		/**
		 * A fixed serialVersionUID keeps serialization compatibility from depending on the default
		 * computed value.
		 */
		private static final long serialVersionUID = 8485165426297780289L;
		public String name;

		public String id;

	}

	// 非http链接视为深度链接
	public static boolean isDeepLink(String url) {
		// Decides by scheme alone, not by whether anything can open the link. Whatever
		// UtilsNet.isHttpUrl rejects counts as a deep link, unlike UtilsIntent.isDeepLink, which
		// asks the package manager.
		if (UtilsNet.isHttpUrl(url)) { // 普通网页
			return false;
		} else { // 非网页
			return true;
		}
	}
}
