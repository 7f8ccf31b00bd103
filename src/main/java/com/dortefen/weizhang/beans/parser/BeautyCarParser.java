/*
 * Turns one JSON string into a detail text, a list of image URLs and optional share info, with the
 * share object handed to ShareParser. The constructor only stores the text, so parse must run
 * before the getters return anything useful. A JSONException stops parsing where it occurs and is
 * only logged.
 */
package com.dortefen.weizhang.beans.parser;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.beans.ShareInfoBean;
import com.dortefen.weizhang.business.webview.ShareParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeautyCarParser {
    private static final String TAG = "JSONUtils";

    private static final String JSON_KEY_DETAIL = "detail";
    private static final String JSON_KEY_IMG_URLS = "imgurls";
    private static final String JSON_KEY_IMG_URL = "imgurl";
    private static final String JSON_KEY_WEIXIN_SHARE = "weixinshare";

    private String mJson;
    private String mDetail;
    private List<String> mImgUrls;
    
    private ShareInfoBean mShareInfoBean;

    public BeautyCarParser(String json) {
        mJson = json;
    }

    public String getDetail() {
        return mDetail;
    }

    public List<String> getImgUrls() {
        return mImgUrls;
    }
    
    public ShareInfoBean getmShareInfoBean() {
        return mShareInfoBean;
    }

    /**
     * Makes a new list on each call, but mDetail and mShareInfoBean are assigned only when their
     * key is present. A second parse on JSON lacking those keys keeps the earlier values.
     */
    public void parse() {
        mImgUrls = new ArrayList<String>();
        try {
            JSONObject obj = new JSONObject(mJson);
            if (obj.has(JSON_KEY_DETAIL)) {
                mDetail = obj.getString(JSON_KEY_DETAIL);
            }
            if (obj.has(JSON_KEY_IMG_URLS)) {
                // Reads the value as a string and parses it again, so the key may hold an array or
                // a string containing one.
                JSONArray jsonArray = new JSONArray(obj.getString(JSON_KEY_IMG_URLS));
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must be an object with an "imgurl" key; the first one that is
                    // not throws, leaving the URLs added before it in the list.
                    JSONObject childObject = jsonArray.getJSONObject(i);
                    mImgUrls.add(childObject.getString(JSON_KEY_IMG_URL));
                }
            }
            if(obj.has(JSON_KEY_WEIXIN_SHARE)) {
                ShareParser sp = new ShareParser();
                mShareInfoBean = sp.parseShare(obj.getJSONObject(JSON_KEY_WEIXIN_SHARE));
            }
        } catch (JSONException e) {
            Logger2.error("parse carBeautyBean error", e);
        }
    }
}
