/*
 * Keeps one process-wide LRU cache of HTTP entries and persists it as a serialized map in the
 * app's files directory. The first getInstance call creates the instance and refills it from that
 * file, and save writes the current entries back to the same path. Size is counted in body bytes,
 * so the limit bounds total body length rather than entry count.
 */
package com.dortefen.weizhang.dao.http.network;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class HttpCache extends LruCache<Object, Object> {
    private static HttpCache instance;
    static Context context;

    private HttpCache() {
        super(1 * 1000 * 1000);
    }

    public synchronized static HttpCache getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is stored; later arguments are ignored, and save
            // reuses this context to build the file path.
            HttpCache.context = context;

            instance = new HttpCache();
            ObjectInputStream objectInputStream = null;
            FileInputStream fileInputStream = null;
            try {
                File cacheFile = new File(HttpCache.context.getFilesDir().getAbsolutePath()
                        + "/http304cache.cache");
                if (cacheFile.exists()) {
                    fileInputStream = new FileInputStream(cacheFile);
                    objectInputStream = new ObjectInputStream(fileInputStream);
                    Map map = (Map) objectInputStream.readObject();
                    if (!map.isEmpty()) {
                        for (Object obj : map.entrySet()) {
                            // Each put goes through sizeOf, so a value that is not a CacheEntry
                            // aborts the loop midway and the cache keeps only what was loaded
                            // before it.
                            instance.put(((Map.Entry<?, ?>) obj).getKey(), ((Map.Entry<?, ?>) obj)
                                    .getValue());
                        }
                    }
                }
            } catch (Exception e) {

            } finally {
                // Closing the object stream also closes the file stream under it; the else branch
                // is reached when the ObjectInputStream constructor fails, for example on an empty
                // file.
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e) {
                    }
                } else if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Writes the current entries to the file getInstance reads them from. A failed write is
     * dropped and the previous file may be lost with it.
     */
    public synchronized void save() {
        ObjectOutputStream objectOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File cacheFile = new File(context.getFilesDir().getAbsolutePath() + "/http304cache.cache");
            fileOutputStream = new FileOutputStream(cacheFile);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // The HashMap copy loses recency order, so after a reload eviction order follows
            // HashMap iteration; keys and values must be Serializable for the write to complete.
            objectOutputStream.writeObject(new HashMap<Object, Object>(snapshot()));
        } catch (Exception e) {

        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                }
            } else if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        CacheEntry cEntry = (CacheEntry) value;
        int itemsize = 0;
        if (cEntry != null && !TextUtils.isEmpty(cEntry.body)) {
            // A null or empty body counts as zero bytes, so such entries never cause eviction.
            itemsize = cEntry.body.getBytes().length;
        }
        new StringBuilder("itemsize = ").append(itemsize).append("|allsize = ").append(size());
        return itemsize;
    }
}
