/*
 * Converts the push SDK's parameter and response beans to and from org.json values, without
 * letting JSON or field errors escape to callers. toJSONObject builds request bodies by checking
 * the runtime type of the bean. It calls itself for nested device info, so a TokenParameter or
 * DeviceIDParameter carries the same DeviceInfo layout. parseObject does the reverse for a fixed
 * set of response and message types, chosen by class simple name, and returns null when the text
 * or a field cannot be read. accessListToString flattens parsed access entries back into a JSON
 * array string. Every failure is logged through PushUtils2 instead of being thrown.
 */
package com.dortefen.wbpush.logic;

import com.dortefen.wbpush.PushUtils2;
import com.dortefen.wbpush.parameter.bean.AliasParamter;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.DeviceIDParameter;
import com.dortefen.wbpush.parameter.bean.DeviceInfo;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.GTMessageInfo;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.MessageReponseInfo;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.parameter.bean.UserIDParameter;
import com.dortefen.wbpush.parameter.bean.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部处理对象的逻辑单元类
 */
public class JsonLogic {

    /**
     * Writes each access entry as an object with type, accessid and accesskey, and returns the
     * array's text. A null list gives an empty string, while an empty list gives "[]".
     */
    public static String accessListToString(ArrayList<DeviceResponseInfo.AccessInfo> objs) {
        if (objs == null)
            return "";
        JSONArray accesslist = new JSONArray();

        try {
            for (int i = 0; i < objs.size(); i++) {
                DeviceResponseInfo.AccessInfo access = objs.get(i);
                // Each entry is wrapped on its own, so an entry that fails to serialize is logged
                // and left out while the rest are still written.
                try {
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("type", access.type);
                    jsonobj.put("accessid", access.accessid);
                    jsonobj.put("accesskey", access.accesskey);
                    accesslist.put(jsonobj);
                } catch (Exception ex) {
                    PushUtils2.logDebug("JsonLogic",
                            "AccessInfo to string exception" + ex.toString());
                }
            }

        } catch (Exception ex) {
            PushUtils2.logDebug("JsonLogic",
                    "AccessInfo to string exception" + ex.toString());
        }

        // Whatever was built before a failure is returned, so a caller always gets a string, never
        // an exception.
        return accesslist.toString();
    }

