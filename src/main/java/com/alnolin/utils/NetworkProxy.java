/*
 * Runs HttpClient requests with at most one retry and sets or clears the route proxy on each
 * request, based on the APN type that HttpRequestExecutor reports. executeWithRetry reapplies the
 * proxy before every attempt, then asks shouldRetry whether the exception or response calls for
 * another try. A retry happens only when the request carries the "com.dortefen.has-retry"
 * parameter. The last APN type read is kept in a static field shared by all callers.
 */
package com.alnolin.utils;

import android.net.Proxy;
import android.text.TextUtils;

import com.dortefen.android.lib.network.HttpRequestExecutor;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;

public class NetworkProxy {

	private static int apnType;

	private static boolean proxyApplied;

	public static void applyProxy(HttpRequestBase request) {
		apnType = HttpRequestExecutor.getApnType();
		// Only these four APN codes route through the system default proxy; any other value
		// removes a proxy left on the request.
		boolean isProxyNetType = (apnType == 1 || apnType == 3 || apnType == 5 || apnType == 7);
		if (isProxyNetType) {
			LogUtils.info("NetworkProxy", "apn------------" + apnType);
			setDefaultProxy(request);
		} else {
			clearProxy(request);
		}
	}

	private static boolean shouldRetry(Exception ex, int count,
			HttpResponse response, boolean shouldProcessMWebPage) {
		// Attempts are counted from 1, so a limit of 2 allows at most one retry.
		if (count >= 2) {
			return false;
		} else if (ex instanceof NullPointerException) {
			return true;
		} else if (ex instanceof NoHttpResponseException) {
			// A retry might be of value
			return true;
		} else if (ex instanceof ConnectTimeoutException) {
			return true;
		} else if (ex instanceof SocketException) {
			return true;
		} else if (ex != null) {
			return false;
		}
		// WAP pages are retried
		Header cthd = response.getEntity().getContentType();
		if (cthd != null) {
			String value = cthd.getValue();
			if (value != null) {
				if (value.indexOf("vnd.wap.wml") > 0) {
					return true;
				}
			}
		}

		int status = response.getStatusLine().getStatusCode();
		switch (status) {
		// 重试
		case HttpStatus.SC_BAD_GATEWAY:
		case HttpStatus.SC_TEMPORARY_REDIRECT:
			return true;
		// 成功
		case HttpStatus.SC_OK:
		case HttpStatus.SC_CREATED:
		case HttpStatus.SC_MOVED_PERMANENTLY:
		case HttpStatus.SC_MOVED_TEMPORARILY:
			return false;
		default:
			return false;
		}
	}

	public static Object[] execute(HttpClient httpClient, HttpRequestBase request)
			throws IOException {
		return executeWithRetry(httpClient, request, false);
	}

	/**
	 * @return Object[] 0:HttpResponse 1:String
	 */
	public static Object[] executeWithRetry(HttpClient httpClient,
			HttpRequestBase request, boolean shouldProcessMWebPage)
			throws IOException {

		boolean retrySupport = request.getParams().getBooleanParameter("com.dortefen.has-retry", false);

		int count = 1;
		HttpResponse response = null;
		Exception ex = null;
		// Example: with retry enabled, a SocketException on attempt 1 gives count 1 < 2, so
		// attempt 2 runs after 200 ms. A second SocketException then ends the loop and is rethrown
		// below.
		while (true) {
			ex = null;
			try {
				applyProxy(request);
				response = executeRequest(httpClient, request);
			} catch (Exception ee) {
				ex = ee;
			}
			boolean shouldRetry = true;
			try {
				shouldRetry = shouldRetry(ex, count, response,
						shouldProcessMWebPage);
			} catch (NullPointerException e) {
				ex = e;
			}
			LogUtils.info("app_NetworkProxy",
					"url=" + request.getURI() + ";" + "count=" + count + "; "
							+ "exception=" + ex);
			// Without the retry parameter, the first attempt is final whatever shouldRetry
			// decided.
			if (!retrySupport || !shouldRetry) {
				break;
			}
			// The unread body is consumed so that its pooled connection is released before the
			// next attempt.
			if (response != null && response.getEntity() != null) {
				try {
					response.getEntity().consumeContent();
				} catch (Exception e) {
				}
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			count++;
		}
		if (ex instanceof IOException) {
			request.abort();
			throw (IOException) ex;
		} else if (ex != null && response == null) {
			request.abort();
			throw (IOException) new IOException(ex.toString()).initCause(ex);
		}

		// Only slot 0 is filled and slot 1 stays null, so callers must read the body from the
		// response themselves.
		Object[] result = new Object[2];
		result[0] = response;
		return result;
	}

	private static HttpResponse executeRequest(HttpClient httpClient,
			HttpRequestBase request) throws IOException {
		// Pooled connections whose keep-alive has expired are closed before sending, so this
		// attempt does not pick one of them.
		httpClient.getConnectionManager().closeExpiredConnections();
		return httpClient.execute(request);
	}

	@SuppressWarnings("deprecation")
	private static void setDefaultProxy(HttpRequestBase request) {
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		// Nothing is set when no system proxy is configured, which leaves any earlier proxy
		// parameter on the request in place.
		if (!TextUtils.isEmpty(host) && port != -1) {
			HttpHost httpHost = new HttpHost(host, port);
			request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					httpHost);
		}
	}

	private static void clearProxy(HttpRequestBase request) {
		request.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
	}
}
