/*
 * Serializes a string-to-string map into a JSON object string.
 */
package com.dortefen.weizhang.utils;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapUtils {
    
    public static String toJsonString(HashMap<String, String> map) {
        // A null or empty map gives an empty string rather than {}, and so does a JSONException.
        if (map == null || map.isEmpty()) {
            return "";
        }

        try {
            // Keys come out in HashMap iteration order, so field order in the text is not fixed.
            Set<String> keys = map.keySet();
            JSONObject jsonObj = new JSONObject();
            for (String key : keys) {
                String value = map.get(key);
                jsonObj.put(key, value);
            }

            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
