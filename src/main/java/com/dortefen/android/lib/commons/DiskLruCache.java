/*
 * Stores each key as valueCount files named key.index in one directory, and uses file modification
 * times as the record of recent use. An Editor writes key.index.tmp files, and commit renames them
 * into place. snapshot checks that every value file exists, touches each one, and opens streams
 * through Snapshot. flush totals the directory and deletes the oldest files until the total fits
 * maxSize; commit does not trim on its own.
 */
package com.dortefen.android.lib.commons;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 目录里的文件缓存: 每个 key 有 valueCount 个值文件 (key.0, key.1 ...), 写入先写临时文件, commit 时换上.
 * 总大小超过 maxSize 时从最久未用的删起.
 */
public class DiskLruCache {

    private final File directory;

    private final int valueCount;

    private final long maxSize;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // An existing directory is reused as it is; IOException comes only when the directory is
        // missing and cannot be created.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    private File valueFile(String key, int index) {
        // The key becomes the file name directly, so a key must be a valid file name.
        return new File(directory, key + "." + index);
    }

    public synchronized Editor edit(String key) {
        return new Editor(key);
    }

    /**
     * 没有缓存时得 null
     */
    public synchronized Snapshot snapshot(String key) {
        for (int i = 0; i < valueCount; i++) {
            // Every value file must exist; a key missing any one of them, for example after flush
            // deleted it, reads as absent.
            if (!valueFile(key, i).isFile()) {
                return null;
            }
        }
        for (int i = 0; i < valueCount; i++) {
            // Touching the files marks the key as recently used and moves it later in flush's
            // deletion order.
            valueFile(key, i).setLastModified(System.currentTimeMillis());
        }
        return new Snapshot(key);
    }

    public String getPath(String key) {
        return valueFile(key, 0).getAbsolutePath();
    }

    public synchronized void flush() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            // Counts every file in the directory, uncommitted .tmp files included.
            size += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Deletes oldest-first until the total fits: with maxSize 10 MB and 12 MB stored, removing
        // a 3 MB oldest file leaves 9 MB and the loop stops.
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public final class Snapshot {

        private final String key;

        private Snapshot(String key) {
            this.key = key;
        }

        public InputStream getInputStream(int index) throws IOException {
            return new FileInputStream(valueFile(key, index));
        }
    }

    public final class Editor {

        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        private File tmpFile(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            return new FileOutputStream(tmpFile(index));
        }

        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    File tmp = tmpFile(i);
                    // An index whose .tmp file was never written is skipped, so the committed file
                    // already there for that index stays.
                    if (tmp.isFile() && !tmp.renameTo(valueFile(key, i))) {
                        throw new IOException("cannot commit " + key);
                    }
                }
            }
        }

        public void abort() {
            for (int i = 0; i < valueCount; i++) {
                // Deletes pending .tmp files only; committed values are left alone.
                tmpFile(i).delete();
            }
        }
    }
}
