/*
 * Stores and loads small text and JSON values by key, as files named <key>.txt under a private
 * cache directory, and reads read-only copies from the assets data folder. initCacheDir must run
 * before any file call, because every cache path is built from the static cacheDir. Objects go
 * through Gson with the date adapter from GsonFactory, while the parsed reads hand raw text to a
 * caller-supplied JsonParser. Read problems come back as null, but JsonParser errors propagate as
 * JSONException.
 */
package com.dortefen.weizhang.utils;

import android.content.Context;

import com.dortefen.android.lib.network.parse.JsonParser;
import com.dortefen.weizhang.Application;
import com.dortefen.wbche.util.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

public class CacheUtils {

    /**
     * Root of every cache path; only initCacheDir assigns it.
     */
    public static String         cacheDir;

    /**
     * A missing, unreadable or empty file returns null without calling the parser, so no cache and
     * an empty cache look the same to callers.
     */
    public static <T> T readParsed(String key, JsonParser<T> parser) throws JSONException {
        String data = readText(key);
        DebugLog.logInfo("read:\t" + data);
        if (StringUtils.isEmpty(data)) {
            return null;
        } else {
            return parser.parse(data);
        }
    }

    /**
     * Null comes back both when the file is missing and when Gson cannot map the text to type,
     * because fromJson swallows every exception.
     */
    public static <T> T readObject(String key, Type type) {
        return fromJson(readText(key), type);
    }

    private static <T> String toJson(T t) {
        try {
            return GsonFactory.createGson().toJson(t);
        } catch (Exception e) {
            return null;
        }
    }

    public static String readText(String key) {
        try {
            return FileUtils.readFileToString(new File(cacheFile(key)), "utf8");
        } catch (IOException e) {
            return null;
        }
    }

    public static void initCacheDir(Context context) {
        cacheDir = context.getApplicationInfo().dataDir + File.separator + "files" + File.separator
                + "CacheUtils";
        File parentFile = new File(cacheDir);
        parentFile.mkdirs();
    }

    public static <T> void writeObject(String key, T t) {
        String data = toJson(t);
        DebugLog.logInfo("write:\t" + data);
        writeText(key, data);
    }

    /**
     * IOException is swallowed, so callers get no signal that the write did not happen.
     */
    public static void writeText(String key, String text) {
        try {
            FileUtils.writeStringToFile(new File(cacheFile(key)), text, "utf8");
        } catch (IOException e) {
        }
    }

    public static <T> T readAssetParsed(String key, JsonParser<T> parser) throws JSONException {
        String data = readAssetText(key);
        if (StringUtils.isEmpty(data)) {
            return null;
        } else {
            return parser.parse(data);
        }
    }

    public static <T> T readAssetObject(String key, Type type) {
        return fromJson(readAssetText(key), type);
    }

    /**
     * Reads assets/data/<key>.txt as UTF-8. The finally block closes the stream even when open or
     * read fails, and closeQuietly accepts the null left by a failed open.
     */
    public static String readAssetText(String key) {
        InputStream in = null;
        try {
            in = Application.getAppContext().getResources().getAssets()
                    .open("data" + File.separator + key + ".txt");
            return IOUtils.toString(in, "utf8");
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private static <T> T fromJson(String data, Type type) {
        try {
            return GsonFactory.createGson().fromJson(data, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteCache(String key) {
        FileUtils.deleteQuietly(new File(cacheFile(key)));
    }

    private static String cacheFile(String key) {
        return cacheDir + File.separator + key + ".txt";
    }

}
