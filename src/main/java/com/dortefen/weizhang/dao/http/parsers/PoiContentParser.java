/*
 * Reads the "result" array of a POI response and appends one PoiContent per element to the bean's
 * contents list, copying each known key that is present. Nested "location" objects become Location
 * beans with latitude and longitude kept as strings. A missing "result" leaves the bean untouched.
 * Because items are appended, filling the same bean twice accumulates both result sets.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.Location;
import com.dortefen.weizhang.beans.PoiContentResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回poi信息
 */
public class PoiContentParser extends ResultParser<PoiContentResult> {

    /**
     * Relies on bean.getContents() returning a list that can be added to. An array element that is
     * not an object makes getJSONObject throw JSONException and stops parsing partway through the
     * list, with earlier items already appended.
     */
    @Override
    public void fillBean(JSONObject jsonObject, PoiContentResult bean) throws JSONException {
        if (jsonObject.has("result")) {
            JSONArray jsonContents = jsonObject.getJSONArray("result");
            int count = jsonContents.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonContent = jsonContents.getJSONObject(i);
                PoiContentResult.PoiContent content = new PoiContentResult.PoiContent();

                if (jsonContent.has("roadid")) {
                    content.setRoadid(jsonContent.getString("roadid"));
                }

                if (jsonContent.has("uid")) {
                    content.setUid(jsonContent.getString("uid"));
                }

                if (jsonContent.has("street_id")) {
                    content.setStreet_id(jsonContent.getString("street_id"));
                }

                if (jsonContent.has("name")) {
                    content.setName(jsonContent.getString("name"));
                }

                if (jsonContent.has("address")) {
                    content.setAddress(jsonContent.getString("address"));
                }

                if (jsonContent.has("roadname")) {
                    content.setRoadName(jsonContent.getString("roadname"));
                }

                // The numeric keys (count, probability, type, distance, cooperation, openinfo) use
                // getInt, which throws JSONException when the value cannot be read as a number.
                if (jsonContent.has("count")) {
                    content.setCount(jsonContent.getInt("count"));
                }

                if (jsonContent.has("probability")) {
                    content.setProbability(jsonContent.getInt("probability"));
                }

                if (jsonContent.has("context")) {
                    content.setContext(jsonContent.getString("context"));
                }

                // The JSON key "type" is stored as the illegal-type field.
                if (jsonContent.has("type")) {
                    content.setIllegalType(jsonContent.getInt("type"));
                }

                // A location object with neither lat nor lng still gives the content an empty
                // Location.
                if (jsonContent.has("location")) {
                    JSONObject locationobject = jsonContent.getJSONObject("location");
                    Location location = new Location();
                    if (locationobject.has("lat")) {
                        location.setLat(locationobject.getString("lat"));
                    }
                    if (locationobject.has("lng")) {
                        location.setLng(locationobject.getString("lng"));
                    }
                    content.setLocation(location);
                }

                if (jsonContent.has("telephone")) {
                    content.setTelephone(jsonContent.getString("telephone"));
                }

                if (jsonContent.has("illegalact")) {
                    content.setIllegalact(jsonContent.getString("illegalact"));
                }

                if (jsonContent.has("distance")) {
                    content.setDistance(jsonContent.getInt("distance"));
                }

                if (jsonContent.has("message")) {
                    content.setMessage(jsonContent.getString("message"));
                }

                if (jsonContent.has("cooperation")) {
                    content.setCooperation(jsonContent.getInt("cooperation"));
                }

                if (jsonContent.has("targeturl")) {
                    content.setTargetUrl(jsonContent.getString("targeturl"));
                }

                if (jsonContent.has("targettitle")) {
                    content.setTargetTitle(jsonContent.getString("targettitle"));
                }

                if (jsonContent.has("openinfo")) {
                    content.setOpenInfoFlag(jsonContent.getInt("openinfo"));
                }

                // Added only after all its fields are copied, so an exception partway through
                // leaves this item out of the list.
                bean.getContents().add(content);
            }
        }
    }

}
