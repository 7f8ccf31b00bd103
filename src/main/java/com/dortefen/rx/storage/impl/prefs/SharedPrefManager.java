/*
 * Keeps named SharedPrefStorage instances in a process-wide map. initForMainProcess records the
 * current process id under the key "MainProcess" through a FileStorage whose fresh and expired
 * times are Long.MAX_VALUE. The returned Observable is set to run on the io scheduler and deliver
 * its result on the Android main thread.
 */
package com.dortefen.rx.storage.impl.prefs;

import android.text.TextUtils;

import com.dortefen.rx.storage.impl.file.FileStorage;
import com.dortefen.rx.subscriber.SimpleSubscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SharedPrefManager {

    private static Map<String, SharedPrefStorage> instances = new ConcurrentHashMap<>();
    private FileStorage fileStorage;
    /**
     * Stays -1 until initForMainProcess or a ProcessIdSubscriber sets it. It is package-private so
     * the nested subscriber can assign it.
     */
    int processId = -1;

    private SharedPrefManager() {
    }

    public static SharedPrefManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static SharedPrefManager instance = new SharedPrefManager();
    }

    /**
     * Version is not set here, and FileStorage turns a non-positive version into 1.
     */
    private FileStorage createStorage() {
        com.dortefen.rx.storage.impl.file.StorageConfig config = new com.dortefen.rx.storage.impl.file.StorageConfig()
                .setExpiredTime(Long.MAX_VALUE)
                .setFreshTime(Long.MAX_VALUE);

        return new FileStorage(config);
    }

    public SharedPrefStorage get(String name) {
        // Returns null for a null or empty name before the lookup. The check matters because
        // ConcurrentHashMap would throw on a null key.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return instances.get(name);
    }

    public void put(String name, SharedPrefStorage storage) {
        // Null or empty names and null storages are dropped silently, since the map cannot hold
        // null.
        if (TextUtils.isEmpty(name) || storage == null) {
            return;
        }
        instances.put(name, storage);
    }

    public Observable<Boolean> initForMainProcess() {
        // Every call builds a new FileStorage and replaces the field.
        fileStorage = createStorage();
        // Assigned synchronously, before the asynchronous write runs.
        processId = android.os.Process.myPid();
        return com.dortefen.rx.storage.StorageManager.createStorage(fileStorage)
                .writeAsync("MainProcess", processId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Copies each emitted Integer into manager.processId. manager must be assigned before onNext,
     * or the assignment throws NullPointerException.
     */
    static class ProcessIdSubscriber extends SimpleSubscriber<Integer> {
        SharedPrefManager manager;

        @Override
        public void onNext(Integer integer) {
            setProcessId(integer);
        }

        public void setProcessId(Integer processId) {
            manager.processId = processId;
        }
    }
}
