/*
 * String-level URL helpers for joining paths, adding, removing and replacing key=value query
 * pairs, reading one query value, and testing whether a URL is an app page. updateParam chains
 * them: getQueryParam reads the current value, stripParam removes the old pair through
 * removeParamPair, and appendParam adds the new one.
 */
package com.dortefen.weizhang.utils;

import android.net.Uri;
import android.text.TextUtils;

import org.apache.commons.lang3.StringUtils;

public class UrlParamUtils {

    public static String joinPath(String basePath, String subPath) {
        if (TextUtils.isEmpty(basePath)) {
            return subPath;
        } else if (TextUtils.isEmpty(subPath)) {
            return basePath;
        } else {
            if (basePath.endsWith("/")) {
                basePath = basePath.substring(0, basePath.length() - 1);
            }
            if (subPath.startsWith("/")) {
                subPath = subPath.substring(1, subPath.length());
            }
            return basePath + "/" + subPath;
        }
    }

    /**
     * 如果是带空格等特殊字符的参数最好不要用这个方法，参数不会被编码
     * 最好用uri.getQueryParameter参数
     *
     * @param url   url
     * @param param kv
     * @return 合并好的url串
     */
    @Deprecated
    public static String appendParam(String url, String param) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }


        // Containment is a plain substring test, so a=1 also counts as present inside xa=10 and is
        // not appended.
        if (!url.contains(param)) {
            if (url.contains("?")) {
                url = url + "&" + param;
            } else {
                url = url + "?" + param;
            }
        }
        return url;
    }

    /**
     * 如果params中带有空格或者其他特殊字符，解析也可能会有问题
     *
     * @param url 地址
     * @param s   删除的串
     * @return 删除后的串
     */
    public static String removeParamPair(String url, String s) {
        if (url.contains(s)) {
            // Picks which separator to remove with the pair: in u?a=1&b=2, removing a=1 drops a=1&
            // to leave u?b=2, and removing b=2 drops &b=2 to leave u?a=1. String.replace removes
            // every occurrence.
            if (url.contains("?" + s + "&")) {
                s = s + "&";
            } else if (url.contains("?" + s)) {
                s = "?" + s;
            } else {
                s = "&" + s;
            }
            url = url.replace(s, "");
        }
        return url;
    }

    /**
     * 刷新url的param
     */
    public static String updateParam(String url, String kv) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (!TextUtils.isEmpty(kv)) {
            // A kv without =, or with an empty value such as k=, splits to one element and is
            // appended as is; otherwise u?a=1 with a=2 is stripped to u, then appended to give
            // u?a=2.
            String[] param = kv.split("=");
            if (param.length > 1) {
                String key = param[0];
                String value = getQueryParam(url, key);
                if (!TextUtils.isEmpty(value) && value.equals(param[1])) {
                    return url;
                } else {
                    url = stripParam(url, key);
                }
            }
            return appendParam(url, kv);
        }
        return url;
    }

    /**
     * The app's own pages: http(s) pages of its servers, whose hosts all end in ".example", and
     * the pages it ships in its assets. Only these may use the app's JS bridges.
     */
    public static boolean isAppPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (url.startsWith("file:///android_asset/")) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                && host != null && host.toLowerCase().endsWith(".example");
    }

    public static String getQueryParam(String url, String queryParam) {
        // Returns null when the ? is absent or at index 0, and when the key is missing; the value
        // returned is decoded.
        if (url != null && url.indexOf("?") > 0) {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter(queryParam);
        } else {
            return null;
        }
    }

    public static String removeParamByKey(String url, String key) {
        if (StringUtils.isNotBlank(url)) {
            int start = url.indexOf(key + "=");
            if (start != -1) {
                StringBuilder sb = new StringBuilder();
                sb.append(url.substring(0, start));
                // The cut runs from key= through the next &; for the last pair it runs to the end,
                // so u?a=1&b=2 with key b leaves u?a=1&.
                int end = url.indexOf("&", start);
                if (end != -1) {
                    sb.append(url.substring(end + 1));
                }
                url = sb.toString();
            }
        }
        return url;
    }

    public static String stripParam(String url, String queryParam) {
        String value = getQueryParam(url, queryParam);
        // The pair is rebuilt from the decoded value, so an encoded value like q=a%20b is not
        // found in the text and the url comes back unchanged; a pair with an empty value is also
        // left in place.
        if (TextUtils.isEmpty(value)) {
            return url;
        } else {
            String kv = new StringBuffer().append(queryParam).append("=").append(value).toString().trim();
            return removeParamPair(url, kv);
        }

    }


}
