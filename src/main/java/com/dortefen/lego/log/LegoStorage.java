/*
 * Holds lazily created process-wide values: the lego directory under the app's files dir and a
 * shared parameter map. compareAndSet from null means that concurrent first callers all end up
 * with the same value.
 */
package com.dortefen.lego.log;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class LegoStorage {

    private static final LegoStorage instance = new LegoStorage();

    private static final AtomicReference<Map<String, String>> paramCache = new AtomicReference<>();

    private static final AtomicReference<String> dirCache = new AtomicReference<>();


    public static String getLegoDir(Context context) {
        if (dirCache.get() == null) {
            // Context is read only on the first call; later calls return the cached path, for
            // example <filesDir>/lego.
            dirCache.compareAndSet(null, context.getFilesDir().getAbsolutePath() + File.separator + "lego");
        }
        return dirCache.get();
    }


    public static Map getParamCache() {
        if (paramCache.get() == null) {
            paramCache.compareAndSet(null, new HashMap<String, String>());
        }
        return paramCache.get();
    }
}
