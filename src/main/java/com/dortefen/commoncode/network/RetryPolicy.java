/*
 * Empty interface; Request stores one through setRetryPolicy until cancel.
 */
package com.dortefen.commoncode.network;

public interface RetryPolicy<T> {

}
