/*
 * Contract for filling response.data from a raw Response; an implementation may fail with an I/O
 * or JSON error.
 */
package com.dortefen.commoncode.network.rx.parser;

import com.dortefen.commoncode.network.rx.Request2;
import com.dortefen.commoncode.network.rx.Response;

import java.io.IOException;

import org.json.JSONException;

public interface ResponseParser<T> {
    void parseResponse(Request2<T> request, Response<T> response) throws IOException, JSONException;
}
