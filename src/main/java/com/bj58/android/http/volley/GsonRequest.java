/*
 * Volley request that decodes the response body with Gson into responseClass and hands the result
 * to a listener. One constructor makes a GET, and the other makes a POST whose form fields come
 * from postParams. Both send common headers and an optional Cookie.
 */
package com.bj58.android.http.volley;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.UtilsHttp;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
	private static final String PROTOCOL_CONTENT_TYPE = String.format(
			"application/json; charset=%s", "UTF-8");

	private Gson gson;
	private Class<T> responseClass;
	private Response.Listener<T> listener;
	/**
	 * Read in init. Field initializers run before the constructor body, so init sees 15000.
	 */
	private int timeoutMs = 15 * 1000;
	private Map<String, String> headers = new HashMap<String, String>();
	private Map<String, String> postParams;
	private String cookie;

	public GsonRequest(String url, Class<T> responseClass,
			Response.Listener<T> listener, Response.ErrorListener errorListener, String cookie) {
		super(Method.GET, url, errorListener);
		this.cookie = cookie;
		L.i("GsonRequest", "url = " + url);
		init(responseClass, listener);
	}

	public GsonRequest(String url, Class<T> responseClass,
			Response.Listener<T> listener, Response.ErrorListener errorListener,
			Map<String, String> postParams, String cookie) {
		super(Method.POST, url, errorListener);
		this.cookie = cookie;
		init(responseClass, listener);
		// Set after init. Stays null for the GET constructor, so getParams() then returns null.
		this.postParams = postParams;
	}

	private void init(Class<T> responseClass, Response.Listener<T> listener) {
		gson = new Gson();
		this.responseClass = responseClass;
		this.listener = listener;
		// Zero retries and a multiplier of 1.0 mean a single attempt limited to 15 seconds.
		setRetryPolicy(new DefaultRetryPolicy(timeoutMs,
				0,
				1.0F));
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from Content-Type, and Volley falls back to ISO-8859-1 when none
			// is given.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			L.i("json", "json = " + json);
			// With a null responseClass the request succeeds with null. Any exception, including a
			// Gson syntax error, becomes a ParseError for the error listener.
			return Response.success(
					responseClass != null ? gson.fromJson(json,
							responseClass) : null, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() {
		// Headers accumulate in the same field map, so each call merges the common headers again,
		// and later values replace earlier ones for the same key.
		headers.putAll(UtilsHttp.getFilterCommonHeader(getUrl()));
		if (!TextUtils.isEmpty(cookie)) {
			headers.put("Cookie", cookie);
		}
		L.i("header", "header=" + headers.toString());
		return headers;
	}

	@Override
	protected Map<String, String> getParams() {
		return postParams;
	}
}
