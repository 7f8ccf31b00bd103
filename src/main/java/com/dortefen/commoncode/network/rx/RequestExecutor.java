package com.dortefen.commoncode.network.rx;

import rx.Observable;

/**
 * 请求执行器
 */
public interface RequestExecutor {

    /**
     * 包装请求为被观察者，通过订阅这类被观察者获取该请求的返回
     *
     * @param request 网络请求
     * @return 可观察对象
     */
    <T> Observable<T> execute(Request2<T> request);
}
