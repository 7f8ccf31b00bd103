/*
 * Runs an HttpRequest2 on the calling thread and reports the outcome to the request's callback.
 * execute calls performRequest, which sends the request through UrlConnector, rejects non-2xx
 * statuses, reads the body and header map, and hands both to parseResponse. Timeouts, refused
 * connections and 401/403 statuses go through retryOrFail. It re-enters performRequest with one
 * fewer retry, so retries are recursive and reuse the same request object.
 */
package com.dortefen.lego.http;

import com.dortefen.lego.utils.LegoError;
import com.dortefen.lego.utils.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;

public class HttpUtils {

	public static void execute(HttpRequest2 request) {
		final Response response = performRequest(request);

		// The callback is optional; without one the outcome is only logged.
		if (response.isSuccess()) {
			Logger2.debug(TAG, "@@ network Request success");
			if (request.getCallback() != null) {
                request.getCallback().onSuccess(response.result);
            }
		} else {
            Logger2.error(response.error, TAG, "@@ network Request");
            if (request.getCallback() != null) {
                request.getCallback().onFailure(response.error);
            }
		}
	}

	private static <T> Response<T> performRequest(HttpRequest2<T> request) {
		// Declared outside the try so the IOException handler can tell a 401/403 rejection from
		// other I/O failures. It stays 0 if the failure happened before a status arrived.
		int responseStatus = 0;
		String retryFlag;
		Exception retryEx;
		try {
            Logger2.debug(TAG, "@@ network Request start");

			final HttpResponse response = UrlConnector.sendRequest(request);
            Logger2.debug(TAG, "@@ network Request end");
			responseStatus = response.getStatusLine().getStatusCode();

            Logger2.debug(TAG, "@@ network Request statusCode : %d", responseStatus);

			// A non-2xx body is consumed to release the connection, then the plain IOException
			// carries the status case to the handler below.
			if ((responseStatus < 200) || (responseStatus > 299)) {
				final HttpEntity errorEntity = response.getEntity();
				if (errorEntity != null) {
					errorEntity.consumeContent();
				}
				throw new IOException();
			}

			final Map<String, String> responseHeaders = headersToMap(response.getAllHeaders());
			byte[] bytes = readBytes(response.getEntity());
			return request.parseResponse(bytes,responseHeaders);

		} catch (SocketTimeoutException e) {

			// These catches come before the IOException one because these exceptions, and
			// MalformedURLException, are IOException subtypes.
			retryFlag = "socket";
			retryEx = e;
			return retryOrFail(retryFlag, request, retryEx);
		} catch (ConnectTimeoutException e) {

			retryFlag = "connection";
			retryEx = e;
			return retryOrFail(retryFlag, request, retryEx);
		} catch (ConnectException e) {

			retryFlag = "connection";
			retryEx = e;
			return retryOrFail(retryFlag, request, retryEx);
		} catch (MalformedURLException e) {
			return Response.error(e);
		} catch (IOException e) {

			if (responseStatus == 401 || responseStatus == 403) {

				retryFlag = "auth";
				retryEx = new LegoError("AuthFailureError");
				return retryOrFail(retryFlag, request, retryEx);
			}
			return Response.error(e);
		} catch (Exception e) {
			return Response.error(e);
		}

	}

	private static Response retryOrFail(String retryFlag, HttpRequest2<?> request, Exception ex) {
		// Example: a retry count of 2 runs the request at most three times, going from 2 to 1 and
		// from 1 to 0. At 0 the last exception is returned as the error.
		int oldTimes = request.getRetryCount();
		int retryTimes = oldTimes - 1;
		if (oldTimes > 0) {
			Logger2.debug(TAG, "@@ network Request retry with error : ", retryFlag);
			return performRequest(request.setRetryCount(retryTimes));
		} else
            return Response.error(ex);
	}

	private static byte[] readBytes(HttpEntity entity)
			throws LegoError, IOException {
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			InputStream inputStream = entity.getContent();
			// A null content stream is reported as a LegoError rather than failing in the read
			// loop.
			if (inputStream == null) {
				throw new LegoError("servererror");
			}
			byte[] buffer = new byte[1024];
			int count;
			while ((count = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			return output.toByteArray();
		} finally {
			try {
                // Runs even when reading fails, so the entity is always released. A failure here
                // is only logged, so it cannot replace the read result or exception.
                entity.consumeContent();
			} catch (IOException e) {
				Logger2.error(e, TAG, "@@ Error occured when calling consumingContent ");
			}
			output.close();
		}
	}

	private static Map<String, String> headersToMap(Header[] headers) {
		// Case-insensitive keys let callers find "content-type" or "Content-Type" alike; a
		// repeated header name keeps only its last value.
		Map<String, String> headerMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; i < headers.length; i++) {
			headerMap.put(headers[i].getName(), headers[i].getValue());
		}

		return headerMap;
	}


	private static final String TAG = "HttpUtils";
}
