/*
 * Single-method callback that is handed a Throwable.
 */
package com.dortefen.lego.service;

public interface ErrorListener {

    void onError(Throwable error);
}
