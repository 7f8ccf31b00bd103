/*
 * Extends BaseStorage with five record column names and computes, once at class load, the length
 * of the longest name.
 */
package com.dortefen.rx.storage.record.table;

import com.dortefen.rx.storage.record.base.BaseStorage;
import com.dortefen.rx.storage.record.helper.RecordHelper;

public class CacheKeys extends BaseStorage {
    private static String[] keys = new String[]{"METHOD", "KET", "VALUE", "FILE", "RESULT"};

    private RecordHelper helper = new RecordHelper();

    private static int maxKeyLength = 0;

    // Length of the longest key name
    static {
        // Lengths are 6, 3, 5, 4 and 6, so maxKeyLength ends at 6.
        for (String key : keys) {
            maxKeyLength = key.length() > maxKeyLength ? key.length() : maxKeyLength;
        }
    }

}
