/*
 * Empty interface; Request stores one through setListener and calls nothing.
 */
package com.dortefen.commoncode.network;

public interface RequestListener {
}
