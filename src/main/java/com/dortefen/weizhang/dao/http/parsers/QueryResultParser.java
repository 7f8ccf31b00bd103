/*
 * Maps a violation query response into a QueryResultBean. fillBean reads "result" as a string,
 * parses it as a JSON object and passes it to the static parseQueryResult, which can also be
 * called directly with an object that is already parsed. parseQueryResult copies the status and
 * summary counters, then builds one IllegalInfo per "illegalinfos" element, including optional
 * location and "queryresultvo" button data, and one CaptchasBean per "captchas" element. Absent
 * keys leave the bean's fields as they were, except newcount, which falls back to -1.
 */
package com.dortefen.weizhang.dao.http.parsers;

import android.text.TextUtils;

import com.dortefen.weizhang.beans.CaptchasBean;
import com.dortefen.weizhang.beans.IllegalInfo;
import com.dortefen.weizhang.beans.QueryResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryResultParser extends ResultParser<QueryResultBean> {

    @Override
    public void fillBean(JSONObject json, QueryResultBean result) throws JSONException {
        if (json.has("result")) {
            // Reading as a string and then parsing again accepts either an embedded object or a
            // string holding object text; an empty string leaves result untouched.
            String resultString = json.getString("result");
            if (!TextUtils.isEmpty(resultString)) {
                JSONObject jsonResult = new JSONObject(resultString);
                parseQueryResult(result, jsonResult);
            }
        }
    }

    /**
     * Each field is written only when its key exists, so a bean passed in partly filled keeps its
     * values for any keys the response omits.
     */
    public static void parseQueryResult(QueryResultBean result, JSONObject json) throws JSONException {
        if (json.has("status")) {
            result.setQueryStatus(json.getInt("status"));
        }
        if (json.has("statusmsg")) {
            result.setQueryStatusMsg(json.getString("statusmsg"));
        }

        if (json.has("coupondesc")) {
            result.setCoupondesc(json.getString("coupondesc"));
        }

        if (json.has("carid")) {
            result.setCarid(json.getInt("carid"));
        }

        if (json.has("count")) {
            result.setCount(json.getInt("count"));
        }

        // Unlike the other counters, this one is always written: an absent newcount gives -1,
        // which keeps "not reported" distinct from a real count of 0.
        result.setNewillegalcounts(json.has("newcount") ? json.getInt("newcount") : -1);

        if (json.has("untreatedcount")) {
            result.setUntreatedCount(json.getInt("untreatedcount"));
        }

        if (json.has("illegalpoints")) {
            result.setIllegalpoints(json.getInt("illegalpoints"));
        }

        if (json.has("illegalmoney")) {
            result.setIllegalmoney(json.getInt("illegalmoney"));
        }

        if (json.has("illegalinfos")) {
            // The violation list is fully built before setIllegalinfos is called, so a malformed
            // element throws before any partial list is stored.
            List<IllegalInfo> intents = new ArrayList<IllegalInfo>();
            String intentsStr = json.getString("illegalinfos");
            // Parsing the string form again accepts either an embedded array or a string holding
            // array text.
            JSONArray jsonIntents = new JSONArray(intentsStr);
            for (int i = 0; i < jsonIntents.length(); i++) {
                JSONObject jsonIntent = jsonIntents.getJSONObject(i);
                IllegalInfo intent = new IllegalInfo();

                if (jsonIntent.has("location")) {
                    // lng and lat are each optional; a location object without them still attaches
                    // a DirLocation with default coordinates.
                    JSONObject jarr = jsonIntent.getJSONObject("location");
                    IllegalInfo.DirLocation itm = new IllegalInfo.DirLocation();
                    if (jarr.has("lng"))
                        itm.setLng(jarr.getDouble("lng"));
                    if (jarr.has("lat"))
                        itm.setLat(jarr.getDouble("lat"));
                    intent.setDirlocation(itm);
                }

                if (jsonIntent.has("illegalInfo")) {
                    intent.setIsdeal(jsonIntent.getString("illegalInfo"));
                }

                if (jsonIntent.has("illegalshortact")) {
                    intent.setIllegalshortact(jsonIntent.getString("illegalshortact"));
                }

                if (jsonIntent.has("illegalnumber")) {
                    // illegalnumber is read as an int, while points and money are kept as strings.
                    intent.setIllegalnumber(jsonIntent.getInt("illegalnumber"));
                }

                if (jsonIntent.has("punishid")) {
                    intent.setPunishid(jsonIntent.getString("punishid"));
                }

                if (jsonIntent.has("monitorid")) {
                    intent.setMonitorid(jsonIntent.getString("monitorid"));
                }

                if (jsonIntent.has("id")) {
                    // The id is read as a long.
                    intent.setId(jsonIntent.getLong("id"));
                }

                // The key "ciytid" is matched exactly as written, so the response must use the
                // same spelling for the value to be copied.
                if (jsonIntent.has("ciytid")) {
                    intent.setCiytid(jsonIntent.getInt("ciytid"));
                }

                if (jsonIntent.has("address")) {
                    intent.setAddress(jsonIntent.getString("address"));
                }

                if (jsonIntent.has("illegalact")) {
                    intent.setIllegalact(jsonIntent.getString("illegalact"));
                }

                if (jsonIntent.has("points")) {
                    intent.setPoints(jsonIntent.getString("points"));
                }

                if (jsonIntent.has("breakdate")) {
                    intent.setBreakdate(jsonIntent.getString("breakdate"));
                }

                if (jsonIntent.has("isdeal")) {
                    intent.setIsdeal(jsonIntent.getString("isdeal"));
                }

                if (jsonIntent.has("cartype")) {
                    intent.setCartype(jsonIntent.getString("cartype"));
                }

                if (jsonIntent.has("carnum")) {
                    intent.setCarnum(jsonIntent.getString("carnum"));
                }

                if (jsonIntent.has("identification")) {
                    intent.setIdentification(jsonIntent.getString("identification"));
                }

                if (jsonIntent.has("money")) {
                    intent.setMoney(jsonIntent.getString("money"));
                }

                if (jsonIntent.has("daibanstatus")) {
                    intent.setDaibanstatus(jsonIntent.getString("daibanstatus"));
                }

                if (jsonIntent.has("daibanmessage")) {
                    intent.setDaibanmessage(jsonIntent.getString("daibanmessage"));
                }

                if (jsonIntent.has("queryresultvo")) {
                    JSONObject jvo = jsonIntent.getJSONObject("queryresultvo");
                    if (jvo.has("isshow")) {
                        // Only isshow == 1 shows the button; 0, 2 or any other value gives false,
                        // and an absent key leaves the default.
                        int isshow = jvo.getInt("isshow");
                        intent.setIsShowBtn(isshow == 1);
                    }

                    if (jvo.has("showtxt")) {
                        intent.setShowTxt(jvo.getString("showtxt"));
                    }

                    if (jvo.has("targeturl")) {
                        intent.setTargetUrl(jvo.getString("targeturl"));
                    }

                    if (jvo.has("targettitle")) {
                        intent.setTargetTitle(jvo.getString("targettitle"));
                    }

                    if (jvo.has("targettype")) {
                        // targettype is stored through setType.
                        intent.setType(jvo.getString("targettype"));
                    }
                }

                intents.add(intent);
            }
            result.setIllegalinfos(intents);
        }

        if (json.has("captchas")) {
            // Captchas follow the same pattern: the list is built in full, parsed again from the
            // string form, and stored only after every element is read.
            List<CaptchasBean> captchasList = new ArrayList<CaptchasBean>();
            String captchasStr = json.getString("captchas");
            JSONArray jsonCaptchasArray = new JSONArray(captchasStr);
            for (int i = 0; i < jsonCaptchasArray.length(); i++) {
                JSONObject jsonCaptchas = jsonCaptchasArray.getJSONObject(i);
                CaptchasBean captchasBean = new CaptchasBean();

                if (jsonCaptchas.has("statuuid")) {
                    captchasBean.setStatuuid(jsonCaptchas.getString("statuuid"));
                }

                if (jsonCaptchas.has("captcha")) {
                    // The "captcha" value is stored as the captcha picture field.
                    captchasBean.setCaptchapic(jsonCaptchas.getString("captcha"));
                }

                if (jsonCaptchas.has("requesttype")) {
                    // requesttype is read as an int.
                    captchasBean.setRequesttype(jsonCaptchas.getInt("requesttype"));
                }

                if (jsonCaptchas.has("prompt")) {
                    captchasBean.setPrompt(jsonCaptchas.getString("prompt"));
                }
                captchasList.add(captchasBean);
            }

            result.setCaptchas(captchasList);
        }
    }
}
