/*
 * Queues POST requests onto one background HandlerThread, where each body is encrypted with the
 * stored security key and sent through HttpService. If a successful reply is JSON carrying msgcode
 * -100, the key in its data field is saved and loaded, and the request is sent once more. The
 * final response is then posted to the main looper, where the caller's HttpCallback gets onSuccess
 * for status 0 or onFailure otherwise.
 */
package com.dortefen.wbpush.http;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.dortefen.wbpush.PushUtils2;
import com.dortefen.wbpush.crypto.AesCbcCipher;
import com.dortefen.wbpush.parameter.ParameterManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientManager {
	private static final String TAG = "HttpClientManager";

	private static HttpClientManager instance;
	private Context mContext;
	private Handler mainHandler;
	private RequestHandler requestHandler;

	/**
	 * Lazily builds one shared manager with double-checked locking; the context from the first
	 * call is the one kept, and contexts passed on later calls are ignored.
	 */
	public static HttpClientManager getInstance(Context context) {
		if (instance == null) {
			synchronized (HttpClientManager.class) {
				if (instance == null) {
					instance = new HttpClientManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Callbacks run on the main looper, while requests run one at a time on the started background
	 * thread's looper, so requests are sent in the order post was called.
	 */
	public HttpClientManager(Context context) {
		mContext = context;

		mainHandler = new Handler(Looper.getMainLooper());

		HandlerThread handlerThread = new HandlerThread("WPush.HttpManager",
				Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		requestHandler = new RequestHandler(handlerThread.getLooper());


	}

	/**
	 * Only wraps the arguments and enqueues them, returning at once; appKey and apKey become the
	 * name and value of one extra request header.
	 */
	public void post(String url, HttpCallback callback, String requestData,
			String appKey,String apKey) {
		try {
			Message message = Message.obtain();
			// What code 1 is the only one RequestHandler acts on; a message with any other code is
			// dropped.
			message.what = 1;
			HttpRequest2 request = new HttpRequest2(url, callback,
					requestData, appKey,apKey);
			message.obj = request;
			requestHandler.sendMessage(message);
		} catch (Exception e) {
			PushUtils2.logError(TAG, "post exception:" + e.toString());
		}
	}

	private class RequestHandler extends Handler {

		private RequestHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					handlePost((HttpRequest2) msg.obj);
					break;
				default:
					break;

				}
			} catch (Exception e) {
				PushUtils2.logError(TAG, e.toString());
			}
		}

		/**
		 * The request text is encrypted with the current security key on each call, so the resend
		 * after a key update uses the new key.
		 */
		private HttpResponse2 execute(Context context, HttpRequest2 request) {
			byte[] reqData = AesCbcCipher.encryptText(ParameterManager
					.getInstance().getSecurityKey(context), request.getData());
			HttpResponse2 result = HttpService.post(request.getUrl(),
					request.getHeaderName(), request.getHeaderValue(),reqData);
			return result;
		}

		private void handlePost(final HttpRequest2 request) {
			if (mContext == null) {
				PushUtils2.logError(TAG, "post request failed, context is null");
				return;
			}
			if (request == null)
				return;
			try {
				if (TextUtils.isEmpty(request.getUrl()))
					return;

				HttpResponse2 result = execute(mContext, request);
				// A body that is not JSON skips the key check and is passed to the callback as it
				// is.
				if (result.statusCode == 0) {
					String data = new String(result.data);
					JSONObject jb = null;
					try {
						jb = new JSONObject(data);
					} catch (JSONException e) {
						PushUtils2.logError(TAG, "response is not json: " + e.toString());
					}
					if (jb != null && jb.has("msgcode") && jb.has("data")) {
						// A msgcode that is not an integer throws here and is caught by the outer
						// handler, so the callback is never called for that request.
						int msgCode = Integer.parseInt(jb.getString("msgcode"));
						if (msgCode == -100) {// server sent a new key: store it and send the request again
							PushUtils2.logDebug(TAG, jb.toString());
							String opensslKey = jb.getString("data");
							ParameterManager.getInstance().saveEncryptedKey(opensslKey, mContext);
							ParameterManager.getInstance().loadSecurityKey(opensslKey,mContext);
							// Only one resend is made, and its response is delivered whatever it
							// holds, even another -100 reply.
							result = execute(mContext, request);
						}
					}					
				}

				final HttpResponse2 response = result;
				// Delivery happens on the main thread, so callbacks may touch the UI; an exception
				// thrown by a callback is logged there and not rethrown.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (response.statusCode == 0) {
								request.getCallback().onSuccess(
										new String(response.data));
							} else {
								request.getCallback().onFailure(
										response.message);
							}
						} catch (Exception e) {
							PushUtils2.logError(TAG,
									"request result error: " + e.toString());
						}
					}

				});

			} catch (Exception e) {
				PushUtils2.logError(TAG, "handle post request error: "
						+ e.toString());
			}
		}

	}

}
