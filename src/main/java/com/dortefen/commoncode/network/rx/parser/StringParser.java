/*
 * Uses the decoded response body text, unchanged, as the parsed value.
 */
package com.dortefen.commoncode.network.rx.parser;

public class StringParser extends AbstractJsonParser {
    @Override
    public Object parse(String source) {
        return identity(source);
    }

    public String identity(String source) {
        return source;
    }
}
