/*
 * Maps any response body, including null or empty, to true without reading the text.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.android.lib.network.parse.BaseJsonParser;

public class BooleanParser extends BaseJsonParser<Boolean> {

    public Boolean parseBoolean(String json) {
        return true;
    }

    @Override
    public Boolean parse(String json) {
        return parseBoolean(json);
    }
}
