/*
 * Queries a remote service for map points and sticker data inside an area, each call a blocking
 * HTTP POST parsed into a result bean. The calls join their location arguments into one
 * comma-separated bounds string and stamp it with the current time in milliseconds. They derive a
 * query token from the two through Exec.encryptData, and the three fields travel together. The
 * client comes from Application.getHttpManager() at construction. The coordinate-based methods let
 * exceptions reach the caller, while getStickers(String, String) logs them and returns null.
 */
package com.dortefen.weizhang.dao.http;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.beans.PoiContentResult;
import com.dortefen.weizhang.beans.PoiContentResult.PoiType;
import com.dortefen.weizhang.beans.StickersResult;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.common.Exec;
import com.dortefen.weizhang.dao.MapApi;
import com.dortefen.weizhang.dao.http.parsers.PoiContentParser;
import com.dortefen.weizhang.dao.http.parsers.StickersParser;
import com.dortefen.weizhang.dao.http.request.AuthHttpApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class MapCoordinateDAOHttp implements MapApi {

    private AuthHttpApi client;

    public MapCoordinateDAOHttp() {
        client = Application.getHttpManager();
    }

    @Override
    public PoiContentResult searchPoi(PoiType poiType, double lb_x, double lb_y, double rt_x,
            double rt_y, String location) throws CommHttpException, IOException {

        String url = AppDefaults.primaryName;
        // Each listed PoiType picks its own path. For any other value, including null, nothing is
        // appended and the request goes to primaryName itself.
        if (poiType == PoiType.STATION_POI) {
            url += "/poi/jyz";
        } else if (poiType == PoiType.PARK_POI) {
            url += "/poi/tcc";
        } else if (poiType == PoiType.TRAFFIC_POI) {
            url += "/poi/jtd";
        } else if (poiType == PoiType.HEIGHT_POI) {
            url += "/poi/high";
        } else if (poiType == PoiType.FOURS_POI) {
            url += "/poi/ssss";
        }
        // The corners are joined in the order lower-left x, lower-left y, upper-right x,
        // upper-right y. For example, lb=(116.3, 39.9) and rt=(116.5, 40.0) give
        // "116.3,39.9,116.5,40.0".
        String bounds = "" + lb_x + "," + lb_y + "," + rt_x + "," + rt_y;
        // The same timestamp string feeds the token and is also sent as "currenttime", so it is
        // computed once and reused.
        String currenttime = String.valueOf(System.currentTimeMillis());
        // The query token signs the bounds together with the request time
        String querytoken = Exec.encryptData(bounds, currenttime);
        List<BasicNameValuePair> requestNameValuePairs = new ArrayList<BasicNameValuePair>();
        requestNameValuePairs.add(new BasicNameValuePair("bounds", bounds));
        requestNameValuePairs.add(new BasicNameValuePair("currenttime", currenttime));
        requestNameValuePairs.add(new BasicNameValuePair("querytoken", querytoken));
        requestNameValuePairs.add(new BasicNameValuePair("location", location));

        HttpPost request = client.buildPost(url, requestNameValuePairs);
        PoiContentResult poiContentResult = client.requestWithParser(request,
                new PoiContentParser());
        return poiContentResult;
    }

    @Override
    public StickersResult getStickers(double lb_x, double lb_y, double rt_x, double rt_y)
            throws CommHttpException, IOException {
        // Same bounds, timestamp and token scheme as searchPoi, but without a "location" field.
        String url = AppDefaults.primaryName + "/poi/prevent";
        String bounds = "" + lb_x + "," + lb_y + "," + rt_x + "," + rt_y;
        String currenttime = String.valueOf(System.currentTimeMillis());
        String querytoken = Exec.encryptData(bounds, currenttime);
        List<BasicNameValuePair> requestNameValuePairs = new ArrayList<BasicNameValuePair>();
        requestNameValuePairs.add(new BasicNameValuePair("bounds", bounds));
        requestNameValuePairs.add(new BasicNameValuePair("currenttime", currenttime));
        requestNameValuePairs.add(new BasicNameValuePair("querytoken", querytoken));
        HttpPost request = client.buildPost(url, requestNameValuePairs);
        StickersResult result = client.requestWithParser(request,
                new StickersParser());
        return result;
    }

	@Override
	public StickersResult getStickers(String state, String city) {
		// Starts as null and stays null if anything fails, so callers must treat null as the
		// failure result.
		StickersResult result = null;
		try {
			String url = AppDefaults.primaryName + "/poi/prevent/tietiaofou";
			// State and city are joined with a comma and sent under the "bounds" key. A null part
			// becomes the text "null" through string concatenation.
			String params = state + "," + city;
			String currenttime = String.valueOf(System.currentTimeMillis());
			String querytoken = Exec.encryptData(params, currenttime);
			List<BasicNameValuePair> requestNameValuePairs = new ArrayList<BasicNameValuePair>();
			requestNameValuePairs.add(new BasicNameValuePair("bounds", params));
			requestNameValuePairs.add(new BasicNameValuePair("currenttime",currenttime));
			requestNameValuePairs.add(new BasicNameValuePair("querytoken",querytoken));
			HttpPost request = client.buildPost(url,requestNameValuePairs);
			result = client.requestWithParser(request, new StickersParser());
		}catch (Exception e) {
			Logger2.warn("MapCoordinateDAOHttp", e.toString(), e);
		}
		return result;
	}

}
