/*
 * Reads and writes small text files as UTF-8, picks a cache directory and reports free space;
 * readAsset and readFile share readStream and the quiet close helper.
 */
package com.dortefen.android.lib.commons;

import android.content.Context;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils2 {

    /**
     * 外部缓存目录, 没有时用内部缓存目录
     */
    public static File getCacheDirectory(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, hence the
        // fallback to internal storage.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    public static long getAvailableSizeMb(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        // Integer division truncates to whole megabytes, so 1.9 MB free reports 1.
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /**
     * 读 assets 下的文本文件, 失败得 null
     */
    public static String readAsset(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return readStream(in);
        } catch (IOException e) {
            Logger2.warn("readAsset " + fileName, e);
            return null;
        } finally {
            close(in);
        }
    }

    public static String readFile(String fileName) throws IOException {
        InputStream in = new FileInputStream(fileName);
        try {
            return readStream(in);
        } finally {
            close(in);
        }
    }

    /**
     * 以 content 覆盖文件
     */
    public static void writeFile(String fileName, String content) throws IOException {
        // FileOutputStream truncates an existing file, so the old content is replaced rather than
        // appended to.
        FileOutputStream out = new FileOutputStream(fileName);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at end of stream, which ends the loop; the bytes are decoded only once
        // at the end, so a multi-byte character split across two buffers still decodes correctly.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                // Close failures are ignored, because the data has already been read or an error
                // is already on its way out.
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
