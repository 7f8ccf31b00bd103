/*
 * Asynchronous loading contract: fetch takes a parameter of type P and reports either a T or an
 * error message to the callback.
 */
package com.bj58.android.buycar.base.net;

/**
 * 加载数据的数据源接口
 */
public interface DataSource<P, T> {
    void fetch(P param, DataCallback<T> callback);

    interface DataCallback<T> {
        void onSuccess(T data);

        void onFailure(String error);
    }
}
