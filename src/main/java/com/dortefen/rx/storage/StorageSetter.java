package com.dortefen.rx.storage;

public interface StorageSetter {

    /**
     * 存储内容
     *
     * @param key   唯一key
     * @param value 存储的value
     * @return true 表示存储成功， 否则失败
     */
    boolean put(String key, String value);
}
