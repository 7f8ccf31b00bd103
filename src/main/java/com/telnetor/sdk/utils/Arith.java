package com.telnetor.sdk.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on amounts of money.
 */
public class Arith {
    /**
     * v1 - v2 without binary rounding, e.g. sub(50.3, 20.1) gives 30.2.
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
}
