package com.dortefen.wbche.stats;

import com.dortefen.wbche.statistics.StatisticsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts ad clicks by the ad's source through the statistics web log.
 */
public class AdSourceStats {

    public static void recordSource(String source) {
        JSONObject log = new JSONObject();
        try {
            log.put("action", "adclick");
            log.put("source", source);
        } catch (JSONException e) {
            return;
        }
        StatisticsManager.getInstance().sendWebLog(log.toString());
    }
}