    /**
     * Serializes a known parameter bean into a JSONObject; unknown types give an empty object.
     */
    public static <T> JSONObject toJSONObject(T obj) {

        // A null or unrecognised argument matches no branch and comes back as an empty object, not
        // null. If a branch throws partway through, the keys put before the failure stay in the
        // returned object.
        JSONObject result = new JSONObject();

        try {
            if (obj instanceof ArriveReportParameter) {
                ArriveReportParameter arriveReportParameter = (ArriveReportParameter) obj;
                try {
                    result.put("msgid", arriveReportParameter.msgid);
                    result.put("op", arriveReportParameter.op);
                    result.put("pushtype", arriveReportParameter.pushtype);
                    result.put("time", arriveReportParameter.time);
                    result.put("brand", arriveReportParameter.brand);
                    result.put("osver", arriveReportParameter.osver);
                    result.put("pn", arriveReportParameter.pn);
                    result.put("appver", arriveReportParameter.appver);
                    result.put("devtmodel", arriveReportParameter.devtmodel);

                    // A missing user info, or a null id or source, is sent as an empty string, so
                    // the userid and source keys always carry a string value.
                    String userid = "";
                    String userid_source = "";
                    if (arriveReportParameter.userInfo != null) {
                        if (arriveReportParameter.userInfo.getUserid() != null) {
                            userid = arriveReportParameter.userInfo.getUserid();
                        }
                        if (arriveReportParameter.userInfo.getSource() != null) {
                            userid_source = arriveReportParameter.userInfo.getSource();
                        }
                    }

                    result.put("userid", userid);
                    result.put("source", userid_source);

                    result.put("version", arriveReportParameter.version);
                    result.put("appid", arriveReportParameter.appid);
                    result.put("devid", arriveReportParameter.devid);
                    // A null alias is replaced by an empty string for the same reason.
                    String alias = "";
                    if (arriveReportParameter.alias != null) {
                        alias = arriveReportParameter.alias;
                    }
                    result.put("alias",alias);

                } catch (Exception ex) {
                    PushUtils2.logDebug("JsonLogic", "toJSONObject build ArriveReportParameter exception" + ex.toString());
                }
            } else if (obj instanceof AliveReportParameter) {
                AliveReportParameter aliveReportParameter = (AliveReportParameter) obj;
                try {
                    result.put("time", aliveReportParameter.time);
                    result.put("brand", aliveReportParameter.brand);
                    result.put("osver", aliveReportParameter.osver);
                    result.put("pn", aliveReportParameter.pn);
                    result.put("appver", aliveReportParameter.appver);
                    result.put("devtmodel", aliveReportParameter.devtmodel);

                    String userid = "";
                    String userid_source = "";
                    if (aliveReportParameter.userInfo != null) {
                        if (aliveReportParameter.userInfo.getUserid() != null) {
                            userid = aliveReportParameter.userInfo.getUserid();
                        }
                        if (aliveReportParameter.userInfo.getSource() != null) {
                            userid_source = aliveReportParameter.userInfo.getSource();
                        }
                    }

                    result.put("userid", userid);
                    result.put("source", userid_source);

                    result.put("version", aliveReportParameter.version);
                    result.put("appid", aliveReportParameter.appid);
                    result.put("devid", aliveReportParameter.devid);
                    String alias = "";
                    if (aliveReportParameter.alias != null) {
                        alias = aliveReportParameter.alias;
                    }
                    result.put("alias",alias);
                } catch (Exception ex) {
                    PushUtils2.logDebug("JsonLogic", "toJSONObject build AliveReportParameter exception" + ex.toString());
                }
            } else if (obj instanceof TokenParameter) {
                TokenParameter tokenParameter = (TokenParameter) obj;
                try {
                    // The nested info goes through this same method, so a DeviceInfo value gets
                    // the DeviceInfo branch below; a null info becomes an empty object.
                    result.put("info", toJSONObject(tokenParameter.info));
                    result.put("enablepush", tokenParameter.enablepush);
                    result.put("devid", tokenParameter.devid);
                    result.put("appid", tokenParameter.appid);
                    result.put("version", tokenParameter.version);
                    // The array is put even if building it fails, so token_list is present and may
                    // be empty. For example, a null token_list throws on size(), the inner catch
                    // logs it, and "[]" is sent.
                    JSONArray token_list = new JSONArray();
                    try {
                        for (int i = 0; i < tokenParameter.token_list.size(); i++) {
                            // A failure on one token only drops that token from the array; the
                            // loop goes on to the next.
                            try {
                                JSONObject token = new JSONObject();
                                token.put("type", tokenParameter.token_list.get(i).type);
                                token.put("token", tokenParameter.token_list.get(i).token);
                                token_list.put(token);
                            } catch (JSONException e) {
                                PushUtils2.logError("JsonLogic", "put token exception: " + e.toString());
                            }
                        }
                    } catch (Exception ex) {
                        PushUtils2.logDebug("JsonLogic", "toJSONObject build TokenInfo exception" + ex.toString());
                    }
                    result.put("token_list", token_list);

                } catch (Exception ex) {
                    PushUtils2.logDebug("JsonLogic", "toJSONObject build TokenParameter exception" + ex.toString());
                }
            } else if (obj instanceof UserIDParameter) {
                UserIDParameter userIDParameter = (UserIDParameter) obj;
                try {
                    // Unlike the report branches, userInfo is not checked for null here. If it is
                    // null the exception is caught and only the keys put so far are returned,
                    // which here means none.
                    result.put("userid", userIDParameter.userInfo.getUserid());
                    result.put("source", userIDParameter.userInfo.getSource() == null ? "" : userIDParameter.userInfo.getSource());
                    result.put("version", userIDParameter.version);
                    result.put("appid", userIDParameter.appid);
                    result.put("devid", userIDParameter.devid);
                } catch (Exception ex) {
                    PushUtils2.logDebug("JsonLogic", "toJSONObject build UserIDParameter exception" + ex.toString());
                }
            } else if (obj instanceof AliasParamter) {
                AliasParamter aliasParamter = (AliasParamter) obj;
                try {
                    result.put("alias", aliasParamter.alias);
                    result.put("version", aliasParamter.version);
                    result.put("appid", aliasParamter.appid);
                    result.put("devid", aliasParamter.devid);
                } catch (Exception ex) {
                    PushUtils2.logDebug("JsonLogic", "toJSONObject build AliasParamter exception" + ex.toString());
                }
            } else if (obj instanceof DeviceIDParameter) {
                DeviceIDParameter deviceIDParam = (DeviceIDParameter) obj;
                try {
                    result.put("version", deviceIDParam.version);
                    result.put("appid", deviceIDParam.appid);
                    // The device fields go under "info" as a nested object built by the DeviceInfo
                    // branch.
                    result.put("info", toJSONObject(deviceIDParam.info));
                } catch (Exception ex) {
                    PushUtils2.logDebug("JsonLogic", "toJSONObject build DeviceIDParameter exception" + ex.toString());
                }
            } else if (obj instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                try {
                    result.put("brand", deviceInfo.brand);
                    result.put("imei", deviceInfo.imei);
                    result.put("mac", deviceInfo.mac);
                    result.put("appid", deviceInfo.appid);
                    result.put("appver", deviceInfo.appver);
                    result.put("devtmodel", deviceInfo.devtmodel);
                    result.put("osver", deviceInfo.osver);
                    result.put("pn", deviceInfo.pn);
                    // Location is always sent as an object. Without a location both lat and lon
                    // are empty strings, so the receiver sees the same keys either way.
                    JSONObject location = new JSONObject();
                    try {
                        if (deviceInfo.location != null) {
                            location.put("lat", deviceInfo.location.lat);
                            location.put("lon", deviceInfo.location.lon);
                        } else {
                            location.put("lat", "");
                            location.put("lon", "");
                        }
                    } catch (Exception ex) {
                        PushUtils2.logDebug("JsonLogic", "build location exception: " + ex.toString());
                    }

                    result.put("location", location);
                    result.put("ip", deviceInfo.ip);
                    result.put("sdkversion", deviceInfo.sdkversion);

                    result.put("pseudo_unique_id", deviceInfo.pseudo_unique_id);

                    result.put("android_id", deviceInfo.android_id);

                    result.put("bt_mac", deviceInfo.bt_mac);
                } catch (Exception ex) {
                    PushUtils2.logDebug("JsonLogic", "toJSONObject build DeviceIDParameter exception" + ex.toString());
                }
            }

        } catch (Exception ex) {
            PushUtils2.logError("JsonLogic", "toJSONObject exception: " + ex.toString());
        }

        return result;
    }

