/*
 * Converts a response body string into a typed result, throwing JSONException.
 */
package com.dortefen.android.lib.network.parse;

import org.json.JSONException;

public interface JsonParser<T> {
	/**
	 * Parses json.
	 */
	T parse(String json) throws JSONException;
}
