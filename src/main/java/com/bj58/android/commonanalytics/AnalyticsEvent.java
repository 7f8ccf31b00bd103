/*
 * Holds an analytics event key and value, with its parameters kept as JSON text in the public json
 * field. getParams turns that JSON into an ordered string map, parsing it once and caching the
 * result.
 */
package com.bj58.android.commonanalytics;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent{
    private String key;
    private String value;
    private LinkedHashMap<String,String> params;
    private Map<String,String> parsedParams;

    public String json;

    public String getKey() {
        return key;
    }
    public String getValue() {
        return value;
    }

    /**
     * Returns a new copy on every call. Example: json {"a":1,"b":{"c":2},"d":null} gives a="1",
     * b="{"c":2}" and d=null. Empty json resets the cache to an empty map.
     */
    public LinkedHashMap<String,String> getParams() {
        if(TextUtils.isEmpty(json)){
            parsedParams= Collections.emptyMap();
        }else if(parsedParams==null){
            JsonObject obj=new Gson().fromJson(json,JsonObject.class);
            if(obj!=null){
                parsedParams=new LinkedHashMap<>();
                for(Map.Entry<String,JsonElement> e:obj.entrySet()){
                    JsonElement v=e.getValue();
                    parsedParams.put(e.getKey(),v.isJsonNull()?null:(v.isJsonPrimitive()?v.getAsString():v.toString()));
                }
            }
        }
        if(parsedParams!=null) {
            params = new LinkedHashMap<>();
            params.putAll(parsedParams);
        }
        return params;
    }



}
