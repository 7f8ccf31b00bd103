/*
 * Converts the "result" array of a location weather response into LBSWeatherResult.LBSWeather
 * entries, one per element in array order. Each element's "pm2_5", "weather" and "carnum" values
 * are read as strings and parsed again as JSON objects into nested Pm25, Weather and LimiteCarNo
 * beans. The flat fields update, cleancar and scleancar are copied directly. A nested bean is
 * attached only when its string is non-empty, and each field only when its key exists.
 */
package com.dortefen.weizhang.dao.http.parsers;

import android.text.TextUtils;

import com.dortefen.weizhang.beans.LBSWeatherResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LbsWeatherParser extends ResultParser<LBSWeatherResult> {
    @Override
    public void fillBean(JSONObject json, LBSWeatherResult bean) throws JSONException {
        if (json.has("result")) {
            json.getString("result");
            JSONArray jsonLbsWeatherArray = json.getJSONArray("result");
            List<LBSWeatherResult.LBSWeather> bulks = new ArrayList<LBSWeatherResult.LBSWeather>();
            // The list is attached before it is filled; every element adds an entry, even one with
            // none of the known keys.
            bean.setLbsWeatherList(bulks);
            int len = jsonLbsWeatherArray.length();
            for (int i = 0; i < len; i++) {
                LBSWeatherResult.LBSWeather weather = new LBSWeatherResult.LBSWeather();
                bulks.add(weather);

                JSONObject weatherJson = jsonLbsWeatherArray.getJSONObject(i);

                if (weatherJson.has("update")) {
                    weather.setUpdate(weatherJson.getString("update"));
                }

                if (weatherJson.has("pm2_5")) {
                    // Reading as a string and then parsing again accepts either an embedded object
                    // or a string holding object text. An empty string skips the block and leaves
                    // pm25 unset. A non-empty string that is not an object throws JSONException
                    // and aborts the whole parse.
                    String pm2_5_2 = weatherJson.getString("pm2_5");
                    if (!TextUtils.isEmpty(pm2_5_2)) {
                        LBSWeatherResult.Pm25 pm25 = new LBSWeatherResult.Pm25();
                        JSONObject pm25obj = new JSONObject(pm2_5_2);
                        // All sub-values are read as strings, so a numeric aqi such as 85 is
                        // stored as "85".
                        if (pm25obj.has("aqi")) {
                            pm25.setAqi(pm25obj.getString("aqi"));
                        }
                        if (pm25obj.has("quality")) {
                            pm25.setQuality(pm25obj.getString("quality"));
                        }
                        if (pm25obj.has("suggestion")) {
                            pm25.setSuggestion(pm25obj.getString("suggestion"));
                        }
                        if (pm25obj.has("pm2_5")) {
                            pm25.setPm2_5(pm25obj.getString("pm2_5"));
                        }
                        if (pm25obj.has("pm10")) {
                            pm25.setPm10(pm25obj.getString("pm10"));
                        }
                        if (pm25obj.has("so2")) {
                            pm25.setSo2(pm25obj.getString("so2"));
                        }
                        if (pm25obj.has("no2")) {
                            pm25.setNo2(pm25obj.getString("no2"));
                        }

                        // The Pm25 bean is attached only after all of its sub-fields are read.
                        weather.setPm25(pm25);
                    }
                }

                if (weatherJson.has("weather")) {
                    String weather_str = weatherJson.getString("weather");
                    if (!TextUtils.isEmpty(weather_str)) {
                        LBSWeatherResult.Weather weather2 = new LBSWeatherResult.Weather();
                        // This follows the same string-then-object pattern as pm2_5, and an empty
                        // weather string leaves the Weather bean unset.
                        JSONObject weatherobj = new JSONObject(weather_str);
                        if (weatherobj.has("tem1")) {
                            weather2.setTem1(weatherobj.getString("tem1"));
                        }
                        if (weatherobj.has("tem2")) {
                            weather2.setTem2(weatherobj.getString("tem2"));
                        }
                        if (weatherobj.has("wind")) {
                            weather2.setWind(weatherobj.getString("wind"));
                        }
                        if (weatherobj.has("weathertype")) {
                            weather2.setWeathertype(weatherobj.getString("weathertype"));
                        }
                        if (weatherobj.has("weatherdesc")) {
                            weather2.setWeatherdesc(weatherobj.getString("weatherdesc"));
                        }

                        weather.setWeather(weather2);
                    }
                }

                if (weatherJson.has("carnum")) {
                    String carnum_str = weatherJson.getString("carnum");
                    if (!TextUtils.isEmpty(carnum_str)) {
                        LBSWeatherResult.LimiteCarNo cns = new LBSWeatherResult.LimiteCarNo();
                        JSONObject cnsobj = new JSONObject(carnum_str);
                        // Only the "today" key is taken from the carnum object; any other keys are
                        // ignored.
                        if (cnsobj.has("today")) {
                            cns.setToday(cnsobj.getString("today"));
                        }

                        weather.setCarno(cns);
                    }
                }

                if (weatherJson.has("cleancar")) {
                    // cleancar and scleancar are copied as plain strings, with no nested parsing.
                    weather.setCleancar(weatherJson.getString("cleancar"));
                }

                if (weatherJson.has("scleancar")) {
                    weather.setScleancar(weatherJson.getString("scleancar"));
                }
            }
        }
    }
}
