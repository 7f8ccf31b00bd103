/*
 * Calls the backend for home tips, the message center, push settings, feedback and correction
 * posts, and device-described update checks, turning each reply into a bean, a count or a flag.
 * Each method builds its URL from AppDefaults.primaryName, fills name-value pairs and runs the
 * request through the shared AuthHttpApi with a parser. Every method catches Exception itself and
 * logs it with Logger2, so callers see failure only as null, false or 0 and never as an exception.
 * The message methods read the device id through the Context captured at construction.
 */
package com.dortefen.weizhang.dao.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.wbche.mode.HomeTipsUpdateBean;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.beans.ApkUpdateBean;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.MessageCenterResultBean;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.dao.HomeTipsAndUpdateService;
import com.dortefen.weizhang.dao.http.parsers.ApkUpdateParser;
import com.dortefen.weizhang.dao.http.parsers.BaseRequestResultParser;
import com.dortefen.weizhang.dao.http.parsers.HomeTipsParser;
import com.dortefen.weizhang.dao.http.parsers.MessageCenterParser;
import com.dortefen.weizhang.dao.http.parsers.ResultParser;
import com.dortefen.weizhang.dao.http.request.AuthHttpApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SystemDAOHttp implements HomeTipsAndUpdateService {

    private final AuthHttpApi client;

    private final Context context;

    /**
     * Only the client is injected; the Context is taken from Application.getAppContext().
     */
    public SystemDAOHttp(AuthHttpApi client) {
        this.client = client;
        this.context = Application.getAppContext();
    }

    /**
     * Turns null or "" into "" and trims anything else, so " 7.1 " becomes "7.1". A string of only
     * spaces also ends up "" after the trim.
     */
    private String trimOrEmpty(String str) {
        if (TextUtils.isEmpty(str)) return "";
        return str.trim();
    }

    @Override
    public HomeTipsUpdateBean getHomeTips() {
        HomeTipsUpdateBean updateBean = null;
        String url = AppDefaults.primaryName + "/productor/innertips";
        List<BasicNameValuePair> requestNameValuePairs = new ArrayList<BasicNameValuePair>();
        HttpGet request = client.buildGet(url, requestNameValuePairs);
        try {
            // Any failure, in the network or in parsing, is logged and leaves updateBean null.
            updateBean = client.requestWithParser(request, new HomeTipsParser());
        } catch (Exception e) {
            Logger2.error("SystemDAOHttp checkMsgUpdate", e);
        }
        return updateBean;

    }

    @Override
    public MessageCenterResultBean getMessageCenterPage(int maxid) {
        MessageCenterResultBean result = null;
        String url = AppDefaults.primaryName + "/usercenter/newlist";
        List<BasicNameValuePair> requestNameValuePairs = new ArrayList<BasicNameValuePair>();
        // mobileid is the device id read through the stored Context. maxid is sent as decimal
        // text, so 120 becomes "120".
        requestNameValuePairs.add(new BasicNameValuePair("mobileid", CommonUtils.getDeviceId(context)));
        requestNameValuePairs.add(new BasicNameValuePair("maxid", "" + maxid));
        HttpGet request = client.buildGet(url, requestNameValuePairs);
        try {
            result = client.requestWithParser(request, new MessageCenterParser());
        } catch (Exception e1) {
            Logger2.error("SystemDAOHttp getMessageCenterList", e1);
        }
        return result;
    }

    @Override
    public boolean isPlateBound(String context, String plateBefInput, String numberInput) {
        try {
            String url = AppDefaults.primaryName + "/usercenter/feedback";
            List<BasicNameValuePair> requestNameValuePairs = new ArrayList<BasicNameValuePair>();
            // The three arguments map to "context", "contact" and "feedtype" in that order. Here
            // the String parameter context hides the Context field of the same name.
            requestNameValuePairs.add(new BasicNameValuePair("context", context));
            requestNameValuePairs.add(new BasicNameValuePair("contact", plateBefInput));
            requestNameValuePairs.add(new BasicNameValuePair("feedtype", numberInput));
            HttpPost request = client.buildPost(url, requestNameValuePairs);
            // The response is not read, so true means only that requestWithParser returned without
            // throwing.
            client.requestWithParser(request, null);
            return true;
        } catch (Exception e) {
            Logger2.error("SystemDAOHttp uploadFeedbacks error", e);
        }
        return false;
    }

    @Override
    public boolean setHomeTipsEnabled(boolean status) {
        try {

            String url = AppDefaults.primaryName + "/push/init";
            List<BasicNameValuePair> requestNameValuePairs = new ArrayList<BasicNameValuePair>();
            // true is sent as "1" and false as "2".
            requestNameValuePairs.add(new BasicNameValuePair("push", status ? "1" : "2"));
            HttpPost request = client.buildPost(url, requestNameValuePairs);
            // Only the common status fields are needed, so no extra fields are filled
            ResultParser<BaseRequestResultBean> parser = new ResultParser<BaseRequestResultBean>() {
                @Override
                public void fillBean(JSONObject json, BaseRequestResultBean bean) {
                }
            };
            BaseRequestResultBean result = client.requestWithParser(request, parser);
            if (result != null) {
                String msg = result.getStatus();
                // Success requires a status of exactly "0". A null result, any other status or an
                // exception all give false.
                if ("0".equals(msg)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger2.error("SystemDAOHttp initPushMessage error", e);
        }
        return false;
    }

    @Override
    public int getBadgeCount(int maxid) {
        int count = 0;
        String url = AppDefaults.primaryName + "/usercenter/newcount";
        List<BasicNameValuePair> requestNameValuePairs = new ArrayList<BasicNameValuePair>();
        requestNameValuePairs.add(new BasicNameValuePair("mobileid", CommonUtils.getDeviceId(context)));
        requestNameValuePairs.add(new BasicNameValuePair("maxid", "" + maxid));
        HttpGet request = client.buildGet(url, requestNameValuePairs);
        try {
            BaseRequestResultParser parser = new BaseRequestResultParser();
            BaseRequestResultBean result = client.requestWithParser(request, parser);
            // The result is read as text and converted through Double, so "3" and "3.0" both give
            // 3 and "2.7" gives 2. A null bean, a null result or non-numeric text throws, is
            // caught, and leaves count at 0.
            count = Double.valueOf(result.getResult().toString()).intValue();
        } catch (Exception e1) {
            Logger2.error("SystemDAOHttp getMessageCount", e1);
        }
        return count;
    }

    @Override
    public ApkUpdateBean getApkUpdateInfo(String roadId, String address, String errType) {

        ApkUpdateBean result = null;
        List<BasicNameValuePair> requestNameValuePairs = new ArrayList<BasicNameValuePair>();
        // The "#" keeps ua from ever being empty; for example, maker "Maker" and model "M1" give
        // "Maker#M1".
        requestNameValuePairs.add(new BasicNameValuePair("ua", trimOrEmpty(Build.MANUFACTURER + "#" + Build.MODEL)));
        requestNameValuePairs.add(new BasicNameValuePair("ver", trimOrEmpty(Build.VERSION.RELEASE)));
        requestNameValuePairs.add(new BasicNameValuePair("sdkver", trimOrEmpty(Build.VERSION.SDK)));
        // Each path segment is trimmed and a null one becomes empty. So roadId "a", address null
        // and errType " b" give "/productor/a//b".
        String url = AppDefaults.primaryName + "/productor/" + trimOrEmpty(roadId) + "/" + trimOrEmpty(address) + "/" + trimOrEmpty(errType);
        HttpGet request = client.buildGet(url, requestNameValuePairs);
        try {
            result = client.requestWithParser(request, new ApkUpdateParser());
        } catch (Exception e) {
            Logger2.error("SystemDAOHttp checkApkUpdate", e);
        }
        return result;
    }

    @Override
    public boolean isApkUpdateIgnored(String roadId, String address, String errType) {
        try {
            String url = AppDefaults.primaryName + "/correction/c";
            List<BasicNameValuePair> requestNameValuePairs = new ArrayList<BasicNameValuePair>();
            // Unlike getApkUpdateInfo, the same three arguments go untrimmed as the POST fields
            // "roadid", "address" and "errtype".
            requestNameValuePairs.add(new BasicNameValuePair("roadid", roadId));
            requestNameValuePairs.add(new BasicNameValuePair("address", address));
            requestNameValuePairs.add(new BasicNameValuePair("errtype", errType));
            HttpPost request = client.buildPost(url, requestNameValuePairs);
            // As in isPlateBound, the response is ignored and true only means no exception was
            // thrown.
            client.requestWithParser(request, null);
            return true;
        } catch (Exception e) {
            Logger2.error("SystemDAOHttp uploadMapErrorInfo error", e);
        }
        return false;
    }

}
