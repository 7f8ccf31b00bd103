/*
 * Holds one queued POST: target URL, callback, plaintext body, and the name and value of one extra
 * header.
 */
package com.dortefen.wbpush.http;

public class HttpRequest2 {

	/**
	 * The empty default is always replaced by the constructor argument, which may be null;
	 * handlePost skips both null and empty URLs.
	 */
	private String url = "";
	private HttpCallback callback;
	private String data;
	private String headerName;
	private String headerValue;

	public HttpRequest2(String url, HttpCallback callback, String requestData,
			String headerName, String headerValue) {
		this.url = url;
		this.callback = callback;
		this.data = requestData;
		this.headerName = headerName;
		this.headerValue = headerValue;
	}

	public HttpCallback getCallback() {
		return callback;
	}

	public String getHeaderName(){
		return headerName;
	}
	public String getHeaderValue(){
		return headerValue;
	}

	public String getData() {
		return data;
	}

	public String getUrl() {
		return url;
	}

}
