/*
 * Holds the one Pay58 that getInstance returns, created when this class first loads.
 */
package com.telnetor.sdk.api;

class Pay58Holder {
    static final Pay58 INSTANCE = new Pay58();
}
