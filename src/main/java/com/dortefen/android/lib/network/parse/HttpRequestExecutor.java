/*
 * Builds Apache HttpClient GET and POST requests from name-value pairs, sends them, and turns the
 * status code into either a body string or a CommHttpException. The public request methods first
 * check connectivity through HttpHelper, then call executeWithRetry, which calls executeRequest.
 * executeRequest follows redirects by calling itself with a smaller count. On 200 or 201 the body
 * is returned, optionally parsed by a JsonParser; the listed error codes abort the request and
 * throw with a log sent through sendLogToService. An optional ResponseCallback supplies a cache
 * key before sending and is notified on success or 304.
 */
package com.dortefen.android.lib.network.parse;

import android.content.Context;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.android.lib.network.HttpEntityUtils;
import com.dortefen.android.lib.network.HttpHelper;
import com.dortefen.weizhang.beans.BaseRequestResultBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

/**
 * responsible for performing HTTP requests.
 * 
 */
public abstract class HttpRequestExecutor {

	/**
	 * Hooks around one request: getCacheKey runs before sending, onResponse runs after a 200/201
	 * body is read, and onNotModified supplies the result on 304. The defaults give no key, a null
	 * result and no action.
	 */
	public abstract static class ResponseCallback {

		public String getCacheKey(HttpRequestBase request) {
			return null;
		}

		public String onNotModified(HttpRequestBase request,
				HttpResponse response, String cacheKey) {
			return null;
		}

		public void onResponse(HttpRequestBase request, HttpResponse response,
				String body, String cacheKey) {
		}
	}

	/**
	 * When null, no hooks run and a 304 falls through to the redirect handling.
	 */
	private ResponseCallback responseCallback;

	private final DefaultHttpClient httpClient;
	@SuppressWarnings("unused")
	private final Context context;

	public HttpRequestExecutor(DefaultHttpClient httpClient, String userAgent,
			Context context) {
		this.httpClient = httpClient;
		this.context = context;
	}

