package com.bj58.android.common.event.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Map;

/**
 * Holds the raw dic JSON and lazily builds a map from it.
 */
public class Clientlog {
    private String actiontype;
    private String pagetype;
    public String dic;

    private Map<String, String> dicMap;

    public String getActiontype() {
        return actiontype;
    }

    /**
     * An empty or null dic gives an immutable empty map, and callers cannot add to it. A non-empty
     * dic is parsed once and the same cached instance is returned each time.
     */
    public Map<String, String> getDicMap() {
        if (TextUtils.isEmpty(dic)) {
            dicMap = Collections.emptyMap();
        } else if (dicMap == null) {
            dicMap = new Gson().fromJson(dic, Map.class);
        }
        return dicMap;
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
