/*
 * Single-method callback that views use to receive their presenter or their retry listener.
 */
package com.bj58.android.buycar.base;

/**
 * 接收一个对象的回调接口
 */
public interface Consumer<T> {
    void accept(T t);
}
