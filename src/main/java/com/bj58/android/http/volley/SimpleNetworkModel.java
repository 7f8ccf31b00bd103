/*
 * Abstract base for NetworkModelContract over RequestParams2 parameters; it only keeps the context
 * and a fixed tag.
 */
package com.bj58.android.http.volley;

import android.content.Context;

public abstract class SimpleNetworkModel<T, P extends RequestParams2> implements
		NetworkModelContract<T, P> {
	private final Context context;
	private final String tag;

	public SimpleNetworkModel(Context context) {
		this.tag = "SimpleNetWorkModel";
		this.context = context;
	}

}
