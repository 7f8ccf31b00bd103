/*
 * Generic single-value holder whose value is set once in the constructor.
 */
package com.dortefen.wbche.adapters.holder;

public class ValueHolder<T> {
    private T value;

    public T getValue() {
        return value;
    }

    public ValueHolder(T v) {
        value = v;
    }
}
