/*
 * Defines how a response body string becomes a typed result T.
 */
package com.dortefen.lego.http;

public interface Converter<T> {
    T convert(String body);
}
