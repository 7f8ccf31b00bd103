package com.bj58.android.commonanalytics;

import android.text.TextUtils;

import com.google.gson.Gson;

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
     * 旧名字: a() 同 getKey(), b() 同 getValue(), c() 同 getParams()
     */
    public String a() {
        return getKey();
    }

    public String b() {
        return getValue();
    }

    public LinkedHashMap<String,String> c() {
        return getParams();
    }

    /**
     * An empty json always yields an empty map. Otherwise json is parsed once and the result is
     * cached in parsedParams.
     */
    public LinkedHashMap<String,String> getParams() {
        if(TextUtils.isEmpty(json)){
            parsedParams= Collections.emptyMap();
        }else if(parsedParams==null){
            parsedParams=new Gson().fromJson(json,Map.class);
        }
        if(parsedParams!=null) {
            // A new copy is built on each call, so edits to the returned map never reach the
            // cache.
            params = new LinkedHashMap<>();
            params.putAll(parsedParams);
        }
        return params;
    }



}
