/*
 * Turns a raw HTTP response into typed data for Request2. It passes the stream through
 * NetworkUtils.maybeGunzip, reads all of it, and decodes it with the header charset or UTF-8. It
 * then hands the text to the subclass's parse and runs two hooks: applyParams sees the parsed data
 * together with the headers, and processResult may replace the data using the response cookies.
 */
package com.bj58.android.http;

import com.dortefen.commoncode.network.DebugFlags;
import com.dortefen.commoncode.network.rx.Request2;
import com.dortefen.commoncode.network.rx.Response;
import com.dortefen.commoncode.network.rx.parser.ResponseParser;
import com.dortefen.commoncode.network.rx.util.NetworkUtils;
import com.dortefen.commoncode.network.toolbox.CharsetUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;

public abstract class BaseResponseParser<T> implements ResponseParser<T> {
    @Override
    public final void parseResponse(Request2<T> request2, Response<T> response) throws IOException, JSONException {
        //统一处理压缩
        response.stream = NetworkUtils.maybeGunzip(
                response.stream, response.headers);
        String responseString = new String(NetworkUtils.readFully(response.stream),
                CharsetUtils.getCharset(response.headers, "UTF-8"));
        DebugFlags.log("RxJsonStringParser|return string=" + responseString);
        response.data = parse(responseString);
        // Runs before processResult, so header side effects happen even if processResult swaps the
        // data.
        applyParams(response.data, response.headers);
        List<Cookie> cookies = NetworkUtils.parseCookies(response.headers);
        //拓展方法，在这里可以做统一处理，如果不需要统一处理，重写processResult，并直接返回response数据即可
        T data = processResult(response.data, cookies);
        response.data = data;
    }

    /**
     * 统一解析成功数据
     */
    public abstract T parse(String responseString) throws JSONException;

    /**
     * 统一处理数据
     */
    public T processResult(T t, List<Cookie> cookies) {
        return t;
    }

    public void applyParams(T obj, Map<String, String> headers) {

    }
}
