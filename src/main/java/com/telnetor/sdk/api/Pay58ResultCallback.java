package com.telnetor.sdk.api;

import com.telnetor.sdk.common.PayResult;

/**
 * Receives the outcome of a payment or recharge started through Pay58.
 */
public interface Pay58ResultCallback {
    void pay58ResultCallback(PayResult result);
}
