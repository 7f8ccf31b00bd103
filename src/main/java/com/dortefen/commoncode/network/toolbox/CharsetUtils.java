/*
 * Takes the charset parameter from the Content-Type header, or returns the given default.
 * Parameters after the first ';' are scanned in order, and the first exact charset=value pair
 * wins; "text/html; charset=GBK" gives GBK. The header key and the parameter name are matched
 * case-sensitively.
 */
package com.dortefen.commoncode.network.toolbox;

import java.util.Map;

public class CharsetUtils {

    public static String getCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        return defaultCharset;
    }
}
