/*
 * Requires one method, getID, returning the object's string identifier.
 */
package com.bj58.android.common.event.bean;

public interface Collectable {
    String getID();
}
