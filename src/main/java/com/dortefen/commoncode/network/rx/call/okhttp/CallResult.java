/*
 * Holds one OkHttp exchange for OkHttpTask: the built request, the call, and either the response
 * or the error recorded by OkHttpExecutor.execute. OkHttpTask resets it before each run.
 */
package com.dortefen.commoncode.network.rx.call.okhttp;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class CallResult {
    private Call call;
    private Request request;
    private Response response;
    private Exception error;

    public Response getResponse() {
        return response;
    }

    /**
     * Every setter except setRequest is package-private, so only this package records outcomes.
     */
    void setError(Exception error) {
        this.error = error;
    }

    void setCall(Call call) {
        this.call = call;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    void setResponse(Response response) {
        this.response = response;
    }

    public Exception getError() {
        return error;
    }

    public Call getCall() {
        return call;
    }

    Request getRequest() {
        return request;
    }
}