	/*
	 * Execute the request, following at most maxRetries redirects. Throws if
	 * the server responds with an error or the redirects are exhausted.
	 */
	private String executeRequest(HttpRequestBase req, int maxRetries)
			throws CommHttpException, IOException {
		// 判断是否有缓存
		String cacheKey = null;
		if (responseCallback != null) {
			cacheKey = responseCallback.getCacheKey(req);
		}

		// Element 0 is the HttpResponse and element 1 a body string that may be null; a null
		// response is treated as a connection failure.
		Object[] result = HttpHelper.execute(httpClient, req);
		HttpResponse resp = (HttpResponse) result[0];
		String response = (String) result[1];

		if (resp == null) {
			throw new CommHttpException("不能连接服务器, 重试...");
		}
		int code = resp.getStatusLine().getStatusCode();
		Logger2.info("statusCode " + code);
		switch (code) {
			case HttpStatus.SC_OK:
			case HttpStatus.SC_CREATED:
				// The entity is read only when HttpHelper did not already return the body.
				if (response == null) {
					response = HttpEntityUtils.readUtf8String(resp.getEntity());
				}
				// Aborting after the body is read releases the connection; an exception from abort
				// must not hide the successful result.
				try {
					req.abort();
				} catch (Exception e) {
					// failures while aborting are ignored
				}
				Logger2.info("return str : " + response);
				if (responseCallback != null) {
					responseCallback.onResponse(req, resp, response, cacheKey);
				}
				return response;
			// Redirect codes leave the switch and go on to the location handling below.
			case HttpStatus.SC_MOVED_PERMANENTLY:
			case HttpStatus.SC_MOVED_TEMPORARILY:
			case HttpStatus.SC_TEMPORARY_REDIRECT:
				break;
			// A 304 returns whatever the callback supplies, possibly null; without a callback it
			// falls through to the redirect handling.
			case HttpStatus.SC_NOT_MODIFIED:
				if (responseCallback != null) {
					return responseCallback.onNotModified(req, resp, cacheKey);
				}
				break;
			// Error bodies are read before abort, because aborting closes the stream; the body is
			// attached to the exception.
			case HttpStatus.SC_BAD_REQUEST:
				String badRequestBody = HttpEntityUtils.readUtf8String(resp.getEntity());
				req.abort();
				throw new CommHttpException(resp.getStatusLine().toString(),
						badRequestBody)
						.sendLogToService(req.getURI().toString(), resp
								.getStatusLine().toString()
								+ "#"
								+ HttpHelper.getApnType() 
								+ "," + 
								HttpHelper.getApnName());

			case HttpStatus.SC_UNAUTHORIZED:
				// 401错误
				String unauthorizedBody = HttpEntityUtils.readUtf8String(resp.getEntity());
				req.abort();
				throw new CommHttpException(resp.getStatusLine().toString(),
						unauthorizedBody)
						.sendLogToService(req.getURI().toString(), resp
								.getStatusLine().toString()
								+ "#"
								+ HttpHelper.getApnType() + "," + HttpHelper.getApnName());
			// No body is kept here; consumeContent drains the entity before abort.
			case HttpStatus.SC_NOT_FOUND:
				// 404错误
				resp.getEntity().consumeContent();
				req.abort();
				throw new CommHttpException(resp.getStatusLine().toString())
						.sendLogToService(req.getURI().toString(), resp
								.getStatusLine().toString()
								+ "#"
								+ HttpHelper.getApnType() + "," + HttpHelper.getApnName());
			case HttpStatus.SC_REQUEST_TIMEOUT:
				// 408错误，请求超时
				resp.getEntity().consumeContent();
				req.abort();
				throw new CommHttpException("请求超时:" + code).sendLogToService(req
						.getURI().toString(), resp.getStatusLine().toString()
						+ "#" + HttpHelper.getApnType());
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				resp.getEntity().consumeContent();
				req.abort();
				throw new CommHttpException("服务器正在维护：" + code + ", 重试...")
						.sendLogToService(req.getURI().toString(), resp
								.getStatusLine().toString()
								+ "#"
								+ HttpHelper.getApnType() + "," + HttpHelper.getApnName());
			case HttpStatus.SC_GATEWAY_TIMEOUT:
				// 504错误，网关超时
				resp.getEntity().consumeContent();
				req.abort();
				throw new CommHttpException("网关请求超时：" + code).sendLogToService(req
						.getURI().toString(), resp.getStatusLine().toString()
						+ "#" + HttpHelper.getApnType() + "," + HttpHelper.getApnName());
			// Any other status is reported as a connection failure. The content type is looked up
			// inside a try because the entity or its header may be absent, and a failure there is
			// only logged.
			default: {
				String contentType = null;
				try {
					contentType = resp.getEntity().getContentType().getValue();
				} catch (Exception e1) {
					Logger2.error("HTTP Code: " + code, e1);
				}
				String defaultBody = HttpEntityUtils.readUtf8String(resp.getEntity());
				req.abort();
				throw new CommHttpException("不能连接服务器: " + code + ", 重试...",
						defaultBody)
						.sendLogToService(req.getURI().toString(), resp
								.getStatusLine().toString()
								+ "#" + HttpHelper.getApnType() + "," + HttpHelper.getApnName()
								+ "; contentType = " + contentType);
			}
		}

		// Only redirect statuses and a 304 with no callback reach this point.
		String location = null;
		if (resp.containsHeader("location")) {
			location = resp.getFirstHeader("location").getValue();
		}

		// 如果是重定向，则跟入该页面
		if (maxRetries > 0) {
			// A missing location header leaves location null, so new URI(null) throws
			// NullPointerException, which is caught here like a malformed URI and reported with
			// the location text.
			try {
				req.setURI(new URI(location));
			} catch (Exception ee) {
				req.abort();
				String message = resp.getStatusLine().toString();
				throw new CommHttpException(message).sendLogToService(req
						.getURI().toString(), resp.getStatusLine()
						.toString()
						+ "#" + HttpHelper.getApnType() + "," + HttpHelper.getApnName() + "; redirect url: " + location
						+ "; \n" + ee.toString());
			}
			// The redirect body is drained so the same request object can be reused for the next
			// hop.
			if (resp.getEntity() != null) {
				resp.getEntity().consumeContent();
			}
			// Each recursive call has one fewer hop left: executeWithRetry passes 3, so calls run
			// with 3, 2, 1 and 0, following at most three redirects.
			return executeRequest(req, maxRetries - 1);
		}

		// When the redirect budget is used up, the body and every header (e.g. "Header
		// 0=>Location=...") are collected into the log text before aborting.
		String message = HttpEntityUtils.readUtf8String(resp.getEntity());
		StringBuilder headerInfo = new StringBuilder();
		Header[] headers = resp.getAllHeaders();
		if (headers != null && headers.length > 0) {
			for (int i = 0; i < headers.length; i++) {
				Header header = headers[i];
				headerInfo.append("Header " + i + "=>" + header.getName() + "="
						+ header.getValue() + "\n");
			}
		}

		req.abort();

		throw new CommHttpException(resp.getStatusLine().toString(), message)
				.sendLogToService(req.getURI().toString(), resp.getStatusLine()
						.toString()
						+ "#" + HttpHelper.getApnType() + "," + HttpHelper.getApnName() + "; redirect url: " + location
						+ ";\n message: " + message + ";\n "
						+ headerInfo.toString());
	}

