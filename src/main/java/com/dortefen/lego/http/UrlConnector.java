/*
 * Sends an HttpRequest2 over HttpURLConnection and wraps the reply as an Apache HttpResponse for
 * HttpUtils. sendRequest opens a connection with the request's timeout, copies the request
 * headers, always uses POST and writes the body. It then reads the status, the body stream and the
 * response headers. All headers and settings are applied before the body is written or the
 * response code is read, because either step connects and request properties can no longer be
 * changed afterwards.
 */
package com.dortefen.lego.http;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class UrlConnector {

	public static HttpResponse sendRequest(HttpRequest2<?> request) throws IOException {

		String url = request.getUrl();
		HashMap<String, String> map = new HashMap<>();

		if (request.getHeaders() != null) {
			map.putAll(request.getHeaders());
		}

		URL parsedUrl = new URL(url);
		HttpURLConnection connection = openConnectionWithTimeout(parsedUrl, request);

		for (String headerName : map.keySet()) {
			connection.addRequestProperty(headerName, map.get(headerName));
		}

		configurePost(connection, request);

		ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);

		// getResponseCode returns -1 when the reply is not valid HTTP. Turning that into an
		// IOException sends it into the failure handling in HttpUtils.
		if (connection.getResponseCode() == -1) {
			throw new IOException(
					"Could not retrieve response code from HttpUrlConnection.");
		}
		BasicStatusLine responseStatus = new BasicStatusLine(protocolVersion,
				connection.getResponseCode(), connection.getResponseMessage());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
		response.setEntity(buildEntity(connection));
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			// HttpURLConnection reports the status line under a null key, which is skipped; each
			// value of a repeated header becomes its own header.
			if (header.getKey() != null) {
				for (String value : header.getValue()) {
					response.addHeader(header.getKey(), value);
				}
			}
		}

		return response;
	}

	private static void configurePost(HttpURLConnection connection, HttpRequest2<?> request) throws IOException {
		// Every request is sent as POST, whether or not it has a body.
		connection.setRequestMethod("POST");

		writeBody(connection, request);
	}

    private static void writeBody(HttpURLConnection connection, HttpRequest2<?> request) throws IOException {
        // buildEntity is called before getEntity is read. When an entity results it is used
        // instead of the raw body; with neither, no output stream is opened and no Content-Type is
        // set.
        request.buildEntity();
        HttpEntity entity = request.getEntity();

        if (entity != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", request.getContentType());

            OutputStream out = connection.getOutputStream();
            entity.writeTo(out);
            out.flush();
            out.close();
        } else {
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                connection.addRequestProperty("Content-Type", request.getContentType());
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(body);
                out.close();
            }
        }
    }

	private static HttpEntity buildEntity(HttpURLConnection connection)
			throws IOException {
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream inputStream;
		try {
			// getInputStream throws for error statuses such as 404, so the error stream is used
			// and the body can still be consumed. A NullPointerException is turned into an
			// IOException so HttpUtils handles it like any other I/O failure.
			inputStream = connection.getInputStream();
		} catch (IOException ioe) {
			inputStream = connection.getErrorStream();
		}catch (NullPointerException e){
            throw new IOException("getInputStream error");
        }
        entity.setContent(inputStream);
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());
		return entity;
	}

	private static HttpURLConnection openConnection(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		return connection;
	}

	private static HttpURLConnection openConnectionWithTimeout(URL url, HttpRequest2<?> request) throws IOException {
		HttpURLConnection connection = openConnection(url);
		int timeoutMs = request.getTimeoutMs();
		// The same timeoutMs limits connecting and, separately, each read.
		connection.setConnectTimeout(timeoutMs);
		connection.setReadTimeout(timeoutMs);
		connection.setUseCaches(false);
		connection.setDoInput(true);

		return connection;
	}

}
