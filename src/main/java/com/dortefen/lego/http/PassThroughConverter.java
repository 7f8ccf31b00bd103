/*
 * Converter that returns the response body unchanged, by way of convertText.
 */
package com.dortefen.lego.http;

public class PassThroughConverter implements Converter<String> {
    @Override
    public String convert(String body) {
        return convertText(body);
    }

    public String convertText(String input) {
        return input;
    }
}
