/*
 * Keeps the application context in a static field and hands out Session objects that write values
 * through a StorageSetter supplied by the caller. initialize must run before createStorage, which
 * throws otherwise; initialize also starts the main-process setup of SharedPrefManager and returns
 * its Observable. A Session's writeAsync waits until subscription to call put and emits the
 * setter's boolean result.
 */
package com.dortefen.rx.storage;

import android.content.Context;

import com.dortefen.rx.storage.impl.prefs.SharedPrefManager;

import rx.Observable;
import rx.Subscriber;

public class StorageManager {

    public static Context appContext = null;
    private static final StorageManager INSTANCE = new StorageManager();

    private StorageManager() {

    }

    public static Session createStorage(StorageSetter storageSetter) {
        if (appContext == null) {
            throw new RuntimeException("Must invoke #init in main process first.");
        }
        // Session is an inner class, so each one is bound to the single INSTANCE.
        Session session = INSTANCE.new Session();
        session.bindSetter(storageSetter);
        return session;
    }

    public static Observable<Boolean> initialize(Context context) {
        appContext = context.getApplicationContext();
        return SharedPrefManager.getInstance().initForMainProcess();
    }

    public class Session {
        private StorageSetter setter;

        private void bindSetter(StorageSetter setter) {
            this.setter = setter;
        }

        public Observable<Boolean> writeAsync(final String key, final int value) {
            return Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    // The int is stored as its decimal string; this body runs on each
                    // subscription, so subscribing twice writes twice.
                    subscriber.onNext(setter.put(key, String.valueOf(value)));
                    // onCompleted is skipped when the subscriber unsubscribed during onNext.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                }
            });
        }
    }

}
