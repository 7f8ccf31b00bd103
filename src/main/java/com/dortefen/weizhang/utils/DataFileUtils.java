/*
 * Reads text files either from the assets data folder or from a data subfolder under
 * AppInfo.dataDir, and writes or checks files in that same subfolder. readSdDataFile,
 * writeDataFile and dataFileExists all resolve <AppInfo.dataDir>/data/<fileName>, so a file
 * written here is the one they later read and detect.
 */
package com.dortefen.weizhang.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.AppInfo;
import com.dortefen.android.lib.commons.FileUtils2;
import com.dortefen.weizhang.Application;

import java.io.File;
import java.io.IOException;

public class DataFileUtils {
    @SuppressWarnings("unused")
    private static final String TAG = "e";

    public static String readDataFile(Context context, String fileName) {
        String file = "data" + File.separator + fileName;
        return FileUtils2.readAsset(context, file); 
    }
    
    public static String readSdDataFile(String fileName) throws IOException {
        String file = AppInfo.dataDir + File.separator + "data" + File.separator + fileName;
        return FileUtils2.readFile(file);
    }
    
    /**
     * Empty or null content returns early without touching disk. If the directory can't be
     * created, the write is skipped and no exception is raised.
     */
    public static void writeDataFile(String fileName, String content) throws IOException {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        
        String dataDir = AppInfo.dataDir + File.separator + "data";
        if (ensureDirectory(dataDir)) {
            FileUtils2.writeFile(dataDir + File.separator + fileName, content);
        }
    }
    
    public static boolean dataFileExists(String fileName) {
        String dataDir = AppInfo.dataDir;
        String file = dataDir + File.separator + "data" + File.separator + fileName;
        File dataFile = new File(file);
        return dataFile != null && dataFile.exists();
    }
    
    public static String readAppDataFile(String fileName) {        
        return readDataFile(Application.getAppContext(), fileName);
    }
   
    /**
     * 确保目录存在, 如果文件路径的目录结构不存在会被创建
     * 
     * @param dir 目录文件名
     * @return true:目录文件存在 false:目录文件不存在
     */
    private static boolean ensureDirectory(String dir) {
        // Returns true for an existing path even when it is a plain file rather than a directory.
        File dirFile = new File(dir);
        if (dirFile != null && !dirFile.exists()) {
            return dirFile.mkdirs();
        }
        return true;
    }
}
