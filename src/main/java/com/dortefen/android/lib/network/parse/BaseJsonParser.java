/*
 * Default JsonParser base whose parse throws JSONException unless a subclass overrides it.
 */
package com.dortefen.android.lib.network.parse;

import org.json.JSONException;

public abstract class BaseJsonParser<T> implements JsonParser<T> {
	@Override
	public T parse(String json) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}
}
