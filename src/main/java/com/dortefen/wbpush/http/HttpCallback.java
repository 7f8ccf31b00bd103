/*
 * Callback pair that receives either the response body text or a failure message.
 */
package com.dortefen.wbpush.http;

public interface HttpCallback {
	public void onSuccess(String response);
	public void onFailure(String error);
}
