package com.dortefen.commoncode.network.rx;

/**
 * 请求任务
 */
public interface Task<T> {

    /**
     * 执行任务调用
     *
     * @return 结果数据
     * @throws Throwable 异常信息
     */
    T call() throws Throwable;

    /**
     * 取消任务
     */
    void cancel();
}
