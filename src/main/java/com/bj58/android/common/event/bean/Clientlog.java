/*
 * Holds actiontype, pagetype and JSON text in dic; getDicMap parses dic into an insertion-ordered
 * string map on first need and caches it.
 */
package com.bj58.android.common.event.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Clientlog {
    private String actiontype;
    private String pagetype;
    public String dic;

    private Map<String, String> dicMap;

    public String getActiontype() {
        return actiontype;
    }

    public Map<String, String> getDicMap() {
        // An empty dic yields the immutable empty map, so put on the result throws; a non-empty
        // cache is returned as is, not copied.
        if (TextUtils.isEmpty(dic)) {
            dicMap = Collections.emptyMap();
        } else if (dicMap == null || dicMap.isEmpty()) {
            dicMap = parseDic(dic);
        }
        return dicMap;
    }

    private static Map<String, String> parseDic(String json) {
        JsonObject obj = new Gson().fromJson(json, JsonObject.class);
        // Gson returns null for the JSON literal null, and getDicMap then returns null too.
        if (obj == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            JsonElement v = e.getValue();
            // Nulls stay null, primitives become their text (3 gives "3", true gives "true"), and
            // objects or arrays become JSON text, so {"a":{"b":1}} maps a to {"b":1}.
            map.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setActiontyp(String actiontyp) {
        this.actiontype = actiontyp;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }
}
