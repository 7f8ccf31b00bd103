package com.dortefen.wbche.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders on the external storage.
 */
public class FileUtils {

    /**
     * The folder of that name on the external storage, created when missing; "" gives the
     * storage root.
     */
    public static File getDirectory(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
