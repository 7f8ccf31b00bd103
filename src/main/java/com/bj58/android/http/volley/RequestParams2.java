/*
 * Request description: Volley method code, URL and POST form fields.
 */
package com.bj58.android.http.volley;

import java.util.Map;

public interface RequestParams2 {

	public int getMethod();
	
	public String getUrl();
	
	public Map<String, String> getPostParams();
	
}