	/**
	 * Checks connectivity, sends the request and parses the body. A JSONException is logged and
	 * yields null, while network and status failures propagate as exceptions.
	 */
	public <T extends BaseRequestResultBean> T requestWithBaseParser(
			HttpRequestBase req, BaseJsonParser<T> parser) throws CommHttpException,
			IOException {
		final boolean isNetworkAvaliable = HttpHelper.isNetworkAvailable();
        if (!isNetworkAvaliable) {
        	 throw new CommHttpException("没有网络");
        }
		String response = executeWithRetry(req);

		try {
			return parser.parse(response);
		} catch (JSONException e) {
			// 不应该没办法处理json
			Logger2.error("doHttpRequest error ", e);
		}
		return null;
	}

	/**
	 * Works like requestWithBaseParser but accepts any JsonParser; a null parser returns the raw
	 * body string.
	 */
	public <T> T requestWithParser(HttpRequestBase req,
			JsonParser<T> parser)
			throws CommHttpException, IOException {
		final boolean isNetworkAvaliable = HttpHelper.isNetworkAvailable();
        if (!isNetworkAvaliable) {
        	 throw new CommHttpException("没有网络");
        }
		String json = executeWithRetry(req);
		if(parser!=null){
		 try {
				return parser.parse(json);
			} catch (JSONException e) {
				// 不应该没办法处理json
				Logger2.error("doHttpRequest error ", e);
			}
			return null;
		}
		// Unchecked cast: with no parser the caller must expect T to be String, otherwise a
		// ClassCastException appears where the caller assigns the result.
		return (T)json;
	}

	/**
	 * Checks connectivity and sends the request, returning the raw body without parsing.
	 */
	public String requestBody(HttpRequestBase req)
			throws CommHttpException, IOException {
		final boolean isNetworkAvaliable = HttpHelper.isNetworkAvailable();
        if (!isNetworkAvaliable) {
        	 throw new CommHttpException("没有网络");
        }
		String response = executeWithRetry(req);
		return response;
	}

	/**
	 * Copies the pairs in order and drops those whose value is null; for [a=1, b=null] the result
	 * is [a=1].
	 */
	protected List<NameValuePair> filterParams(
			List<? extends NameValuePair> params) {
		List<NameValuePair> ret = new ArrayList<NameValuePair>();
		for (int i = 0; i < params.size(); i++) {
			NameValuePair pair = params.get(i);
			String val = pair.getValue();
			if (val != null) {
				Logger2.info("Param: " + pair);
				ret.add(pair);
			}
		}
		return ret;
	}

	public HttpGet buildGet(String url,
			List<? extends NameValuePair> params) {
		Logger2.info("creating HttpGet for: " + url);
		String getUrl = url;
		String paramString = URLEncodedUtils
				.format(filterParams(params), "UTF-8");

		// The query string is appended only when at least one pair survives filtering, so no bare
		// "?" is added.
		if (paramString != null && paramString.length() != 0) {
			getUrl += ("?" + paramString);
		}
		HttpGet req = new HttpGet(getUrl);
		// Asks the server to close the connection after the response instead of keeping it alive.
		req.setHeader("Connection", "close");
		Logger2.info("Created: " + req.getURI());
		return req;
	}

	/*
	 * Send the request to the server and return the response as string,
	 * following up to three redirects.
	 */
	public String executeWithRetry(HttpRequestBase req)
			throws CommHttpException, IOException {
		// Three is the redirect budget handed to executeRequest, not a count of repeated attempts
		// after a failure.
		final int retries = 3;
		return executeRequest(req, retries);
	}

	public HttpPost buildPost(String url,
			List<? extends NameValuePair> params) {
		Logger2.info("creating HttpPost for: " + url);
		HttpPost req = new HttpPost(url);
		try {
			req.setEntity(new UrlEncodedFormEntity(filterParams(params),
					"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// An encoding failure becomes an unchecked IllegalArgumentException, so callers need
			// not declare it.
			throw new IllegalArgumentException("Unable to encode http parameters.");
		}
		Logger2.info("Created: " + req);
		return req;
	}
}
