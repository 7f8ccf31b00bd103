package com.alnolin.utils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientUtils {

	/**
	 * 创建默认超时时间（45秒）的HttpClient
	 * 
	 * @return DefaultHttpClient
	 */
	public static final DefaultHttpClient createDefaultClient() {
		return createClient(45);
	}

	/**
	 * 创建自定义超时时间的HttpClient，其中socket超时和连接超时均为timeout秒
	 * 
	 * @return DefaultHttpClient
	 */
	public static final DefaultHttpClient createClient(int timeout) {
		// Create and initialize scheme registry
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		PlainSocketFactory sf = PlainSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("http", sf, 80));
		LenientSslSocketFactory ssf = createSslSocketFactory();
		schemeRegistry.register(new Scheme("https", ssf, 443));

		// Create an HttpClient with the ThreadSafeClientConnManager.
		// This connection manager must be used if more than one thread will
		// be using the HttpClient.
		HttpParams params = createHttpParams(timeout);
		HttpClientParams.setRedirecting(params, false);
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		return new DefaultHttpClient(cm, params);
	}

	private static LenientSslSocketFactory createSslSocketFactory() {
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
		} catch (NoSuchAlgorithmException e) {
			LogUtils.error("HttpClientUtils", e.getMessage(), e);
		}

		// Use the platform's default trust managers
		try {
			sslContext.init(null, null, null);
		} catch (KeyManagementException e) {
			LogUtils.error("HttpClientUtils", e.getMessage(), e);
		}

		LenientSslSocketFactory factory = new LenientSslSocketFactory(
				sslContext.getSocketFactory());
		return factory;
	}

	/*
	 * 参数包括:socket超时、socket连接超时、缓冲区大小、最大链接数、路由的最大连接数
	 */
	private static final HttpParams createHttpParams(int timeout) {
		HttpParams params = new BasicHttpParams();
		// Turn off stale checking.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);

		// Connection and socket timeout in milliseconds.
		int timeoutMilliseconds = timeout * 1000;
		HttpConnectionParams.setConnectionTimeout(params, timeoutMilliseconds);
		HttpConnectionParams.setSoTimeout(params, timeoutMilliseconds);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// Timeout in milliseconds for obtaining a connection from the
		// connection manager.
		ConnManagerParams.setTimeout(params, 1000);

		ConnManagerParams.setMaxTotalConnections(params, 128);

		// Sets the maximum number of connections per route.
		ConnManagerParams.setMaxConnectionsPerRoute(params,
				new ConnPerRouteBean(32));
		return params;
	}

}
