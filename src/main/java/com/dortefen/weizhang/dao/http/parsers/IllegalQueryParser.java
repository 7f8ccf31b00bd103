/*
 * Turns a query response listing per-city records into an IllegalQueryListBean: top-level counters
 * and totals, an optional consultation block, a flat display list and captcha prompts. fillBean
 * unwraps the nested result and hands it to parseQueryResult. For each city entry,
 * parseQueryResult emits a city header, then either that city's record rows from parseIllegalInfos
 * or a single status row picked by the city's status code. The item factories set an item type
 * number that tells each row's kind.
 */
package com.dortefen.weizhang.dao.http.parsers;

import android.text.TextUtils;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.beans.CaptchasBean;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.DaibanConsultation;
import com.dortefen.weizhang.beans.IllegalInfo;
import com.dortefen.weizhang.beans.IllegalQueryListBean;
import com.dortefen.weizhang.beans.IllegalQueryListItemBean;
import com.dortefen.weizhang.dao.DataAccess;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllegalQueryParser extends ResultParser<IllegalQueryListBean> {

    @Override
    public void fillBean(JSONObject jsonObject, IllegalQueryListBean bean)
            throws JSONException {
        // Any JSONException from below propagates out of fillBean, so one malformed field stops
        // the rest of the parse, while fields already set stay on the bean.
        if (jsonObject.has("result")) {
            // result is read as text and parsed into its own object; a missing or empty result
            // leaves the bean unchanged.
            String resultStr = jsonObject.getString("result");
            if (!TextUtils.isEmpty(resultStr)) {
                JSONObject resultJson = new JSONObject(resultStr);

                parseQueryResult(bean, resultJson);
            }
        }
    }

    /**
     * Copies each present top-level key onto the bean; an absent key leaves the bean's current
     * value, except newcount.
     */
    private void parseQueryResult(IllegalQueryListBean bean,
            JSONObject jsonObject) throws JSONException {

        if (jsonObject.has("status")) {
            bean.setQueryStatus(jsonObject.getInt("status"));
        }

        if (jsonObject.has("statusmsg")) {
            bean.setQueryStatusMsg(jsonObject.getString("statusmsg"));
        }

        if (jsonObject.has("coupondesc")) {
            bean.setCoupondesc(jsonObject.getString("coupondesc"));
        }

        if (jsonObject.has("carid")) {
            bean.setCarid(jsonObject.getInt("carid"));
        }

        if (jsonObject.has("count")) {
            bean.setCount(jsonObject.getInt("count"));
        }
        if (jsonObject.has("newcount")) {
            bean.setNewillegalcounts(jsonObject.getInt("newcount"));
        } else {
            // -1 marks newcount as absent, so a caller can tell it apart from a real zero.
            bean.setNewillegalcounts(-1);
        }
        if (jsonObject.has("untreatedcount")) {
            bean.setUntreatedCount(jsonObject.getInt("untreatedcount"));
        }

        if (jsonObject.has("illegalpoints")) {
            bean.setIllegalpoints(jsonObject.getInt("illegalpoints"));
        }

        if (jsonObject.has("illegalmoney")) {
            bean.setIllegalmoney(jsonObject.getInt("illegalmoney"));
        }

        // The consultation object is created whenever this key exists, even if all its inner keys
        // are missing; worktime is stored through setWorkday.
        if (jsonObject.has("queryresultdaibanvov2")) {
            JSONObject json = jsonObject
                    .getJSONObject("queryresultdaibanvov2");
            DaibanConsultation consultation = new DaibanConsultation();
            if (json.has("targeturl")) {
                consultation.setTargeturl(json.getString("targeturl"));
            }
            if (json.has("targettitle")) {
                consultation.setTargettitle(json.getString("targettitle"));
            }
            if (json.has("targettype")) {
                consultation.setTargettype(json.getString("targettype"));
            }
            if (json.has("hotline")) {
                consultation.setHotline(json.getString("hotline"));
            }
            if (json.has("worktime")) {
                consultation.setWorkday(json.getString("worktime"));
            }
            bean.setDaibanConsultation(consultation);
        }

        if (jsonObject.has("illegallist")) {
            JSONArray illegals = jsonObject.getJSONArray("illegallist");
            // Rows are collected locally and set on the bean only after the loop, so an exception
            // in any entry leaves the bean's list unset.
            List<IllegalQueryListItemBean> items = new ArrayList<IllegalQueryListItemBean>();
            for (int i = 0; i < illegals.length(); i++) {
                JSONObject itemJson = illegals.getJSONObject(i);
                // Defaults for missing keys: status -1, which matches no branch below, empty
                // message and digest, islocal 0 and cityid -1.
                int status = -1;
                if (itemJson.has("status")) {
                    status = itemJson.getInt("status");
                }

                String statusMsg = "";
                if (itemJson.has("statusmsg")) {
                    statusMsg = itemJson.getString("statusmsg");
                }

                String digest122 = "";
                if (itemJson.has("digest122")) {
                    digest122 = itemJson.getString("digest122");
                }

                int islocal = 0;
                if (itemJson.has("islocal")) {
                    islocal = itemJson.getInt("islocal");
                }

                int cityid = -1;
                // A city header row of type 1 is added only when the entry has a cityid; rows
                // built below for an entry without one carry cityid -1.
                if (itemJson.has("cityid")) {
                    cityid = itemJson.getInt("cityid");

                    items.add(newCityItem(cityid, islocal, statusMsg, status,
                            digest122));
                }

                // Records are parsed for every entry but used only when status is 0; for any other
                // status they are dropped.
                List<IllegalQueryListItemBean> illegalInfos = parseIllegalInfos(itemJson);

                // Example: an entry with cityid 110, status 0 and two illegalinfos yields city
                // header, record, record; with status 0 and no illegalinfos it yields city header,
                // then a notice row of type 3.
                if (status == 0 && illegalInfos.size() > 0) {

                    items.addAll(illegalInfos);
                } else {
                    IllegalQueryListItemBean item = null;

                    // Status 0 or 2 gives a notice, 4 a status row, 5 a warning, 6 a hint and 8 a
                    // local notice; any other status, including the -1 default, adds nothing
                    // beyond the city header.
                    if (status == 0 || status == 2) {
                        item = newNoticeItem(cityid, statusMsg, islocal);
                    } else if (status == 4) {
                        item = newStatusItem(statusMsg, digest122, cityid);
                    } else if (status == 5) {
                        item = newWarningItem(statusMsg, digest122, cityid);
                    } else if (status == 6) {
                        item = newHintItem(statusMsg, digest122, cityid);
                    } else if (status == 8) {
                        item = newLocalNoticeItem(cityid, statusMsg,islocal);
                    }

                    if (item != null) {
                        items.add(item);
                    }
                }
            }

            bean.setQueryListItemBeen(items);
        }

        // captchas is also read as text and parsed again as an array; each element becomes a
        // CaptchasBean even when none of its keys are present.
        if (jsonObject.has("captchas")) {
            List<CaptchasBean> captchas = new ArrayList<CaptchasBean>();

            String captchasStr = jsonObject.getString("captchas");
            JSONArray captchasArray = new JSONArray(captchasStr);

            for (int j = 0; j < captchasArray.length(); j++) {
                JSONObject cap = captchasArray.getJSONObject(j);

                CaptchasBean captchasBean = new CaptchasBean();
                if (cap.has("statuuid")) {
                    captchasBean.setStatuuid(cap.getString("statuuid"));
                }

                if (cap.has("captcha")) {
                    captchasBean.setCaptchapic(cap.getString("captcha"));
                }

                if (cap.has("requesttype")) {
                    captchasBean.setRequesttype(cap.getInt("requesttype"));
                }
                if (cap.has("prompt")) {
                    captchasBean.setPrompt(cap.getString("prompt"));
                }
                if (cap.has("cityid")) {
                    captchasBean.setCityid(cap.getString("cityid"));
                }
                captchas.add(captchasBean);
            }
            bean.setCaptchas(captchas);
        }

        if (jsonObject.has("showdialog")) {
            bean.setShowdialog(jsonObject.getInt("showdialog"));
        }
    }

    /**
     * Builds a type 1 header row whose city name comes from the local data store, queried with the
     * numeric id turned into a string. Any exception in that lookup, such as no element for get(0)
     * to return, is logged and leaves the name unset rather than failing the parse. The status is
     * kept as its decimal string, so 4 becomes "4".
     */
    public static IllegalQueryListItemBean newCityItem(int cityid,
            int islocal, String statusMsg, int status, String digest122) {
        IllegalQueryListItemBean item = new IllegalQueryListItemBean();

        item.setIslocal(islocal);
        item.setItemType(1);

        item.setCityid(cityid);
        try {
            CityFirstPageBean.CitysBean cityInfo = DataAccess
                    .getLocalDataDao(Application.getAppContext())
                    .getCitiesByNames(new String[]{"" + cityid}).get(0);
            item.setCityname(cityInfo.getCityname());
        } catch (Exception e) {
            Logger2.error(e.getMessage(), e);
        }

        item.setDigest122(digest122);
        item.setStatus("" + status);
        item.setStatusMsg(statusMsg);

        return item;
    }

    /**
     * Type 6 row with message, digest and city id; unlike the notice rows it sets no islocal.
     */
    public static IllegalQueryListItemBean newHintItem(String statusMsg,
            String digest122, int cityid) {
        IllegalQueryListItemBean item = new IllegalQueryListItemBean();

        item.setItemType(6);

        item.setStatusMsg(statusMsg);
        item.setDigest122(digest122);
        item.setCityid(cityid);

        return item;
    }

    /**
     * Type 3 notice row that keeps islocal and the message but carries no digest122.
     */
    public static IllegalQueryListItemBean newNoticeItem(int cityid,
                                                         String statusMsg,int islocal) {
        IllegalQueryListItemBean item = new IllegalQueryListItemBean();

        item.setIslocal(islocal);
        item.setItemType(3);

        item.setCityid(cityid);

        item.setStatusMsg(statusMsg);

        return item;
    }

    /**
     * Same fields as newNoticeItem but with type 8; being private, it is reachable only from this
     * class.
     */
    private IllegalQueryListItemBean newLocalNoticeItem(int cityid,
                                                         String statusMsg,int islocal) {
        IllegalQueryListItemBean item = new IllegalQueryListItemBean();
        item.setIslocal(islocal);
        item.setItemType(8);

        item.setCityid(cityid);

        item.setStatusMsg(statusMsg);

        return item;
    }

    /**
     * Type 4 row with digest, message and city id.
     */
    public static IllegalQueryListItemBean newStatusItem(String statusMsg,
            String digest122, int cityid) {
        IllegalQueryListItemBean item = new IllegalQueryListItemBean();

        item.setItemType(4);

        item.setDigest122(digest122);
        item.setStatusMsg(statusMsg);
        item.setCityid(cityid);

        return item;
    }

    /**
     * Type 5 row with the same fields as the status and hint rows, told apart from them only by
     * its type.
     */
    public static IllegalQueryListItemBean newWarningItem(String statusMsg,
            String digest122, int cityid) {
        IllegalQueryListItemBean item = new IllegalQueryListItemBean();

        item.setItemType(5);

        item.setStatusMsg(statusMsg);
        item.setDigest122(digest122);
        item.setCityid(cityid);

        return item;
    }

    /**
     * Returns one type 2 row per element of illegalinfos, each wrapping a new IllegalInfo; without
     * that key the list is empty, which makes the caller fall back to a status row.
     */
    private List<IllegalQueryListItemBean> parseIllegalInfos(
            JSONObject itemJson) throws JSONException {

        List<IllegalQueryListItemBean> resultItems = new ArrayList<IllegalQueryListItemBean>();
        if (itemJson.has("illegalinfos")) {
            JSONArray infos = itemJson
                    .getJSONArray("illegalinfos");

            for (int j = 0; j < infos.length(); j++) {
                JSONObject infoJson = infos.getJSONObject(j);

                IllegalQueryListItemBean listItem = new IllegalQueryListItemBean();
                listItem.setItemType(2);
                IllegalInfo info = new IllegalInfo();
                listItem.setIllegalInfo(info);

                if (infoJson.has("location")) {
                    // location becomes a DirLocation only when present; a missing lng or lat keeps
                    // the bean's default.
                    JSONObject makeJson = infoJson.getJSONObject("location");
                    IllegalInfo.DirLocation location = new IllegalInfo.DirLocation();
                    if (makeJson.has("lng")) {
                        location.setLng(makeJson.getDouble("lng"));
                    }
                    if (makeJson.has("lat")) {
                        location.setLat(makeJson.getDouble("lat"));
                    }
                    info.setDirlocation(location);
                }
                // illegalInfo and isdeal both go to setIsdeal; isdeal is read later, so when both
                // exist its value is the one kept.
                if (infoJson.has("illegalInfo")) {
                    info.setIsdeal(infoJson.getString("illegalInfo"));
                }
                if (infoJson.has("illegalshortact")) {
                    info.setIllegalshortact(infoJson
                            .getString("illegalshortact"));
                }

                if(infoJson.has("illegalnumber")){
                    info.setIllegalnumber(infoJson.getInt("illegalnumber"));
                }

                if (infoJson.has("punishid")) {
                    info.setPunishid(infoJson.getString("punishid"));
                }
                if (infoJson.has("monitorid")) {
                    info.setMonitorid(infoJson.getString("monitorid"));
                }

                if (infoJson.has("id")) {
                    info.setId(infoJson.getLong("id"));
                }

                if (infoJson.has("ciytid")) {
                    info.setCiytid(infoJson.getInt("ciytid"));
                }

                if (infoJson.has("address")) {
                    info.setAddress(infoJson.getString("address"));
                }

                if (infoJson.has("illegalact")) {
                    info.setIllegalact(infoJson.getString("illegalact"));
                }

                if (infoJson.has("points")) {
                    info.setPoints(infoJson.getString("points"));
                }

                if (infoJson.has("breakdate")) {
                    info.setBreakdate(infoJson.getString("breakdate"));
                }

                if (infoJson.has("isdeal")) {
                    info.setIsdeal(infoJson.getString("isdeal"));
                }

                if (infoJson.has("cartype")) {
                    info.setCartype(infoJson.getString("cartype"));
                }

                if (infoJson.has("carnum")) {
                    info.setCarnum(infoJson.getString("carnum"));
                }

                if (infoJson.has("identification")) {
                    info.setIdentification(infoJson.getString("identification"));
                }

                if (infoJson.has("money")) {
                    info.setMoney(infoJson.getString("money"));
                }

                if (infoJson.has("daibanstatus")) {
                    info.setDaibanstatus(infoJson.getString("daibanstatus"));
                }

                if (infoJson.has("daibanmessage")) {
                    info.setDaibanmessage(infoJson.getString("daibanmessage"));
                }

                // Optional action block: an isshow of exactly 1 turns the button on and any other
                // number turns it off; targettype is stored through setType.
                if(infoJson.has("queryresultvo")){
                    JSONObject resultvoJson = infoJson.getJSONObject("queryresultvo");

                    if(resultvoJson.has("isshow")){
                        info.setIsShowBtn(resultvoJson.getInt("isshow") == 1);
                    }

                    if(resultvoJson.has("showtxt")){
                        info.setShowTxt(resultvoJson.getString("showtxt"));
                    }

                    if(resultvoJson.has("targeturl")){
                        info.setTargetUrl(resultvoJson.getString("targeturl"));
                    }
                    if(resultvoJson.has("targettitle")){
                        info.setTargetTitle(resultvoJson.getString("targettitle"));
                    }
                    if(resultvoJson.has("targettype")){
                        info.setType(resultvoJson.getString("targettype"));
                    }
                }

                resultItems.add(listItem);
            }
        }
        return resultItems;
    }

}
