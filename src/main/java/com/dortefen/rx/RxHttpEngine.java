/*
 * Holds a lazily created process-wide instance that stores one CallFactory, set once through init
 * and read through getEngine. Creating the instance registers a CacheKeys table with CacheStore,
 * and that happens the first time any static method here touches the holder. initStorage keeps the
 * application context and hands storage setup to StorageManager, returning its Observable.
 */
package com.dortefen.rx;

import android.content.Context;

import com.dortefen.commoncode.network.rx.call.CallFactory;
import com.dortefen.rx.storage.StorageManager;
import com.dortefen.rx.storage.cache.CacheStore;
import com.dortefen.rx.storage.record.table.CacheKeys;
import com.dortefen.rx.subject.SubjectWrapper;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

public class RxHttpEngine {

	/**
	 * Holds at most one CallFactory; compareAndSet in init stops a later registration from
	 * replacing it.
	 */
	private final AtomicReference<CallFactory> engine = new AtomicReference<>();
	private final AtomicReference<Object> cache = new AtomicReference<>();
	private final AtomicReference<Object> pending = new AtomicReference<>();
    private final SubjectWrapper<Object> subject = SubjectWrapper.create();

	/**
	 * The nested holder delays construction until first access, and class initialization runs it
	 * once.
	 */
	private static final class SingletonHolder {
		private static final RxHttpEngine INSTANCE = new RxHttpEngine();
	}

	private RxHttpEngine() {
		CacheStore.init(new CacheKeys());
	}

	public static RxHttpEngine getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public Observable<Boolean> initStorage(Context context) {
        appContext = context.getApplicationContext();
        return StorageManager.initialize(context);
    }

	public static RxHttpEngine init(CallFactory engine) {
		// Any second call throws, even with the same engine, because the reference is no longer
		// null.
		if (!SingletonHolder.INSTANCE.engine.compareAndSet(null, engine)) {
			throw new IllegalStateException("RxHttpEngine has set.");
		}
		return SingletonHolder.INSTANCE;
	}

	public static CallFactory getEngine() {
		// Calling before init throws rather than returning null.
		if (SingletonHolder.INSTANCE.engine.get() == null) {
			throw new RuntimeException("RxHttpEngine must be init before use.");
		}
		return SingletonHolder.INSTANCE.engine.get();
	}

    private static Context appContext = null;
}
