/*
 * Declares a start and release pair, the bound ViewBinder uses.
 */
package com.dortefen.weizhang.mvp;

public interface LoadView {
    void start();
    void release();
}
