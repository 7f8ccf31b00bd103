/*
 * Two-step template for web actions: parseAndHandle runs parse on the calling thread, then posts
 * dispatch with the parsed result to the given Handler, so dispatch runs on that handler's thread.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

public abstract class BaseParser<T> {

    public abstract T parse(JSONObject json);

    public abstract void dispatch(T data, Context context, WebActionCallback callback);

    public void parseAndHandle(final JSONObject json, final Context context, final Handler handler,
                               final WebActionCallback callback) {
        final T result = parse(json);
        handler.post(new Runnable() {

            @Override
            public void run() {
                dispatch(result, context, callback);
            }
        });
    }

}
