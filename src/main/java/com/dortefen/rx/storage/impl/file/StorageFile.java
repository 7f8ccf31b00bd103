/*
 * Owns one key's file at dir/<bucket index of key>/<key>.wuba. Each write replaces the file's
 * contents with a binary header followed by the UTF-8 data. The header is an int marker and then
 * version, fresh time and expired time as longs. Each instance has its own read-write lock, and
 * writes take the write lock. The constructor creates the base directory eagerly and throws if it
 * cannot.
 */
package com.dortefen.rx.storage.impl.file;

import android.text.TextUtils;

import com.dortefen.rx.storage.StorageLog;
import com.dortefen.rx.storage.index.HashIndex;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class StorageFile {
    private String dir;
    private String key;
    private int keyHash;
    private long version;
    private long freshTime = -1;
    private long expiredTime = -1;

    private ReadWriteLock lock;

    public StorageFile(String dir, String key, long version, long freshTime, long expiredTime) {
        this.dir = dir;
        this.key = key;
        // Used in getDirectory as a subdirectory name under dir.
        this.keyHash = HashIndex.bucketIndex(key);
        this.version = version;
        this.freshTime = freshTime;
        this.expiredTime = expiredTime;

        // Only the base directory is created here. The keyHash subdirectory is created in write,
        // the first time the file's parent is missing.
        File tempFile = new File(this.dir);
        if (!tempFile.exists() && !tempFile.mkdirs()) {
            throw new RuntimeException("create storage path " + this.dir + " failed!");
        }

        lock = new ReentrantReadWriteLock();
    }

    /**
     * An empty value is ignored, so the old directory stays. The new directory is not created
     * here; write creates the file's parent later.
     */
    public void setDir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            this.dir = dir;
        }
    }

    public String getDirPath() {
        return getDirectory();
    }

    /**
     * Returns true only when both the header and the data were written. Empty data and an empty
     * directory are rejected and logged after the lock is released. The early returns below still
     * pass through the finally that unlocks.
     */
    public boolean write(String data) {
        boolean result = false;
        String message = null;
        try {
            lock.writeLock().lock();

            if (TextUtils.isEmpty(getDirPath()) || TextUtils.isEmpty(getFileName())) {
                message = "StorageFile path or file name is empty";
            } else if (TextUtils.isEmpty(data)) {
                message = "StorageFile " + getDirPath() + "\\" + getFileName() + " data is empty";
            } else {
                File file = getFile();
                // If the delete fails, the file still exists and creation is skipped. Opening the
                // writer then truncates it anyway.
                if (file.exists() && file.delete()) {//如果文件存在 删除
                    StorageLog.debug("File " + file.getAbsolutePath() + " exist and delete");
                }

                if (!file.exists()) {
                    try {
                        // The parent is dir/keyHash. For example, with dir "/files/storage" and
                        // keyHash 7, "/files/storage/7" is created here on the first write.
                        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                            StorageLog.error("Create file parent path " + file.getParentFile().getAbsolutePath() + " failed");
                            return false;
                        }
                        if (!file.createNewFile()) {
                            StorageLog.error("Create file : " + file.getAbsolutePath() + " failed.");
                            return false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                StorageFileWriter writer = null;
                try {
                    writer = new StorageFileWriter(file);
                    writeHeader(writer);
                    writer.writeString(data);

                    StorageLog.debug("StorageFile:Put key = " + key + " value = " + data + " into file " + file.getAbsolutePath() + " success");
                    result = true;
                } catch (Exception e) {
                    // Any failure, including the IOException thrown for a stream that never
                    // opened, leaves result false.
                    StorageLog.error(e.getMessage());
                } finally {
                    // Closing in finally releases the stream even when writing the header or data
                    // failed.
                    if (writer != null) {
                        writer.close();
                    }
                }
            }
        } finally {
            lock.writeLock().unlock();
        }

        if (message != null) {
            StorageLog.error(message);
        }


        return result;
    }

    /**
     * Returns null when the file name is empty.
     */
    public StorageFileHeader buildHeader() {
        return !TextUtils.isEmpty(getFileName()) ? new StorageFileHeader(getFileName(), version, freshTime, expiredTime) : null;
    }

    private void writeHeader(StorageFileWriter writer) {
        try {
            StorageFileHeader fileHeader = buildHeader();
            // A fixed int written as the first four bytes. With the three 8-byte longs after it,
            // the header is 4 + 24 = 28 bytes before the data.
            int infoLong = 538249480;
            writer.writeInt(infoLong);
            writer.writeLong(fileHeader.getHeader().getVersion());
            writer.writeLong(fileHeader.getHeader().getFreshTime());
            writer.writeLong(fileHeader.getHeader().getExpiredTime());

            StorageLog.debug("StorageFile:Put key = " + key +
                    String.format(" append info version = %s fresh time = %s expired time = %s", fileHeader.getHeader().getVersion(), fileHeader.getHeader().getFreshTime(), fileHeader.getHeader().getExpiredTime()) + " into " + writer.getFile().getAbsolutePath());
        } catch (IOException e) {
            // Rethrown unchecked, so the catch in write logs it and write returns false.
            throw new RuntimeException(e);
        }
    }

    /**
     * For example, dir "/files/storage" and keyHash 7 give "/files/storage/7". An empty dir yields
     * "".
     */
    private String getDirectory() {
        return !TextUtils.isEmpty(dir) ? dir + File.separator + keyHash : "";
    }

    /**
     * For example, key "user" gives "user.wuba".
     */
    public String getFileName() {
        return key + ".wuba";
    }

    public File getFile() {
        return new File(getDirectory(), getFileName());
    }

}
