package com.dortefen.weizhang.dao.http.request;

/**
 * A single-method callback. Implementers put the action to run in run2().
 */
public interface RequestCallback {
    void run2();

}
