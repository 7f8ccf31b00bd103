/*
 * Base for parsers that build a value from the response text. It unwraps gzip when the headers say
 * so and reads the body through readFullyLimited with an OomCollector. It decodes the bytes with
 * the header charset or UTF-8, hands the string to the subclass's parse, and passes the result
 * through postProcess with the cookies from the headers. Subclasses supply parse; postProcess
 * returns the value unchanged unless overridden.
 */
package com.dortefen.commoncode.network.rx.parser;

import com.dortefen.commoncode.network.DebugFlags;
import com.dortefen.commoncode.network.oom.OomCollector;
import com.dortefen.commoncode.network.rx.Request2;
import com.dortefen.commoncode.network.rx.Response;
import com.dortefen.commoncode.network.rx.util.NetworkUtils;
import com.dortefen.commoncode.network.toolbox.CharsetUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.cookie.Cookie;

public abstract class AbstractJsonParser<T> implements ResponseParser<T> {

    @Override
    public final void parseResponse(Request2<T> request, Response<T> response) throws IOException {
        response.stream = NetworkUtils.maybeGunzip(response.stream, response.headers);
        final OomCollector collector = new OomCollector(request.getUrl(), request.getHeaders());
        byte[] data = NetworkUtils.readFullyLimited(response.stream, collector);
        // When the collector reports it is over its threshold, the event is reported and the
        // method returns without setting response.data.
        if (collector.isOverThreshold()) {
            collector.reportOom(new OutOfMemoryError[0]);
            return;
        }
        collector.logBytes(data.length);
        String charset = CharsetUtils.getCharset(response.headers, "UTF-8");
        String stringData = new String(data, charset);
        DebugFlags.log("RxJsonStringParser|return string=" + stringData);
        T value = parse(stringData);
        response.data = value;
        // Receives null as the cookie list when there is no set-cookie header, since parseCookies
        // returns null in that case.
        response.data = postProcess(response.data, NetworkUtils.parseCookies(response.headers));
    }

    public abstract T parse(String source);

    public T postProcess(T value, List<Cookie> cookies) {
        return value;
    }
}
