/*
 * Supplies a TLS context and the platform's default hostname verifier for HTTPS connections; the
 * context uses default key and trust managers and is null if creation fails.
 */
package com.dortefen.wbpush.http;

import com.dortefen.wbpush.PushUtils2;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SslUtil {
	/**
	 * Captured once at class load, so a default verifier set later with setDefaultHostnameVerifier
	 * is not picked up.
	 */
	public static final HostnameVerifier hostnameVerifier = HttpsURLConnection
			.getDefaultHostnameVerifier();

	public static SSLContext createSslContext() {
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
			// default trust managers: the server certificate chain is validated
			sslContext.init(null, null, new SecureRandom());
		} catch (Exception e) {
			PushUtils2.logError("SSLContextUtil", e.toString());
		}
		return sslContext;
	}
}
