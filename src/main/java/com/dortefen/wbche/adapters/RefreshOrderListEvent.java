/*
 * Empty marker class with no fields, so its type alone is the signal.
 */
package com.dortefen.wbche.adapters;

public class RefreshOrderListEvent {
}
