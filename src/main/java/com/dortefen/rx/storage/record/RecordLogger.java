/*
 * Sends each formatted record to StorageLog, and keeps a copy only once CacheStore holds a table.
 */
package com.dortefen.rx.storage.record;

import com.dortefen.rx.storage.StorageLog;
import com.dortefen.rx.storage.cache.CacheStore;
import com.dortefen.rx.storage.record.base.BaseStorage;

/**
 * 记下一次存储操作: 写日志, 并加进 CacheStore 的记录表
 */
public class RecordLogger {

    public static void log(String format, Object... args) {
        // String.format rules apply: log("put %s", "k") records "put k", and a pattern that does
        // not match its arguments throws.
        String record = String.format(format, args);
        StorageLog.debug(record);
        BaseStorage table = CacheStore.getTable();
        if (table != null) {
            table.add(record);
        }
    }
}
