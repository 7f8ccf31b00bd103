package com.dortefen.commoncode.network.rx.call;

import com.dortefen.commoncode.network.rx.Request2;
import com.dortefen.commoncode.network.rx.Task;

/**
 * 请求回调工厂
 */
public interface CallFactory {

    <T> Task<T> createCall(Request2<T> request);
}
