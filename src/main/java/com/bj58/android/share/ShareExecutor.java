package com.bj58.android.share;

/**
 * 分享行为执行者
 */
public interface ShareExecutor {
    /**
     * 分享执行
     */
    void execute();
}
