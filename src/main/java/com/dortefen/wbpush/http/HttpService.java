/*
 * Sends a byte body over HttpURLConnection with fixed headers and returns the outcome as an
 * HttpResponse2 instead of throwing. doConnect opens a fresh connection for each attempt, applies
 * a TLS context from SslUtil on HTTPS, writes the body, and reads the whole reply on HTTP 200.
 * Only an EOFException leads to another attempt, up to three in all; any other exception or a
 * non-200 code ends the loop with statusCode 1. post is the public entry and always sends POST
 * without gzip.
 */
package com.dortefen.wbpush.http;

import android.text.TextUtils;

import com.dortefen.wbpush.PushUtils2;
import com.dortefen.wbpush.parameter.ParameterManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpService {
	private static final String TAG = "HttpService";

	/**
	 * appKey and apKey are used as one header's name and value, next to kv and av headers that
	 * carry ParameterManager.encryptVersion and ParameterManager.VERSION.
	 */
	private static HttpResponse2 doConnect(String url_, String appKey,
			String apKey, byte[] parameters, boolean isPost,
			boolean enableGZip) {
		PushUtils2.logDebug(TAG, "do connect");
		DataOutputStream out = null;
		HttpResponse2 result = null;
		HttpURLConnection connection = null;
		int retried = 0;
		boolean failed = true;
		// failed stays true for every outcome except HTTP 200, so the loop normally ends through a
		// break; the condition only stops EOF retries after the third attempt.
		while (retried < 3 && failed == true) {
			// A fresh result on each pass keeps fields from a failed attempt out of the next one.
			result = new HttpResponse2();
			connection = null;
			out = null;
			try {
				URL url = new URL(url_);
				connection = (HttpURLConnection) url.openConnection();
				String method = isPost ? "POST" : "GET";
				connection.setRequestMethod(method);
				if (connection instanceof HttpsURLConnection) {
					// If the context cannot be created, the connection keeps the platform's
					// default socket factory and hostname verifier.
					SSLContext sslContext = SslUtil.createSslContext();
					if (null != sslContext) {
						SSLSocketFactory sslSocketFactory = sslContext
								.getSocketFactory();
						((HttpsURLConnection) connection)
								.setSSLSocketFactory(sslSocketFactory);
						((HttpsURLConnection) connection)
								.setHostnameVerifier(SslUtil.hostnameVerifier);
					}
				}

				if (enableGZip) {
					connection.setRequestProperty("Content-Encoding", "gzip");
				}
				connection.setRequestProperty("kv",
						"" + ParameterManager.encryptVersion);
				connection.setRequestProperty("av",
						"" + ParameterManager.VERSION);
				connection.setRequestProperty(appKey, apKey);
				connection.setRequestProperty("Content-Type",
						"application/json; charset=UTF-8");
				connection.setUseCaches(false);
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);

				if (isPost) {
					connection.setDoOutput(true);
					out = new DataOutputStream(connection.getOutputStream());
					if (enableGZip) {
						// gzip returns null if compression fails, and writing null then throws,
						// which the generic catch reports as a failure.
						parameters = gzip(parameters);
					}
					out.write(parameters);
					out.flush();
				}

				// This call sends the request and waits for the status. Connect and read timeouts
				// are set above.
				int responseCode = connection.getResponseCode();
				// Any code other than 200, other 2xx codes included, counts as a failure; the
				// status message or a fixed text goes in message and no body is read.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					String message = connection.getResponseMessage();
					result.statusCode = 1;
					result.message = TextUtils.isEmpty(message) ? "Response code is not 200."
							: message;
					result.data = null;
				} else {
					InputStream is = connection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int byteCount;
					byte[] data = new byte[4096];
					// Reads in 4096-byte chunks until end of stream, so the whole body is held in
					// memory.
					while ((byteCount = is.read(data, 0, data.length)) != -1) {
						baos.write(data, 0, byteCount);
					}
					byte[] bytes = baos.toByteArray();
					result.statusCode = 0;
					result.message = "success";
					result.data = bytes;

					failed = false;
				}

				// Reached after any response, success or not, so non-200 codes are never retried.
				break;
			} catch (EOFException e) {
				PushUtils2.logDebug(TAG,
						"Failure to connect server, likely caused by a known issue with Android lib. Retrying.");
				retried++;
			} catch (Exception e) {
				PushUtils2.logError(TAG, e.toString());
				result.statusCode = 1;
				result.message = e.toString();
				result.data = null;

				break;
			} finally {
				// The connection and output stream are released after every attempt, retries
				// included.
				if (connection != null) {
					connection.disconnect();
				}
				if (isPost && out != null) {
					try {
						out.close();
					} catch (Exception e) {
						PushUtils2.logError(TAG, e.toString());
					}
				}
			}
		}

		// Three EOF failures in a row replace the last result with a failure.
		if (retried >= 3) {
			PushUtils2.logError(TAG,
					"could not connetc server after three retries");
			result.statusCode = 1;
			result.message = "could not connetc server after three retries";
			result.data = null;
		}

		return result;
	}

	public static HttpResponse2 post(String url_, String appKey, String apKey, byte[] jsonString) {

		return doConnect(url_, appKey, apKey, jsonString, true, false);
	}

	/**
	 * Returns null for null input or if compression throws; the gzip stream is closed before
	 * reading the bytes so its trailer is written and the output is complete.
	 */
	private static byte[] gzip(byte[] jsonString) {
		if (jsonString == null) {
			return null;
		}
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			GZIPOutputStream gzipOutputStream = new GZIPOutputStream(
					byteArrayOutputStream);
			gzipOutputStream.write(jsonString);
			gzipOutputStream.close();
			byte[] gzip = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.flush();
			byteArrayOutputStream.close();
			return gzip;
		} catch (Exception e) {
			PushUtils2.logError(TAG, e.toString());
		}
		return null;
	}
}