    /**
     * The casts to T are unchecked because the branch is chosen by comparing the class's simple
     * name, not by the type system.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String json, Class<T> clazz) {

        try {
            // Text that is not a JSON object throws here and reaches the outer catch, so the whole
            // call returns null.
            JSONObject jsonobj = new JSONObject(json);
            // The class is matched by its simple name, ignoring case. Any class not named in these
            // branches falls through to the final null.
            if ("DeviceResponseInfo".equalsIgnoreCase(clazz.getSimpleName())) {
                DeviceResponseInfo info = new DeviceResponseInfo();
                try {
                    // A field is copied only when its key is present; absent keys leave the bean's
                    // default value untouched.
                    if (jsonobj.has("devid")) {
                        info.devid = jsonobj.getString("devid");
                    }
                    if (jsonobj.has("binduser")) {
                        info.binduser = jsonobj.getBoolean("binduser");
                    }
                    if (jsonobj.has("msgcode")) {
                        // msgcode is read as a string and then parsed. For example, a msgcode of
                        // 200 gives 200, while a non-numeric value throws, is caught below, and
                        // makes the whole call return null.
                        info.msgCode = Integer.parseInt(jsonobj.getString("msgcode"));
                    }
                    if (jsonobj.has("msgdesc")) {
                        info.msgdesc = jsonobj.getString("msgdesc");
                    }
                    if (jsonobj.has("data")) {
                        info.data = jsonobj.getString("data");
                    }

                    // push is set to a new list before parsing, so a returned DeviceResponseInfo
                    // never has a null push list, even when the key is absent or malformed.
                    info.push = new ArrayList<DeviceResponseInfo.AccessInfo>();

                    if (jsonobj.has("push")) {
                        try {
                            // The push value is re-parsed from its string form. If it is not a
                            // valid array, the error is logged and the list stays empty, while the
                            // other fields are still returned.
                            JSONArray push = new JSONArray(jsonobj.getString("push"));
                            if (push != null) {
                                for (int i = 0; i < push.length(); i++) {
                                    try {
                                        JSONObject jsonAccessInfo = push.getJSONObject(i);
                                        // Entries missing any of the three keys are skipped
                                        // silently, and an entry that is not an object is logged
                                        // and skipped.
                                        if (jsonAccessInfo.has("type")
                                                && jsonAccessInfo.has("accessid")
                                                && jsonAccessInfo.has("accesskey")) {
                                            DeviceResponseInfo.AccessInfo accessInfo = new DeviceResponseInfo.AccessInfo(jsonAccessInfo.getString("type"), jsonAccessInfo.getString("accesskey"), jsonAccessInfo.getString("accessid"));
                                            info.push.add(accessInfo);
                                        }
                                    } catch (JSONException e) {
                                        PushUtils2.logError("JsonLogic", "parse JSONObject push exception: " + e.toString());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            PushUtils2.logError("JsonLogic", "parse JSONArray error: " + e.toString());
                        }
                    }

                } catch (Exception ex) {
                    PushUtils2.logError("JsonLogic", "DeviceResponseInfo parseObject exception: " + ex.toString());
                    // Any other failure while filling the fields discards the partly built bean
                    // and returns null, so callers must handle null.
                    return null;
                }
                return (T) info;
            } else if ("MessageReponseInfo".equalsIgnoreCase(clazz.getSimpleName())) {
                MessageReponseInfo info = new MessageReponseInfo();
                try {
                    if (jsonobj.has("msgcode")) {
                        info.msgCode = Integer.parseInt(jsonobj.getString("msgcode"));
                    }
                    if (jsonobj.has("msgdesc")) {
                        info.msgdesc = jsonobj.getString("msgdesc");
                    }
                    if (jsonobj.has("data")) {
                        info.data = jsonobj.getString("data");
                    }
                } catch (Exception ex) {
                    PushUtils2.logError("JsonLogic", "MessageReponseInfo parseObject exception: " + ex.toString());
                    return null;
                }
                return (T) info;
            } else if ("ArriveReportParameter".equalsIgnoreCase(clazz.getSimpleName())) {
                ArriveReportParameter arriveReportParameter = new ArriveReportParameter();
                try {
                    if (jsonobj.has("msgid")) {
                        arriveReportParameter.msgid = jsonobj.getString("msgid");
                    }
                    if (jsonobj.has("op")) {
                        arriveReportParameter.op = jsonobj.getString("op");
                    }
                    if (jsonobj.has("pushtype")) {
                        arriveReportParameter.pushtype = jsonobj.getString("pushtype");
                    }
                    if (jsonobj.has("time")) {
                        arriveReportParameter.time = jsonobj.getString("time");
                    }
                    if (jsonobj.has("brand")) {
                        arriveReportParameter.brand = jsonobj.getString("brand");
                    }
                    if (jsonobj.has("osver")) {
                        arriveReportParameter.osver = jsonobj.getString("osver");
                    }
                    if (jsonobj.has("pn")) {
                        arriveReportParameter.pn = jsonobj.getString("pn");
                    }
                    if (jsonobj.has("appver")) {
                        arriveReportParameter.appver = jsonobj.getString("appver");
                    }
                    if (jsonobj.has("devtmodel")) {
                        arriveReportParameter.devtmodel = jsonobj.getString("devtmodel");
                    }
                    if (jsonobj.has("appid")) {
                        arriveReportParameter.appid = jsonobj.getString("appid");
                    }
                    if (jsonobj.has("version")) {
                        // version is read as an int, so a non-numeric value fails the whole parse
                        // and null is returned.
                        arriveReportParameter.version = jsonobj.getInt("version");
                    }
                    if (jsonobj.has("devid")) {
                        arriveReportParameter.devid = jsonobj.getString("devid");
                    }

                    String userid_source = "";
                    if (jsonobj.has("source")) {
                        userid_source = jsonobj.getString("source");
                    }
                    String userid = "";
                    if (jsonobj.has("userid")) {
                        userid = jsonobj.getString("userid");
                    }

                    // userInfo is always created, with empty strings standing in for an absent
                    // userid or source, so later serialization of this bean finds non-null values.
                    arriveReportParameter.userInfo = new UserInfo(userid, userid_source);

                } catch (Exception ex) {
                    PushUtils2.logError("JsonLogic", "MessageReponseInfo parseObject exception: " + ex.toString());
                    return null;
                }
                return (T) arriveReportParameter;
            } else if ("MessageInfo".equalsIgnoreCase(clazz.getSimpleName())) {

                MessageInfo info = new MessageInfo();
                try {
                    if (jsonobj.has("customer")) {
                        info.customer = jsonobj.getString("customer");
                    }
                    if (jsonobj.has("msgid")) {
                        info.msgid = jsonobj.getString("msgid");
                    }
                    if (jsonobj.has("passthrough")) {
                        info.passthrough = jsonobj.getBoolean("passthrough");
                    }
                    if (jsonobj.has("intent_uri")) {
                        info.intent_uri = jsonobj.getString("intent_uri");
                    }
                    if (jsonobj.has("web_uri")) {
                        info.web_uri = jsonobj.getString("web_uri");
                    }

                    // An absent custom_info_type is set to 0 explicitly, so the field has a known
                    // value whether or not the sender included it.
                    if (jsonobj.has("custom_info_type")) {
                        info.custom_info_type = jsonobj.getInt("custom_info_type");
                    } else {
                        info.custom_info_type = 0;
                    }

                    if (jsonobj.has("appid")) {
                        info.appid = jsonobj.getString("appid");
                    }
                } catch (Exception ex) {
                    PushUtils2.logError("JsonLogic", "MessageReponseInfo parseObject exception: " + ex.toString());
                    return null;
                }
                return (T) info;
            } else if ("GTMessageInfo".equalsIgnoreCase(clazz.getSimpleName())) {
                GTMessageInfo info = new GTMessageInfo();
                try {
                    if (jsonobj.has("title")) {
                        info.title = jsonobj.getString("title");
                    }
                    if (jsonobj.has("content")) {
                        info.content = jsonobj.getString("content");
                    }
                    // custom_content is itself a JSON object in string form and is parsed with the
                    // same field rules as a standalone MessageInfo.
                    if (jsonobj.has("custom_content")) {

                        MessageInfo custom_info = new MessageInfo();
                        try {
                            // A bad custom_content only leaves custom_content unset. Title and
                            // content already read are kept, and the GTMessageInfo is still
                            // returned.
                            JSONObject customContent = new JSONObject(jsonobj.getString("custom_content"));
                            if (customContent.has("customer")) {
                                custom_info.customer = customContent.getString("customer");
                            }
                            if (customContent.has("msgid")) {
                                custom_info.msgid = customContent.getString("msgid");
                            }
                            if (customContent.has("passthrough")) {
                                custom_info.passthrough = customContent.getBoolean("passthrough");
                            }
                            if (customContent.has("intent_uri")) {
                                custom_info.intent_uri = customContent.getString("intent_uri");
                            }
                            if (customContent.has("web_uri")) {
                                custom_info.web_uri = customContent.getString("web_uri");
                            }

                            if (customContent.has("custom_info_type")) {
                                custom_info.custom_info_type = customContent.getInt("custom_info_type");
                            } else {
                                custom_info.custom_info_type = 0;
                            }


                            if (customContent.has("appid")) {
                                custom_info.appid = customContent.getString("appid");
                            }
                            info.custom_content = custom_info;
                        } catch (Exception ex) {
                            PushUtils2.logError("JsonLogic", "build custom_content exception: " + ex.toString());
                        }
                    }

                } catch (Exception ex) {
                    PushUtils2.logError("JsonLogic", "GTMessageInfo parseObject exception: " + ex.toString());
                    return null;
                }
                return (T) info;
            }
        } catch (Exception ex) {
            // Reached mainly when the input text cannot be parsed, because each type branch
            // catches its own field errors.
            PushUtils2.logError("JsonLogic", "parse error" + ex.toString());
            return null;
        }
        // Any class without a matching branch gets null.
        return null;
    }

}
