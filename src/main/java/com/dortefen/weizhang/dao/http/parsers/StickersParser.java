/*
 * Builds the path entries of a StickersResult from the "result" array. Each element becomes a
 * PathPois with road id, name, count, context and grade, plus two Location lists read from
 * "locations" and "marklocations". Points are appended to the lists returned by the PathPois
 * getters, and entries to the list from getPathPois, so those getters must return existing lists.
 * Parsing into the same bean twice appends again.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.Location;
import com.dortefen.weizhang.beans.StickersResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickersParser extends ResultParser<StickersResult> {

	@Override
	public void fillBean(JSONObject object, StickersResult data)
			throws JSONException {
		if (object.has("result")) {
			JSONArray array = object.getJSONArray("result");
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject dataObj = array.getJSONObject(i);
				StickersResult.PathPois pathPois = new StickersResult.PathPois();
				if (dataObj.has("roadid")) {
					pathPois.setRoadid(dataObj.getString("roadid"));
				}
				if (dataObj.has("roadname")) {
					pathPois.setRoadname(dataObj.getString("roadname"));
				}
				if (dataObj.has("count")) {
					pathPois.setCount(dataObj.getInt("count"));
				}
				if (dataObj.has("context")) {
					pathPois.setContext(dataObj.getString("context"));
				}
				if (dataObj.has("grade")) {
					pathPois.setGrade(dataObj.getInt("grade"));
				}
				if (dataObj.has("locations")) {
					JSONArray locations = dataObj.getJSONArray("locations");
					int length = locations.length();
					for (int j = 0; j < length; j++) {
						JSONObject locationIn = locations.getJSONObject(j);
						Location location = new Location();
						// Coordinates are kept as strings. A point missing lng or lat is still
						// added, with that field unset.
						if (locationIn.has("lng")) {
							location.setLng(locationIn.getString("lng"));
						}
						if (locationIn.has("lat")) {
							location.setLat(locationIn.getString("lat"));
						}
						pathPois.getLocations().add(location);
					}
				}
				if (dataObj.has("marklocations")) {
					JSONArray locations = dataObj
							.getJSONArray("marklocations");
					int length = locations.length();
					for (int k = 0; k < length; k++) {
						JSONObject locationIn = locations.getJSONObject(k);
						Location location = new Location();
						if (locationIn.has("lng")) {
							location.setLng(locationIn.getString("lng"));
						}
						if (locationIn.has("lat")) {
							location.setLat(locationIn.getString("lat"));
						}
						pathPois.getMarkLocations().add(location);
					}
				}
				// An entry is added only after all its points are read. An element that throws is
				// not added, but the entries before it remain.
				data.getPathPois().add(pathPois);
			}
		}
	}
}
