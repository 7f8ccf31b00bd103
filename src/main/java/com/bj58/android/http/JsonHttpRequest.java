/*
 * Request2 whose parser maps the JSON reply onto the given BaseBean subclass.
 */
package com.bj58.android.http;

import com.dortefen.commoncode.network.rx.Request2;

public class JsonHttpRequest<T extends BaseBean> extends Request2<T> {
    public JsonHttpRequest(Class<T> responseClass) {
        setParser(new JsonResponseParser(responseClass));
    }
}
