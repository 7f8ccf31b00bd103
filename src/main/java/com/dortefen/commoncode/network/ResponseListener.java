/*
 * Empty interface; Request holds one as its listener until cancel.
 */
package com.dortefen.commoncode.network;

public interface ResponseListener<T> {
}
