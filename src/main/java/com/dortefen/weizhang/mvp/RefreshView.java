/*
 * Declares a single refresh callback with no arguments or result.
 */
package com.dortefen.weizhang.mvp;

public interface RefreshView {
    void refresh();
}
