/*
 * Bounded in-memory list of record strings. add is synchronized, so several threads can add
 * records at once.
 */
package com.dortefen.rx.storage.record.base;

import java.util.LinkedList;

/**
 * 存储操作的记录表: 保留最近的若干条
 */
public abstract class BaseStorage {

    private static final int MAX_RECORDS = 100;

    private final LinkedList<String> records = new LinkedList<String>();

    public synchronized void add(String record) {
        records.addLast(record);
        // The oldest record is dropped when the 101st arrives, so at most 100 are kept.
        if (records.size() > MAX_RECORDS) {
            records.removeFirst();
        }
    }
}
