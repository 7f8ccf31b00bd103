/*
 * Turns a city-list JSON response into a CityFirstPageBean. The constructor stores the JSON
 * object, and parse() reads it once: it copies dataversion, then walks the result array into
 * CitysBean entries, each of which may hold its own list of Containcitys sub-entries. Every key is
 * checked with has() before it is read, so an absent key leaves the matching bean field unset
 * instead of failing. A JSONException from a mistyped value, or from a result string that is not a
 * JSON array, propagates out of parse(), and no partial bean is returned.
 */
package com.dortefen.weizhang.dao.http.parsers;

import android.text.TextUtils;

import com.dortefen.weizhang.beans.CityFirstPageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首屏获取城市通知<br>
 * 
 */
public class CityFirstPageParser2 {

    /**
     * Source object read by parse(). It is only read, never modified, so parse() can be called
     * again and each call builds a fresh bean from the same data.
     */
    private JSONObject json;

    public CityFirstPageParser2(JSONObject json) {
        this.json = json;
    }

    /**
     * With no result key, or an empty result string, the returned bean carries only dataversion
     * (if present), and its city list is never set.
     */
    public CityFirstPageBean parse() throws JSONException {
        CityFirstPageBean cityFirstPageBean = new CityFirstPageBean();
        // 版本号<br>
        if (json.has("dataversion")) {
            cityFirstPageBean.setDataversion(json.getString("dataversion"));
        }
        if (json.has("result")) {
            // result is read as a string and then parsed again into a JSONArray, so the array may
            // arrive encoded inside a string. Text that is not a JSON array makes new JSONArray
            // throw.
            String jsonData = json.getString("result");
            if (!TextUtils.isEmpty(jsonData)) {
                JSONArray array = new JSONArray(jsonData);
                List<CityFirstPageBean.CitysBean> list = new ArrayList<CityFirstPageBean.CitysBean>();

                for (int i = 0; i < array.length(); i++) {
                    CityFirstPageBean.CitysBean citysBean = new CityFirstPageBean.CitysBean();
                    JSONObject jsonObject = array.getJSONObject(i);

                    if (jsonObject.has("cityid")) {
                        citysBean.setCityid(jsonObject.getInt("cityid"));
                    }
                    if (jsonObject.has("cityname")) {
                        citysBean.setCityname(jsonObject.getString("cityname"));
                    }
                    if (jsonObject.has("abbreviation")) {
                        citysBean.setAbbreviation(jsonObject.getString("abbreviation"));
                    }
                    if (jsonObject.has("type")) {
                        citysBean.setType(jsonObject.getString("type"));
                    }
                    // cartype falls back to the string "-1" when the key is absent. This setter,
                    // and the appendtype one below, therefore run for every entry, unlike the
                    // other fields, which stay unset when their key is missing.
                    String cartype = "-1";
                    if (jsonObject.has("cartype")) {
                        cartype = jsonObject.getString("cartype");
                    }
                    citysBean.setCartype(cartype);

                    String appendtype = "-1";
                    if (jsonObject.has("appendtype")) {
                        appendtype = jsonObject.getString("appendtype");
                    }
                    citysBean.setAppendtype(appendtype);

                    // bdtype
                    if (jsonObject.has("bdtype")) {
                        citysBean.setBdtype(jsonObject.getString("bdtype"));
                    }

                    if (jsonObject.has("isopen")) {
                        citysBean.setIsopen(jsonObject.getString("isopen"));
                    }
                    if (jsonObject.has("belongcity")) {
                        citysBean.setBelongcity(jsonObject.getString("belongcity"));
                    }
                    if (jsonObject.has("shortname")) {
                        citysBean.setShortname(jsonObject.getString("shortname"));
                    }
                    // Nested cities are read with the same has() checks as the outer entry, plus
                    // carprefix. If containcitys is present but is not an array, getJSONArray
                    // throws.
                    if (jsonObject.has("containcitys")) {
                        JSONArray containcitysArray = jsonObject.getJSONArray("containcitys");
                        List<CityFirstPageBean.Containcitys> containlist = new ArrayList<CityFirstPageBean.Containcitys>();
                        for (int j = 0; j < containcitysArray.length(); j++) {
                            JSONObject jobj = containcitysArray.getJSONObject(j);
                            // Containcitys is an inner class, so each instance is created through
                            // the outer cityFirstPageBean and tied to it. CitysBean is built
                            // without an outer instance.
                            CityFirstPageBean.Containcitys container = cityFirstPageBean.new Containcitys();

                            if (jobj.has("cityid")) {
                                container.setCityid(jobj.getInt("cityid"));
                            }

                            if (jobj.has("cityname")) {
                                container.setCityname(jobj.getString("cityname"));
                            }
                            if (jobj.has("isopen")) {
                                container.setIsopen(jobj.getString("isopen"));
                            }
                            if (jobj.has("type")) {
                                container.setType(jobj.getString("type"));
                            }

                            String containCartype = "-1";
                            if (jobj.has("cartype")) {
                                containCartype = jobj.getString("cartype");
                            }
                            container.setCartype(containCartype);

                            String containAppendtype = "-1";
                            if (jobj.has("appendtype")) {
                                containAppendtype = jobj.getString("appendtype");
                            }
                            container.setAppendtype(containAppendtype);

                            if (jobj.has("abbreviation")) {
                                container.setAbbreviation(jobj.getString("abbreviation"));
                            }
                            if (jobj.has("belongcity")) {
                                container.setBelongcity(jobj.getString("belongcity"));
                            }
                            if (jobj.has("shortname")) {
                                container.setShortname(jobj.getString("shortname"));
                            }
                            if (jobj.has("carprefix")) {
                                container.setCarprefix(jobj.getString("carprefix"));
                            }
                            containlist.add(container);
                        }
                        // Entries without containcitys never reach this setter, so their nested
                        // list stays unset rather than empty.
                        citysBean.setContainCitys(containlist);
                    }
                    list.add(citysBean);
                }
                // An empty result array still sets an empty list here. That differs from the unset
                // list left when result is missing or is an empty string.
                cityFirstPageBean.setCitysBean(list);
            }
        }
        return cityFirstPageBean;
    }
}
