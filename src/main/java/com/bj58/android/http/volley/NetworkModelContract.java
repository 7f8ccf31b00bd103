/*
 * Contract for loading data for a parameter P and reporting a parsed model, raw text or
 * VolleyError.
 */
package com.bj58.android.http.volley;

import com.android.volley.VolleyError;

public interface NetworkModelContract<T, P> {

	void loadData(P param, Listener<T> listener);
	
	public interface Listener<T> {

		public void onSuccess(T model);

		public void onSuccessRaw(String data);

		public void onFail(VolleyError error);

	}
}
