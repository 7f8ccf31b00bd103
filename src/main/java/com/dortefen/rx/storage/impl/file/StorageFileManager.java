/*
 * Process-wide cache of StorageFile objects keyed by storage key. It is reached through a lazily
 * initialized holder singleton.
 */
package com.dortefen.rx.storage.impl.file;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StorageFileManager {
    /**
     * Static, so the map is shared regardless of instance. ConcurrentHashMap rejects null keys and
     * values with a NullPointerException.
     */
    private static Map<String, StorageFile> files = new ConcurrentHashMap<>();

    private StorageFileManager() {
    }

    public static StorageFileManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static StorageFileManager instance = new StorageFileManager();
    }

    public StorageFile get(String key) {
        return files.get(key);
    }

    public void put(String key, StorageFile file) {
        // Replaces any existing StorageFile registered under the same key.
        files.put(key, file);
    }
}
