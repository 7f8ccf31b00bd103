/*
 * An AsyncHttpClient subclass that lets ParentActivity supply the request object for each call.
 * newAsyncHttpRequest first asks the activity's getHttpRequest, passing the same arguments it
 * received, and falls back to the library's default request only when that call returns null.
 */
package com.telnetor.sdk;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

class ParentHttpClient extends AsyncHttpClient
{
  final ParentActivity activity;

  ParentHttpClient(ParentActivity activity)
  {
    super();

    this.activity = activity;
  }

  @Override
  protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context)
  {
    AsyncHttpRequest cachedAsyncHttpRequest = this.activity.getHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context);

    // A null from the activity means it has no request of its own, so the default request is built
    // from the same client, context, request, content type and handler.
    if (cachedAsyncHttpRequest == null)
    {
      cachedAsyncHttpRequest = super.newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
    }
    return cachedAsyncHttpRequest;
  }
}
