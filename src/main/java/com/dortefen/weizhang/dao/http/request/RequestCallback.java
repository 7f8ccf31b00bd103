package com.dortefen.weizhang.dao.http.request;

/**
 * A single-method callback. Implementers put the action to run in run().
 */
public interface RequestCallback {
    void run();

}
