/*
 * Sends car-catalogue requests through VolleyUtil to paths on the cars host (all brands, filter,
 * quick find, classes, series, picture list and picture category) and hands each parsed bean to
 * the caller's ResultCallback. Methods that take a caller map first merge the shared fields into
 * it with addCommonParams, then send. getCarPicList is the only call sent with sendGet; the rest
 * use sendPost.
 */
package com.bj58.android.buycar.api.client.request;

import android.content.Context;

import com.bj58.android.ad.guide.AdRequests;
import com.bj58.android.buycar.bean.ApiCarBrandList;
import com.bj58.android.buycar.bean.ApiCarGraphCategory;
import com.bj58.android.buycar.bean.ApiCarPicList;
import com.bj58.android.buycar.bean.ApiCarSelect;
import com.bj58.android.buycar.bean.ApiCarSimpleInfo;
import com.bj58.android.buycar.bean.ApiCarTypeDetail;
import com.bj58.android.buycar.bean.ApiGroupCarSeries;
import com.bj58.android.buycar.api.ApiUrls;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.UtilsDevice;
import com.bj58.android.http.volley.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class CarRequestManager {

  /**
   * Used for the package name in addCommonParams and to obtain the VolleyUtil instance for every
   * request.
   */
  private Context context;

  public CarRequestManager(Context context) {
    this.context = context;
  }

  /**
   * Writes city, channel, OS, product, package name, app version, kemu type and car type into the
   * given map in place. The map must be non-null and mutable, and any caller value under these
   * keys is overwritten.
   */
  private void addCommonParams(Map<String, String> params) {
    String channel = UtilsToolsParam.getChannel();
    params.put("cityid", UtilsToolsParam.getCityId());
    params.put("channel", channel);
    params.put("os", "android");
    params.put("productid", UtilsToolsParam.getProductId());
    params.put("packagename", context.getPackageName());
    params.put("version", UtilsDevice.getVersionString());
    // Kemu type and car type are turned into strings with String.valueOf before they are sent.
    params.put("kemutype", String.valueOf(UtilsToolsParam.getKemuType()));
    params.put("cartype", String.valueOf(UtilsToolsParam.getCarType()));
  }

  /**
   * Parameters here come only from AdRequests.commonParams(); addCommonParams is not applied, as
   * in getCarSelect.
   */
  public void getCarBrandList(VolleyUtil.ResultCallback<ApiCarBrandList> callback) {
    // This method takes no caller parameters; the map from AdRequests.commonParams() is sent as
    // is.
    HashMap<String, String> params = AdRequests.commonParams();
    VolleyUtil.getInstanceWithContext(context)
        .sendPost(ApiUrls.getGoucheUrl("gouche/allbrands"), ApiCarBrandList.class, params, callback);
  }

  public void getCarSimpleInfo(Map<String, String> params, VolleyUtil.ResultCallback<ApiCarSimpleInfo> callback) {
    // The caller's map is changed in place, so after this call it also holds the common fields.
    addCommonParams(params);
    VolleyUtil.getInstanceWithContext(context)
        .sendPost(ApiUrls.getGoucheUrl("gouche/filter"), ApiCarSimpleInfo.class, params, callback);
  }

  public void getCarSelect(VolleyUtil.ResultCallback<ApiCarSelect> callback) {
    HashMap<String, String> params = AdRequests.commonParams();
    VolleyUtil.getInstanceWithContext(context)
        .sendPost(ApiUrls.getGoucheUrl("gouche/quickfind"), ApiCarSelect.class, params, callback);
  }

  public void getCarTypeDetail(Map<String, String> params, VolleyUtil.ResultCallback<ApiCarTypeDetail> callback) {
    addCommonParams(params);
    VolleyUtil.getInstanceWithContext(context)
        .sendPost(ApiUrls.getGoucheUrl("gouche/classes"), ApiCarTypeDetail.class, params, callback);
  }

  public void getGroupCarSeries(Map<String, String> params, VolleyUtil.ResultCallback<ApiGroupCarSeries> callback) {
    addCommonParams(params);
    VolleyUtil.getInstanceWithContext(context)
        .sendPost(ApiUrls.getGoucheUrl("gouche/series"), ApiGroupCarSeries.class, params, callback);
  }

  public void getCarPicList(Map<String, String> params, VolleyUtil.ResultCallback<ApiCarPicList> callback) {
    addCommonParams(params);
    // Uses sendGet where every other request here uses sendPost.
    VolleyUtil.getInstanceWithContext(context)
        .sendGet(ApiUrls.getGoucheUrl("carpicture/list"), ApiCarPicList.class, params, callback);
  }

  public void getCarCategory(Map<String, String> params, VolleyUtil.ResultCallback<ApiCarGraphCategory> callback) {
    addCommonParams(params);
    VolleyUtil.getInstanceWithContext(context)
        .sendPost(ApiUrls.getGoucheUrl("carpicture/category"), ApiCarGraphCategory.class, params, callback);
  }
}
