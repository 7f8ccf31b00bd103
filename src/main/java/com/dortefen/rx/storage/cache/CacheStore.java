/*
 * Static holder for the record table. getTable returns null until init runs, and RecordLogger
 * checks for that case.
 */
package com.dortefen.rx.storage.cache;

import com.dortefen.rx.storage.record.base.BaseStorage;

/**
 * 持有存储操作的记录表
 */
public class CacheStore {

    private static BaseStorage table;

    public static void init(BaseStorage storage) {
        table = storage;
    }

    public static BaseStorage getTable() {
        return table;
    }
}
