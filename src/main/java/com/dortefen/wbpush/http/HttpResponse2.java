/*
 * Outcome of one exchange; statusCode 0 carries body bytes in data, 1 carries message.
 */
package com.dortefen.wbpush.http;

public class HttpResponse2 {
	public int statusCode = 0;
	public String message = "";
	public byte[] data;
}
