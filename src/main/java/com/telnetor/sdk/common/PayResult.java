package com.telnetor.sdk.common;

/**
 * Outcome of a payment: result 0 is paid, -1 is failed or cancelled. cashMoney is the balance
 * part the cashier reports, when it does.
 */
public class PayResult {
    public int result;
    public String message;
    public String cashMoney;
}
