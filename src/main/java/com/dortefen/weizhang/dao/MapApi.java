/*
 * Location lookups for POIs and stickers near a lat/lng point; each takes both a radiuskm and a
 * radiusdeg value. The getStickers overload keyed by action and version declares no checked
 * exceptions.
 */
package com.dortefen.weizhang.dao;

import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.weizhang.beans.PoiContentResult;
import com.dortefen.weizhang.beans.StickersResult;

import java.io.IOException;

public interface MapApi {

	PoiContentResult searchPoi(PoiContentResult.PoiType poiType, double lat, double lng, double radiuskm, double radiusdeg, String cityCode)
			throws CommHttpException, IOException;
	
	StickersResult getStickers(double lat, double lng, double radiuskm, double radiusdeg) throws CommHttpException, IOException;
	
	
	StickersResult getStickers(String action, String version);
}
