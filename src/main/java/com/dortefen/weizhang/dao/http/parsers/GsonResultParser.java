/*
 * Deserializes a whole response string with Gson into the bean class given by getBeanClass,
 * building a fresh Gson on each call.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.ShareInfoBean;
import com.dortefen.weizhang.business.webview.ShareParser;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonResultParser<T extends BaseRequestResultBean> extends GenericResultParser<T> {

    @Override
    public T toBean(String str) {
        GsonBuilder builder = new GsonBuilder();
        // Any ShareInfoBean in the response is built by ShareParser from an org.json copy of that
        // JSON node, not by Gson's field mapping.
        builder.registerTypeAdapter(ShareInfoBean.class, new JsonDeserializer<ShareInfoBean>() {
            @Override
            public ShareInfoBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                ShareParser parser = new ShareParser();
                try {
                    return parser.parseShare(new JSONObject(json.toString()));
                } catch (JSONException e) {
                    Logger2.error(e.getMessage(),e);
                }
                // A JSON error in the share node is logged and gives null for that field, so the
                // rest of the bean still parses.
                return null;
            }
        });

        return builder.create().fromJson(str, getBeanClass());
    }
}
