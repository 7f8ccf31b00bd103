/*
 * Writes string values to one file per key. Each put looks up the key's StorageFile in the shared
 * StorageFileManager, or builds and registers one from the config, and hands the data to its
 * write. Missing or non-positive config values fall back to defaults.
 */
package com.dortefen.rx.storage.impl.file;

import android.text.TextUtils;

import com.dortefen.rx.storage.StorageManager;
import com.dortefen.rx.storage.StorageSetter;

import java.io.File;

public class FileStorage implements StorageSetter {
    private StorageConfig config;
    private StorageFileManager fileManager;

    public FileStorage(StorageConfig config) {
        this.config = config;
        this.fileManager = StorageFileManager.getInstance();
    }

    /**
     * Synchronized so that two calls on this instance cannot both miss the lookup and register two
     * StorageFiles for one key. The manager is a singleton, so other FileStorage instances are not
     * covered by this lock.
     */
    private synchronized StorageFile getFileStorage(String key) {
        StorageFile fileStorage = fileManager.get(key);
        // An empty config path falls back to the app's files directory plus "/storage". A cached
        // entry has its directory reset on every call, so the most recent caller's path wins.
        String path = TextUtils.isEmpty(config.path) ? StorageManager.appContext.getFilesDir() + File.separator + "storage" : config.path;
        if (null == fileStorage) {
            long version = config.version <= 0 ? 1 : config.version;
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
            long freshTime = config.freshTime <= 0 ? 24 * 60 * 60 * 1000 : config.freshTime;
            long expiredTime = config.expiredTime <= 0 ? 24 * 60 * 60 * 1000 : config.expiredTime;
            fileStorage = new StorageFile(path, key, version, freshTime, expiredTime);

            fileManager.put(key, fileStorage);
        } else {
            fileStorage.setDir(path);
        }
        return fileStorage;
    }

    @Override
    public boolean put(String key, String data) {
        try {
            StorageFile fileStorage = getFileStorage(key);
            return fileStorage.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

}
