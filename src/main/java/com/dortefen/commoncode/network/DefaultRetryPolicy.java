/*
 * Immutable retry settings. The no-argument constructor means a 2500 ms first timeout, one retry
 * and a multiplier of 1.
 */
package com.dortefen.commoncode.network;

/**
 * 重试策略: 初始超时, 最多重试次数, 每次超时的放大倍数
 */
public class DefaultRetryPolicy implements RetryPolicy {

    private final int initialTimeoutMs;

    private final int maxNumRetries;

    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(2500, 1, 1f);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.initialTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
